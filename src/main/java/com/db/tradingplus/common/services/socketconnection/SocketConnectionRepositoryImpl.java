/*
 * Tracks live socket connections in three maps keyed by connection id: the negotiator that owns
 * the socket, the listener told of disconnection, and a per-tag list of consumers. One read-write
 * lock guards all three maps. addConnection builds a negotiator and subscribes the heartbeat
 * consumer, and also the command consumer when the listener is a ServerSocketCreator. Received
 * messages enter through onMessage and move to the thread pool, where processMessage runs each
 * consumer for the message's tag. configure must run before any connection is added, because it
 * fetches the thread pool and heartbeat consumer from the Registry.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.common.threadpool.ThreadPool;
import com.db.tradingplus.server.domain.AuditEventType;
import com.db.tradingplus.server.services.alert.AlertService;

import edu.emory.mathcs.backport.java.util.concurrent.locks.ReadWriteLock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReentrantReadWriteLock;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SocketConnectionRepositoryImpl implements SocketConnectionRepository, Configurable, Startable {

    private Map socketNegotiatorsByConnectionId = new HashMap();
    private Map connectionListenersByConnectionId = new HashMap();
    /**
     * connection id -> (tag -> List of SocketMessageConsumer); inner maps and lists are created on
     * first subscribe and pruned when they empty.
     */
    private Map messageConsumersByConnectionId = new HashMap();
    /**
     * Mutators take the write lock and lookups the read lock. Because the write lock is reentrant,
     * addConnection and disconnect can call subscribe and unsubscribe, and a negotiator's
     * disconnect can call back into disconnect, on the same thread.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private ThreadPool threadPool;
    private SocketMessageConsumer hbMessageConsumer;

    /**
     * Returned when nothing is subscribed, and used as the type template for toArray; a non-empty
     * list gets a freshly allocated array because this one has length zero.
     */
    private static final SocketMessageConsumer EMPTY_CONSUMERS_ARRAY[] = new SocketMessageConsumer[0];

    private static final Log log = LogFactory.getLog(SocketConnectionRepositoryImpl.class);

    public void configure(Configuration configuration) throws ConfigurationException {
        this.threadPool = (ThreadPool) Registry.getInstance().lookup("DefaultThreadPool");
        hbMessageConsumer = (SocketMessageConsumer) Registry.getInstance().lookup("SocketHeartbeater");
    }

    public void start() throws Exception {
        // Drops anything left over from an earlier start/stop cycle.
        clear();
    }

    public void stop() throws Exception {
        clear();
    }

    private void clear() {
        lock.writeLock().lock();
        try {
            // iterate over a copy: disconnecting a negotiator removes it from the map
            for (Iterator i = new ArrayList(socketNegotiatorsByConnectionId.values()).iterator(); i.hasNext();) {
                SocketNegotiator socketNegotiator = (SocketNegotiator) i.next();
                // For a connected negotiator, this calls back into disconnect(connectionId) on
                // this thread. That call removes its entries and notifies its listener while clear
                // still holds the write lock.
                socketNegotiator.disconnect();
            }
            // Also removes entries whose negotiator was already closed: its disconnect returns
            // early and never calls back.
            socketNegotiatorsByConnectionId.clear();
            connectionListenersByConnectionId.clear();
            messageConsumersByConnectionId.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void addConnection(Socket socket, String connectionId, SocketConnectionListener connectionLostListener) {
        lock.writeLock().lock();
        try {
            // A duplicate id leaves the existing connection untouched.
            if (socketNegotiatorsByConnectionId.containsKey(connectionId)) {
                throw new IllegalArgumentException("Connection to " + connectionId + " already exist");
            }

            // The negotiator's reader thread starts here, so messages can arrive at once. Their
            // pool tasks block on the read lock until this method has finished subscribing.
            SocketNegotiator socketNegotiator = new SocketNegotiator(socket, connectionId);
            socketNegotiatorsByConnectionId.put(connectionId, socketNegotiator);
            connectionListenersByConnectionId.put(connectionId, connectionLostListener);
            subscribe(connectionId, SocketConnectionRepository.HEARTBEAT_TAG, hbMessageConsumer);
            SocketMessageConsumer commandConsumer =
                    (SocketMessageConsumer) Registry.getInstance().lookup("SocketClientCommandReceiver");
            // replies share the tag: only connections the server accepted carry requests
            if (connectionLostListener instanceof ServerSocketCreator) {
                subscribe(connectionId, SocketConnectionRepository.COMMAND_TAG, commandConsumer);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void disconnect(String connectionId) {
        SocketConnectionListener listener;

        lock.writeLock().lock();
        try {
            // Removing the negotiator before closing it makes the nested call from its disconnect
            // find nothing and return, which stops the recursion.
            SocketNegotiator socketNegotiator = (SocketNegotiator) socketNegotiatorsByConnectionId.remove(connectionId);
            if (socketNegotiator == null) {
                log.info("There is no connection to " + connectionId);
                return;
            }

            SocketMessageConsumer commandConsumer =
                    (SocketMessageConsumer) Registry.getInstance().lookup("SocketClientCommandReceiver");
            // Also runs for client-side connections, which never subscribed the command consumer;
            // unsubscribe then returns without change.
            unsubscribe(connectionId, SocketConnectionRepository.COMMAND_TAG, commandConsumer);
            unsubscribe(connectionId, SocketConnectionRepository.HEARTBEAT_TAG, hbMessageConsumer);

            socketNegotiator.disconnect();

            listener = (SocketConnectionListener) connectionListenersByConnectionId.remove(connectionId);
        } finally {
            lock.writeLock().unlock();
        }

        // The listener runs after this method releases its lock, unless a caller such as clear
        // still holds the write lock.
        if (listener != null) {
            listener.disconnected(connectionId);
        }
    }

    public void subscribe(String connectionId, String tag, SocketMessageConsumer messageConsumer) {
        lock.writeLock().lock();
        try {
            Map consumersMap = (Map) messageConsumersByConnectionId.get(connectionId);
            if (consumersMap == null) {
                consumersMap = new HashMap();
                messageConsumersByConnectionId.put(connectionId, consumersMap);
            }

            List tagConsumersList = (List) consumersMap.get(tag);
            if (tagConsumersList == null) {
                tagConsumersList = new ArrayList();
                consumersMap.put(tag, tagConsumersList);
            }

            // There is no duplicate check, so a consumer subscribed twice runs twice per message;
            // each unsubscribe removes one instance.
            tagConsumersList.add(messageConsumer);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void unsubscribe(String connectionId, String tag, SocketMessageConsumer messageConsumer) {
        lock.writeLock().lock();
        try {
            Map consumersMap = (Map) messageConsumersByConnectionId.get(connectionId);
            if (consumersMap == null) {
                return;
            }

            List tagConsumersList = (List) consumersMap.get(tag);
            if (tagConsumersList == null) {
                return;
            }

            for (Iterator i = tagConsumersList.iterator(); i.hasNext();) {
                // Matches by identity, not equals, and removes only the first match.
                if (i.next() == messageConsumer) {
                    i.remove();
                    break;
                }
            }

            // Prunes empty lists and maps so that the consumers map holds no ids without
            // subscribers.
            if (tagConsumersList.size() == 0) {
                consumersMap.remove(tag);
                if (consumersMap.size() == 0) {
                    messageConsumersByConnectionId.remove(connectionId);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    private SocketNegotiator getSocketNegotiator(String connectionId) {
        lock.readLock().lock();
        try {
            SocketNegotiator socketNegotiator = (SocketNegotiator) socketNegotiatorsByConnectionId.get(connectionId);
            if (socketNegotiator == null) {
                // An unknown id throws unchecked; publish passes this to its caller, and the
                // heartbeater relies on catching it.
                throw new RuntimeException("Connection to " + connectionId + " does not exist");
            }
            return socketNegotiator;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void publish(String connectionId, final SocketMessage message) {
        final SocketNegotiator socketNegotiator = getSocketNegotiator(connectionId);
        // The write runs on a pool thread so the caller never blocks on the socket. An IOException
        // from send is rethrown on that pool thread and never reaches the publisher.
        threadPool.invoke(new Runnable() {
            public void run() {
                socketNegotiator.send(message);
            }
        });
    }

    private SocketMessageConsumer[] getMessageConsumers(String connectionId, String tag) {
        lock.readLock().lock();
        try {
            Map consumersMap = (Map) messageConsumersByConnectionId.get(connectionId);
            if (consumersMap == null) {
                return EMPTY_CONSUMERS_ARRAY;
            }

            List consumers = (List) consumersMap.get(tag);
            if (consumers == null) {
                return EMPTY_CONSUMERS_ARRAY;
            }

            // A snapshot, so consumers run without the lock and may subscribe or unsubscribe
            // during dispatch.
            return (SocketMessageConsumer[]) consumers.toArray(EMPTY_CONSUMERS_ARRAY);
        } finally {
            lock.readLock().unlock();
        }
    }

    private void processMessage(String connectionId, SocketMessage message) {
        try {
            SocketMessageConsumer consumers[] = getMessageConsumers(connectionId, message.getTag());
            for (int i = 0; i < consumers.length; i++) {
                consumers[i].onMessage(connectionId, message);
            }
        } catch (Throwable e) {
            AlertService.getInstance().reportError(
                    AuditEventType.SYSTEM_ERROR,
                    new StringBuffer().append("Unexpected error on message processing for tag ").append(message.getTag()).toString(),
                    connectionId,
                    connectionId,
                    null,
                    e);
        }
    }

    public void onMessage(final String connectionId, final SocketMessage message) {
        // Dispatch moves to the pool so the negotiator's reader thread can go straight back to
        // reading.
        threadPool.invoke(new Runnable() {
            public void run() {
                processMessage(connectionId, message);
            }
        });
    }

    public String[] getConnectionIds() {
        lock.readLock().lock();
        try {
            // A copy, so callers can iterate while connections come and go.
            return (String[]) socketNegotiatorsByConnectionId.keySet().toArray(new String[0]);
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean hasConnection(String connectionId) {
        lock.readLock().lock();
        try {
            return socketNegotiatorsByConnectionId.containsKey(connectionId);
        } finally {
            lock.readLock().unlock();
        }
    }
}
