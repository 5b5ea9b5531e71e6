/*
 * Client half of the connection handshake: sends the configured user id as a writeUTF string and
 * expects the server to answer with ServerSocketAuthenticatorImpl.SUCCESSFUL_RESULT. Any other
 * reply is logged and turned into an IOException, so callers treat a rejected login like a network
 * failure.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ClientSocketAuthenticatorImpl implements SocketAuthenticator, Configurable {

    private String userId;
    private static final Log log = LogFactory.getLog(ClientSocketAuthenticatorImpl.class);

    public void configure(Configuration configuration) throws ConfigurationException {
        userId = configuration.getChild("userId").getValue();
    }

    public String handshake(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());

        out.writeUTF(userId);
        out.flush();

        String authenticationResult = in.readUTF();

        // When the server rejects the id, it replies with a text reason, such as its
        // duplicate-connection message, instead of "OK".
        if (!authenticationResult.equals(ServerSocketAuthenticatorImpl.SUCCESSFUL_RESULT)) {
            log.info("Authentication failed. Result: " + authenticationResult);
            throw new IOException("Authentication failed: " + authenticationResult);
        }

        return authenticationResult;
    }

    /**
     * Replaces the id read by configure; the next handshake sends the new value.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
