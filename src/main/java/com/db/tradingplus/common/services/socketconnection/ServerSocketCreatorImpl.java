/*
 * Accepts client connections on a configured port and registers each authenticated socket in the
 * SocketConnectionRepository under the id the handshake returns. start opens the server socket and
 * launches a thread that loops on accept. Each accepted socket goes to the default thread pool,
 * where connectionAdded runs the handshake, so a slow client does not hold up accept. The running
 * flag, read and written under this object's lock, ends the loop: stop clears it and closes the
 * server socket, which makes a blocked accept throw.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.common.threadpool.ThreadPool;
import com.db.tradingplus.server.domain.AuditEventType;
import com.db.tradingplus.server.services.alert.AlertService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ServerSocketCreatorImpl implements ServerSocketCreator, Configurable, Startable, Runnable,
        SocketConnectionListener {

    private int port;
    private SocketAuthenticator authenticator;
    private ThreadPool threadPool;
    private SocketConnectionRepository connectionRepository;
    private boolean running = false;
    private ServerSocket serverSocket;
    /**
     * A 30 s pause before each attempt to reopen the server socket after an accept failure.
     */
    private static final long RECONNECTION_TIMEOUT_MILLIS = 30000;
    private static final Log log = LogFactory.getLog(ServerSocketCreatorImpl.class);

    public void configure(Configuration config) throws ConfigurationException {
        port = config.getChild("port").getValueAsInteger();
        String authenticatorServiceName = config.getChild("authenticator").getValue();
        authenticator = (SocketAuthenticator) Registry.getInstance().lookup(authenticatorServiceName);
        threadPool = (ThreadPool) Registry.getInstance().lookup("DefaultThreadPool");
        connectionRepository = (SocketConnectionRepository) Registry.getInstance()
                .lookup("SocketConnectionRepository");
    }

    public synchronized void start() throws Exception {
        running = true;
        // connect runs before the thread starts, so an IOException from binding the port
        // propagates out of start and no accept thread is launched.
        connect();
        new Thread(this, "ServerSocketCreator - " + port).start();
    }

    public synchronized void stop() throws Exception {
        try {
            running = false;
            serverSocket.close();
        } catch (IOException e) {
            log.info("Exception on closing server socket", e);
        }
    }

    private synchronized boolean isRunning() {
        return running;
    }

    public void run() {
        while (isRunning()) {
            try {
                final Socket socket = serverSocket.accept();
                threadPool.invoke(new Runnable() {
                    public void run() {
                        connectionAdded(socket);
                    }
                });
            } catch (IOException e) {
                // An exception after stop is the expected result of closing the socket and is
                // ignored; only a failure while running raises an alert and a reopen.
                if (isRunning()) {
                    AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR,
                            "Unexpected error on server socket listening on port " + port, null, null, null, e);
                    reconnect();
                }
            }
        }
    }

    private synchronized void connect() throws IOException {
        // Skipping creation after stop keeps a reconnect in progress from reopening the port.
        if (isRunning()) {
            serverSocket = ServerSocketFactory.getDefault().createServerSocket(port);
        }
    }


    private void reconnect() {
        try {
            // Repeats close, wait and reopen until binding succeeds or stop clears running. An
            // interrupt during the wait abandons this round and returns to the accept loop.
            while (isRunning()) {
                try {
                    serverSocket.close();
                } catch (IOException ie) {
                    log.debug("IOException on server socket closing", ie);
                }
                Thread.sleep(RECONNECTION_TIMEOUT_MILLIS);
                try {
                    connect();
                    log.info("Connection to port " + port + " has been established");
                    return;
                } catch (IOException e) {
                    AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR,
                            "Can not establish connection to port " + port, null, null, null, e);
                }
            }
        } catch (InterruptedException e) {
            log.info("Reconnection of server socket has been interrupted");
        }
    }

    private void disconnect(Socket socket) {
        try {
            socket.close();
        } catch (IOException ie) {
            log.debug("IOException on socket close", ie);
        }
    }

    private void connectionAdded(Socket socket) {
        String connectionId;
        try {
            socket.setTcpNoDelay(true);
            connectionId = authenticator.handshake(socket);
            // Repeats the handshake's duplicate check just before registering, since a pool thread
            // handling another socket with the same id may have registered it in between.
            if (connectionRepository.hasConnection(connectionId)) {
                log.info("Connection to " + connectionId + " already exist");
                disconnect(socket);
                return;
            }
            connectionRepository.addConnection(socket, connectionId, this);
        } catch (IOException e) {
            log.info("Authentication failed", e);
            disconnect(socket);
        } catch (Throwable e) {
            AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR,
                            "Unexpected error on server socket listening on port " + port, null, null, null, e);
            disconnect(socket);
        }
    }

    /**
     * Losses are only logged; reconnecting is left to the client side.
     */
    public synchronized void disconnected(String connectionId) {
        log.info("Connection to " + connectionId + " has been disconnected");
    }

    /**
     * This object acts only as a loss listener; these two callbacks throw if called.
     */
    public void unavailable(String connectionId) {
        throw new UnsupportedOperationException("unavaliable() shoud not be called");
    }

    public void connected(String connectionId) {
        throw new UnsupportedOperationException("connected() shoud not be called");
    }
}
