package com.db.tradingplus.common.services.socketconnection;

import java.io.IOException;
import java.net.Socket;

/**
 * Each side runs one handshake on a new socket before registering it.
 */
public interface SocketAuthenticator {
    /**
     * Performs handshake with remote socket.
     * @return result of the handshake; an IOException is thrown if it fails.
     */
    String handshake(Socket socket) throws IOException;
}
