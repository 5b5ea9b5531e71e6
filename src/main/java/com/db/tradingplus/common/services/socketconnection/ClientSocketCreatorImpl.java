/*
 * Keeps one client TCP connection to a configured host and port alive. Each attempt creates a
 * socket, runs the configured authenticator's handshake, and registers the socket in the
 * SocketConnectionRepository under connectionId with this object as listener. The volatile flags
 * connecting and connected are shared with a background reconnector thread. That thread waits on
 * this object's monitor until disconnected() reports a loss, and it ends once disconnect or a
 * failed retry round clears both flags.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.system.Registry;

import java.io.IOException;
import java.net.Socket;

import javax.net.SocketFactory;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ClientSocketCreatorImpl implements ClientSocketCreator, Configurable, Startable, SocketConnectionListener,
        Runnable {

    private String connectionId;
    private String serverHost;
    private int serverPort;
    private long retryDelayInMillis;
    private long failDelayInMillis;
    /**
     * connecting is true while attempts are wanted, and connected is true once a socket was
     * registered; both false means stopped, which ends the reconnector loop.
     */
    private volatile boolean connecting = false;
    private volatile boolean connected = false;
    private Thread reconnector;
    private SocketConnectionListener listener;
    private SocketAuthenticator authenticator;
    private static final Log log = LogFactory.getLog(ClientSocketCreatorImpl.class);


    public void configure(Configuration config) throws ConfigurationException {
        connectionId = config.getChild("connectionId").getValue();
        serverHost = config.getChild("serverHost").getValue();
        serverPort = config.getChild("serverPort").getValueAsInteger();
        retryDelayInMillis = config.getChild("retryDelayInMillis").getValueAsLong();
        failDelayInMillis = config.getChild("failDelayInMillis").getValueAsLong();
        String authenticatorServiceName = config.getChild("authenticator").getValue();
        authenticator = (SocketAuthenticator) Registry.getInstance().lookup(authenticatorServiceName);
    }

    public synchronized void start() throws Exception {
    }

    public synchronized void stop() throws Exception {
        disconnect();
    }

    public synchronized void connect(SocketConnectionListener connectionListener) throws IOException {
        // A repeat call with the same listener does nothing; a different listener is rejected
        // because only one listener is kept.
        if (connected || connecting) {
            if (connectionListener == listener) {
                log.info("The socket is already connected");
                return;
            }
            throw new IllegalArgumentException("The socket is already connected with another listener");
        }
        connecting = true;
        connected = false;
        // The new thread blocks on this monitor until connect returns. connect is synchronized and
        // holds the lock through its whole first round of attempts, including the sleeps between
        // them.
        reconnector = new Thread(this, "SocketReconnectorThread");
        reconnector.start();
        if (!doReconnect()) {
            disconnect();
            throw new IOException("Failed to connect");
        }
        // The listener is stored only after success, so the first connection is reported through
        // the return value rather than a connected() callback.
        listener = connectionListener;
        log.info("Connection to " + serverHost + ":" + serverPort + " has been established");
    }

    public synchronized void disconnect() {
        log.info("Closing connection to " + serverHost + ":" + serverPort);
        listener = null;
        connecting = false;
        connected = false;
        if (reconnector != null) {
            // Interrupting ends the reconnector whether it is waiting for a loss or sleeping
            // between retries.
            reconnector.interrupt();
        }
        SocketConnectionRepository connections = (SocketConnectionRepository) Registry.getInstance()
                .lookup("SocketConnectionRepository");
        connections.disconnect(connectionId);
    }

    public boolean isConnected() {
        return connected;
    }

    private synchronized void attemptToConnect() {
        // Skips the attempt if disconnect or a timed-out round has cleared connecting in the
        // meantime.
        if (!connecting) {
            return;
        }
        Socket socket = null;
        try {
            socket = SocketFactory.getDefault().createSocket(serverHost, serverPort);
            socket.setTcpNoDelay(true);
            authenticator.handshake(socket);
            SocketConnectionRepository connections = (SocketConnectionRepository) Registry.getInstance()
                    .lookup("SocketConnectionRepository");
            connections.addConnection(socket, connectionId, this);
            connected = true;
            connecting = false;
        } catch (IOException e) {
            log.info("Failed to connect to " + serverHost + ":" + serverPort, e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ie) {
                }
                socket = null;
            }
        }
    }

    private boolean doReconnect() {
        try {
            // Example: failDelayInMillis 10000 and retryDelayInMillis 2000 allow up to six
            // attempts, about two seconds apart plus connect time.
            long failConnectTimestamp = System.currentTimeMillis() + failDelayInMillis;
            while (connecting && !connected && System.currentTimeMillis() <= failConnectTimestamp) {
                attemptToConnect();
                if (!connected) {
                    Thread.sleep(retryDelayInMillis);
                }
            }
            // After a failed round both flags are false, so no further attempts follow; an
            // interrupt skips this line and leaves the flags as they were.
            connecting = false;
        } catch (InterruptedException e) {
            log.info("Connecting to " + serverHost + ":" + serverPort + " has been interrupted");
        }
        return connected;
    }

    public void run() {
        try {
            // Wakes when disconnected() sets connecting and calls notify; a spurious wakeup loops
            // back into wait while the connection is still up.
            while (connecting || connected) {
                synchronized (this) {
                    while (connected && !connecting) {
                        wait();
                    }
                }
                if (connecting) {
                    if (listener != null) {
                        listener.unavailable(connectionId);
                    }
                    if (doReconnect()) {
                        if (listener != null) {
                            listener.connected(connectionId);
                        }
                    } else {
                        if (listener != null) {
                            listener.disconnected(connectionId);
                        }
                    }
                }

            }
        } catch (InterruptedException e) {
            log.info("Socket connector thread has been interrupted");
        } catch (Exception e) {
            log.error("Unexpected exception. Closing connection...", e);
            disconnect();
        }
    }

    /**
     * Listener callback for a lost connection. It acts only when a connection was wanted: it
     * switches to connecting and wakes the one reconnector thread waiting on this monitor.
     */
    public synchronized void disconnected(String connectionId) {
        if (connecting || connected) {
            connected = false;
            connecting = true;
            notify();
        } else {
            log.info("Do not start reconnect, since connection has not been established");
        }
    }

    public void unavailable(String connectionId) {
        throw new UnsupportedOperationException("unavaliable() shoud not be called");
    }

    public void connected(String connectionId) {
        throw new UnsupportedOperationException("connected() shoud not be called");
    }
}
