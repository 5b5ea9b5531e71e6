/*
 * Server half of the handshake: reads the client's id as a readUTF string. If the
 * SocketConnectionRepository already holds that id, it sends a text refusal and throws an
 * IOException. Otherwise it replies SUCCESSFUL_RESULT and returns the id, which becomes the
 * connection key.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.system.Registry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ServerSocketAuthenticatorImpl implements SocketAuthenticator, Configurable {

    private SocketConnectionRepository connectionRepository;

    /**
     * ClientSocketAuthenticatorImpl compares the reply against this value; any other string counts
     * as a rejection.
     */
    public static final String SUCCESSFUL_RESULT = "OK";

    public void configure(Configuration configuration) throws ConfigurationException {
        connectionRepository = (SocketConnectionRepository)
                Registry.getInstance().lookup("SocketConnectionRepository");
    }

    public String handshake(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());

        String remoteConnectionId = in.readUTF();

        if (connectionRepository.hasConnection(remoteConnectionId)) {
            out.writeUTF("Connection already exist");
            throw new IOException("Connection already exist");
        }
        out.writeUTF(SUCCESSFUL_RESULT);
        return remoteConnectionId;
    }
}
