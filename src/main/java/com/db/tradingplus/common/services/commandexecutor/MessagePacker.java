/*
 * Serializes objects with Java serialization, optionally behind a raw prefix, and reads them back.
 * For a command the prefix is its 8-byte big-endian nonce, and the whole buffer is encrypted with
 * CipherEncrypter. unpackCommand decrypts, reads the nonce as a long, deserializes the command and
 * puts the nonce back on it. Both sides must use the same session key.
 */
package com.db.tradingplus.common.services.commandexecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;

import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.util.CipherEncrypter;
import com.db.tradingplus.common.util.Utilities;

/**
 * Packs objects and commands into the bytes that travel over messaging and sockets.
 */
public class MessagePacker {

    private MessagePacker() {
    }

    public static byte[] packMessage(Object message) throws IOException {
        return packMessage(new byte[0], 0, 0, message);
    }

    /**
     * @return length bytes of prefix from offset, followed by the serialized message
     */
    public static byte[] packMessage(byte[] prefix, int offset, int length, Object message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The prefix is written raw ahead of the serialization header, so a reader must consume
        // exactly those bytes before opening an ObjectInputStream, as unpackCommand does with
        // readLong.
        bytes.write(prefix, offset, length);
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(message);
        // Closing flushes the object stream into the byte array before it is copied out.
        out.close();
        return bytes.toByteArray();
    }

    public static Object unpackMessage(byte[] data) throws IOException, ClassNotFoundException {
        return Utilities.convertFromByteArray(data);
    }

    /**
     * Writes value big-endian at offset.
     */
    public static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Shifts of 24, 16, 8 and 0 put the high byte first, so 0x01020304 becomes 01 02 03
            // 04; offset+3 must lie inside data.
            data[offset + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    /**
     * The command's nonce (transient in the command) followed by the command, encrypted with the
     * session key.
     */
    public static byte[] packCommand(ServerCommand command, byte[] sessionKey) throws IOException, GeneralSecurityException {
        byte[] nonce = new byte[8];
        // High word at 0 and low word at 4 match DataInputStream.readLong: a nonce of 2^32 + 5
        // gives 00 00 00 01 00 00 00 05.
        putInt(nonce, 0, (int) (command.getNonce() >>> 32));
        putInt(nonce, 4, (int) command.getNonce());
        return CipherEncrypter.encryptMessage(sessionKey, packMessage(nonce, 0, 8, command));
    }

    public static ServerCommand unpackCommand(byte[] data, byte[] sessionKey)
            throws IOException, GeneralSecurityException, ClassNotFoundException {
        byte[] plain = CipherEncrypter.decryptMessage(sessionKey, data);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
        long nonce = in.readLong();
        ServerCommand command = (ServerCommand) new ObjectInputStream(in).readObject();
        command.setNonce(nonce);
        return command;
    }
}
