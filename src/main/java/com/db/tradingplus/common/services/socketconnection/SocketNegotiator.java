/*
 * Owns one socket. A dedicated reader thread reads length-prefixed frames, unpacks each into a
 * SocketMessage and passes it to the repository's onMessage, and send packs a message into the
 * same frame format and writes it. A read or write failure calls disconnect, which closes the
 * streams and socket once and then tells the repository to drop the connection id. The repository
 * is fetched from the Registry in the constructor, so it must be registered before any negotiator
 * is built.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.MessagePacker;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.domain.AuditEventType;
import com.db.tradingplus.server.services.alert.AlertService;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketNegotiator implements Runnable {

    private Socket socket;
    private String connectionId;

    private SocketConnectionRepository socketConnectionRepository;

    private DataInputStream inputStream;
    private OutputStream outputStream;

    private Thread socketInputStreamReader;
    /**
     * Volatile because whichever thread disconnects clears it and the reader loop polls it.
     */
    private volatile boolean connected = true;

    private static final Log log = LogFactory.getLog(SocketNegotiator.class);

    /**
     * A four-byte header buffer passed to the packer; sharing it between writes is possible
     * because send is synchronized.
     */
    private byte[] lengthPrefix = new byte[4];

    /** Far above any command message; a length prefix beyond it (or negative) is not a message. */
    private static final int MAX_MESSAGE_SIZE = 64 * 1024 * 1024;

    public SocketNegotiator(Socket socket, String connectionId) {
        this.socket = socket;
        this.connectionId = connectionId;
        socketConnectionRepository = (SocketConnectionRepository) Registry.getInstance().lookup("SocketConnectionRepository");
        try {
            inputStream = new DataInputStream(socket.getInputStream());
            outputStream = socket.getOutputStream();

            socketInputStreamReader = new Thread(this, "SocketInputStreamReader - " + connectionId);
            // Reading begins before the constructor returns, so messages can reach the repository
            // at once.
            socketInputStreamReader.start();
        }
        catch (IOException e) {
            log.info("Error on initializing SocketNegotiator for connection " + connectionId, e);
            // This marks the negotiator closed and asks the repository to drop the id.
            disconnect();
        }
    }

    public String getConnectionId() {
        return connectionId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        // The guard makes disconnect idempotent, which ends the loop when the repository calls
        // back in.
        if (!connected) {
            return;
        }
        try {
            connected = false;

            if( socketInputStreamReader != null )
            {
                // An interrupt does not unblock a classic socket read; closing the streams below
                // does, and the reader's following disconnect call returns at the guard.
                socketInputStreamReader.interrupt();
            }

            if ( outputStream != null ) {
                outputStream.close();
            }

            if ( inputStream != null ) {
                inputStream.close();
            }

            socket.close();
        }
        catch (IOException e) {
            log.info("Exception on closing socket for connection " + connectionId, e);
        }
        finally {
            // In finally, so the repository is told even when closing fails.
            socketConnectionRepository.disconnect(connectionId);
            log.info("Socket for connection " + connectionId + " closed");
        }
    }

    /**
     * Synchronized so that frames from concurrent pool threads never interleave on the stream.
     */
    public synchronized void send(SocketMessage message) {
        try {
            byte[] messageData = MessagePacker.packMessage(lengthPrefix, 0, 4, message);
            // Writes the body length, not the frame length, into the first four bytes: a 104-byte
            // array gets the header value 100, which the peer's readInt returns.
            MessagePacker.putInt(messageData, 0, messageData.length - 4);
            outputStream.write(messageData);
        }
        catch (IOException e) {
            disconnect();
            // Rethrown unchecked; publish runs this on a pool thread, so the exception ends there.
            throw new RuntimeException(e);
        }
    }

    private void notifyMessage(byte[] messageData) {
        try {
            // A payload that unpacks to another type throws ClassCastException, which is reported
            // below while the reader keeps going.
            SocketMessage message = (SocketMessage) MessagePacker.unpackMessage(messageData);
            socketConnectionRepository.onMessage(connectionId, message);
        }
        catch (IOException e) {
            log.info("IOException on message unpacking. Connection id: " + connectionId + "; message size: " + messageData.length, e);
        }
        catch (ClassNotFoundException e) {
            log.info("Class not found on message unpacking. Connection id: " + connectionId + "; message size: " + messageData.length, e);
        }
        catch (RuntimeException e) {
            AlertService.getInstance().reportError(
                    AuditEventType.SYSTEM_ERROR,
                    "Unexpected error on message unpacking",
                    connectionId,
                    connectionId,
                    null,
                    e);
        }
    }

    public void run() {
        try {
            while (isConnected()) {
                // When the peer closes, readInt throws EOFException, an IOException, which ends
                // the loop.
                int messageSize = inputStream.readInt();
                // A size of 0 is accepted and yields an empty array; only negative values or
                // values above 67108864 close the connection.
                if (messageSize < 0 || messageSize > MAX_MESSAGE_SIZE) {
                    throw new IOException("Invalid message size " + messageSize);
                }
                byte[] messageData = new byte[messageSize];
                inputStream.readFully(messageData);
                notifyMessage(messageData);
            }
        }
        catch (IOException e) {
            // This also covers reads cut short when disconnect closes the socket from another
            // thread.
            disconnect();
        }
        catch( Throwable e)
        {
            AlertService.getInstance().reportError(
                    AuditEventType.SYSTEM_ERROR,
                    "Unexpected error on socket message read",
                    connectionId,
                    connectionId,
                    null,
                    e);
            disconnect();
        }
    }
}
