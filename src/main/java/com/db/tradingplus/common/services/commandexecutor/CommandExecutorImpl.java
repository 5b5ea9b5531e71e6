/*
 * Sends server commands either over Nirvana channels or through the old remote
 * RemoteCommandReceiver, picking the route per product from configuration. On the Nirvana route,
 * executeNewCommand registers a Response under a conversation id in a shared synchronized map,
 * publishes the packed and encrypted command, and blocks until go(), running on the listener
 * thread, stores the reply and notifies it or the timeout expires. configure() must run before
 * start(), and start() must complete before any command is executed. start() looks up the
 * UserAuthenticator, optionally builds the Manager, subscribes to the response channel and sends
 * the configured refresh commands; stop() unsubscribes, wakes every waiter and drops all
 * references.
 */
package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.CommandWrapper;
import com.db.tradingplus.common.command.RemoteCommandReceiver;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.command.ServerCommandExceptionCommand;
import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.callwrapper.CallWrapperException;
import com.db.tradingplus.common.comms.callwrapper.DefaultManager;
import com.db.tradingplus.common.comms.callwrapper.Manager;
import com.db.tradingplus.common.comms.callwrapper.RemoteReference;
import com.db.tradingplus.common.comms.nirvana.ChannelWrapper;
import com.db.tradingplus.common.comms.realm.ChannelNameFactory;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.userauthenticator.UserAuthenticator;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.common.threadpool.ThreadPool;
import com.db.tradingplus.common.util.uid.DefaultGUIDFactory;
import com.db.tradingplus.common.util.uid.GUIDFactory;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nEventProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * This service is for command execution. It isolates the client from concrete
 * transport implementation - old or new (Nirvana). It also brings unified
 * error handling.
 * 
 */
public class CommandExecutorImpl implements CommandExecutor, Configurable,
        Startable, nEventListener {
    /**
     * Event property keys: S carries the session id, both as the subscription filter and on every
     * published request. C carries the conversation id of a request that expects a reply, and O
     * replaces it for one-way requests, so go() only ever reads C.
     */
    private static final String SESSION_ATTRIBUTE_NAME = "S";
    private static final String CONVERSATION_ATTRIBUTE_NAME = "C";
    private static final String ONE_WAY_ATTRIBUTE_NAME = "O";

    /** Call wrapper timeout */
    private static final int CALL_WRAPPER_TIMEOUT = 60000;

    private static final Log log = LogFactory
            .getLog(CommandExecutorImpl.class);

    /**
     * Set in start() and nulled in stop(); execute, executeOneWay and go() all dereference it, so
     * they work only between those two calls.
     */
    private UserAuthenticator userAuthenticator;
    /**
     * Assigned only when both defaultManagerAvailable and subscribeToOldTransport are true.
     */
    private RemoteCommandReceiver remoteCommandReceiver;

    /** Nirvana command result timeout */
    private long commandTimeout;
    /** Counter for Nirvana conversaton id */
    private long nonce = 0;
    /**
     * Maps a Short conversation id to the pending Response. The synchronized wrapper is needed
     * because caller threads add and remove entries while go() reads them on the listener thread;
     * stop() also locks the map explicitly while iterating, as synchronizedMap requires.
     */
    private Map responsesByConversationId = Collections
            .synchronizedMap(new HashMap());
    /**
     * Cached in start() and used by publishCommand to choose the request channel of the node the
     * client is connected to.
     */
    private String nodeId;
    /**
     * One row per refreshSessionForProduct child: [0] is the product type name passed to
     * ProductType.valueOf, and [1] is the guard system property name, which start() treats as
     * optional.
     */
    private String[][] refreshSessionForProduct;
    private boolean subscribeToOldTransport;
    /**
     * When false, every command takes the old route; when true, every product except FXO uses
     * Nirvana.
     */
    private boolean newCommandsAvailable;
    /**
     * Gates createManager, lookup and getManager; if it is false, all three throw
     * UnsupportedOperationException.
     */
    private boolean defaultManagerAvailable;
    private Manager manager;

    /**
     * Each of the four scalar settings is read without a default; refreshSessionForProduct may
     * have zero children, which leaves an empty table and no refresh commands in start().
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
        // Read timeout for waiting response from server for remote commands
        commandTimeout = configuration.getChild("commandTimeout")
                .getValueAsLong();

        subscribeToOldTransport = configuration.getChild(
                "subscribeToOldTransport").getValueAsBoolean();
        newCommandsAvailable = configuration.getChild("newCommandsAvailable")
                .getValueAsBoolean();
        defaultManagerAvailable = configuration.getChild(
                "defaultManagerAvailable").getValueAsBoolean();

        Configuration[] refreshSessionForProductConfiguration = configuration
                .getChildren("refreshSessionForProduct");

        refreshSessionForProduct = new String[refreshSessionForProductConfiguration.length][2];
        for (int i = 0; i < refreshSessionForProductConfiguration.length; i++) {
            refreshSessionForProduct[i] = new String[2];
            refreshSessionForProduct[i][0] = refreshSessionForProductConfiguration[i]
                    .getValue();
            refreshSessionForProduct[i][1] = refreshSessionForProductConfiguration[i]
                    .getAttribute("guardPropertyName");
        }
    }

    /**
     * The subscription must be in place before the refresh loop, because each refresh command
     * blocks until go() delivers its reply. The map is cleared first so a restart begins with no
     * pending conversations.
     */
    public synchronized void start() throws Exception {
        responsesByConversationId.clear();

        // Find UserAuthenticator service and its user data
        userAuthenticator = (UserAuthenticator) Registry.getInstance().lookup(
                "UserAuthenticator");

        if (defaultManagerAvailable) {

            GUIDFactory guidFactory = new DefaultGUIDFactory("tplus", "jvm");

            // Create manager
            ThreadPool threadPool = (ThreadPool) Registry.getInstance().lookup(
                    "ThreadPool");
            // The manager is built on the user synch channel taken from the authenticator and gets
            // the fixed CALL_WRAPPER_TIMEOUT; USER_ID is set on it right afterwards.
            manager = createManager(guidFactory, threadPool, userAuthenticator
                    .getUserSynchChannel());
            manager.setProperty("USER_ID", userAuthenticator.getUserId());

            // Get remote objects from old transport
            if (subscribeToOldTransport) {
                RemoteReference remoteReference = new RemoteReference(
                        "REMOTE_COMMAND_RECEIVER");
                remoteCommandReceiver = (RemoteCommandReceiver) manager.lookup(
                        remoteReference, RemoteCommandReceiver.class);
            }
        }

        log.info("Session id is " + userAuthenticator.getSessionId());

        // Get node ID of server to which client is connected
        nodeId = userAuthenticator.getNodeId();

        // Subscribe to command responses channel
        getCommandResponseChannel().addSubscriber(this,
                SESSION_ATTRIBUTE_NAME + "=" + userAuthenticator.getSessionId());

        // Refresh session for the configured products
        for (int i = 0; i < refreshSessionForProduct.length; i++) {
            // A product with a guard property records the outcome as "true" or "false" in that
            // system property and lets start() continue; without a guard, a failed refresh aborts
            // start(). Only CallWrapperException is caught here; a ServerCommandException
            // propagates out of start().
            try {
                executeNewCommand(ProductType.valueOf(refreshSessionForProduct[i][0]), new RefreshSessionCommand());
                if (refreshSessionForProduct[i][1] != null) {
                    System.setProperty(refreshSessionForProduct[i][1], Boolean.TRUE.toString());
                }
            } catch (CallWrapperException e) {
                // Failed to send refresh command.
                if (refreshSessionForProduct[i][1] == null) {
                    throw e;
                }
                System.setProperty(refreshSessionForProduct[i][1], Boolean.FALSE.toString());
            }
        }
    }

    /**
     * The subscriber is removed first so go() cannot store new replies while pending responses are
     * woken and cleared. getCommandResponseChannel() needs userAuthenticator, so it must run
     * before the field is nulled below.
     */
    public synchronized void stop() throws Exception {
        // Close command response channel
        getCommandResponseChannel().removeSubscriber(this);

        // Interrupt execution of all commands
        synchronized (responsesByConversationId) {
            Iterator responses = responsesByConversationId.values().iterator();
            while (responses.hasNext()) {
                Response nextResponse = (Response) responses.next();
                // notify() requires holding the Response monitor. A woken executeNewCommand finds
                // no data and takes its no-response path.
                synchronized (nextResponse) {
                    nextResponse.notify();
                }
            }
            responsesByConversationId.clear();
        }

        userAuthenticator = null;
        // Shutdown default manager if it initialized in start
        if (manager != null && manager.isRunning()) {
            manager.shutdown();
            manager = null;
        }

        remoteCommandReceiver = null;
    }

    /**
     * Commands that isNewCommand selects go over Nirvana; all others use the old remote receiver,
     * which start() only looks up when subscribeToOldTransport is set.
     */
    public ServerCommand execute(ProductType productType,
            ServerCommand requestCommand) throws ServerCommandException {
        if (isNewCommand(productType, requestCommand)) {
            // New command. Use Nirvana client for communication.
            return executeNewCommand(productType, requestCommand);
        } else {
            // Old command. Use old remote object for communication.
            if (!subscribeToOldTransport) {
                // Was not subscribed to old transport.
                throw new IllegalArgumentException(
                        "Failed to execute old command because the service did not subscribe to old transport");
            }
            // The old route blocks on the remote call and returns the command unwrapped from the
            // reply wrapper.
            CommandWrapper requestCommandWrapper = new CommandWrapper(
                    requestCommand, productType, userAuthenticator
                            .getClientId(), userAuthenticator.getUserId(),
                    userAuthenticator.getNodeId(), false);
            // Execute the command through old remote object
            CommandWrapper commandWrapper = remoteCommandReceiver
                    .execute(requestCommandWrapper);
            return commandWrapper.getCommand();
        }
    }

    public Object lookup(String objectId, Class objectClass) throws Exception {
        if (defaultManagerAvailable) {
            return manager.lookup(new RemoteReference(objectId), objectClass,
                    false);
        } else {
            throw new UnsupportedOperationException("lookup() is not supported");
        }
    }

    /**
     * Get client command response channel for subscription
     */
    private ChannelWrapper getCommandResponseChannel() throws CommsException {
        // The channel name depends only on the authenticator's node id and client id, so start()
        // and stop() resolve the same response channel.
        String commandResponseChannelName = ChannelNameFactory
                .createClientCommandsResponseChannel(
                        userAuthenticator.getNodeId(), userAuthenticator
                                .getClientId());
        return userAuthenticator.getChannelFactory().create(
                commandResponseChannelName);
    }

    /**
     * Synchronized so that concurrent callers never get the same value; post-increment makes the
     * first nonce 0.
     */
    private synchronized long getNonce() {
        return nonce++;
    }

    /**
     * requestCommand does not affect the choice; FXO is routed to the old transport even when
     * newCommandsAvailable is true.
     */
    private boolean isNewCommand(ProductType productType,
            ServerCommand requestCommand) {
        // FXO commands always go through the old transport.
        return newCommandsAvailable
                && !productType.equals(ProductType.FXO);
    }

    /**
     * Keeps the low 15 bits of the nonce, so ids repeat every 32768 requests. For example, nonce
     * 32770 gives 2; for a RefreshSessionCommand, bit 15 is also set, giving 0x8002, which is
     * -32766 as a short. The nonce check in executeNewCommand separates requests that share an id.
     */
    private short getConversationId(ServerCommand requestCommand, long nonce) {
        // Use unique part of nonce as conversation id.
        short conversationId = (short) (nonce & 0x7FFF);
        if (requestCommand instanceof RefreshSessionCommand) {
            // Put additional bit to the conversation id to differentiate
            // RefreshSessionCommand id.
            conversationId |= (1 << 15);
        }
        return conversationId;
    }

    /**
     * The nonce is stamped into the command before packing so the reply can be matched to this
     * request. The payload is encrypted with the session key, and the event carries the session id
     * plus either C or O. CallWrapperException must be unchecked, since this method declares no
     * exceptions.
     */
    private void publishCommand(ProductType productType,
            ServerCommand requestCommand, long nonce, short conversationId, boolean oneWay) {
        requestCommand.setNonce(nonce);
        String commandClassName = requestCommand.getClass().getName();
        // Simple class name for logging: "a.b.Foo" gives "Foo", and a name without a dot gives
        // lastIndexOf -1, so the whole name is kept.
        String commandName = commandClassName.substring(commandClassName.lastIndexOf('.') + 1);
        log.info("Execute " + (oneWay ? "one way " : "") + "command " + commandName
                + " with conversation id " + conversationId);
        try {
            byte[] data = MessagePacker.packCommand(requestCommand,
                    userAuthenticator.getSessionKey());
            nEventProperties p = new nEventProperties();
            p.put(oneWay ? ONE_WAY_ATTRIBUTE_NAME : CONVERSATION_ATTRIBUTE_NAME, conversationId);
            p.put(SESSION_ATTRIBUTE_NAME, userAuthenticator.getSessionId());

            // Get client requests channel from node to which client is
            // connected
            ChannelWrapper clientRequestsChannel = userAuthenticator
                    .getChannelFactory().create(
                            ChannelNameFactory
                                    .createClientCommandsRequestChannel(
                                            nodeId, productType));

            clientRequestsChannel.publish(new nConsumeEvent(p, data));
        } catch (GeneralSecurityException e) {
            throw new CallWrapperException("Can not encrypt command request",
                    e);
        } catch (IOException e) {
            throw new CallWrapperException(
                    "Can not pack command request. " + e.getMessage(), e);
        } catch (Exception e) {
            throw new CallWrapperException(
                    "System error in sending command request", e);
        }
    }

    /**
     * The new route publishes with the O attribute and registers no Response, so nothing waits for
     * or receives a reply. The old route is allowed only when the new transport is switched off
     * completely; it then runs the synchronous execute and discards the result.
     */
    public void executeOneWay(ProductType productType, ServerCommand requestCommand) {
        if (isNewCommand(productType, requestCommand)) {
            long nonce = getNonce();
            short conversationId = getConversationId(requestCommand, nonce);
            publishCommand(productType, requestCommand, nonce, conversationId, true);
        } else {
            if (newCommandsAvailable) {
                throw new RuntimeException("One way execution is available for new transport only");
            }
            try {
                execute(productType, requestCommand);
            } catch (ServerCommandException e) {
                throw new RuntimeException("failed to execute command " + requestCommand.getClass().getName(), e);
            }
        }
    }
    
    /**
     * The Response is registered before publishing so that a reply arriving immediately in go()
     * finds its waiter.
     */
    private ServerCommand executeNewCommand(ProductType productType,
            ServerCommand requestCommand) throws ServerCommandException {
        // Create conversation between publishing and receiving a reply
        long nonce = getNonce();
        short conversationId = getConversationId(requestCommand, nonce);
        // go() looks up with new Short of the same value; Short equality is by value, so the keys
        // match.
        Short responseKey = new Short(conversationId);
        Response response = new Response();
        responsesByConversationId.put(responseKey, response);

        try {
            publishCommand(productType, requestCommand, nonce, conversationId, false);
        } catch (RuntimeException e) {
            // Unregisters the conversation when publishing fails, so no entry is left in the map
            // for a request that was never sent.
            responsesByConversationId.remove(responseKey);
            throw e;
        }

        // Waiting for full response
        ServerCommand responseCommand = null;
        try {
            byte[] data;
            // Data is checked before waiting because go() may have delivered the reply right after
            // publishing; without the check that notify would be missed and the full timeout would
            // pass. wait(0) blocks until notified, so a commandTimeout of 0 means no timeout.
            synchronized (response) {
                data = response.getData();
                if (data == null) {
                    response.wait(commandTimeout);
                    data = response.getData();
                }
            }
            // Null data, whether from a timeout or a wake-up by stop(), leaves responseCommand
            // null. A received reply is unpacked with the same session key and stamped with the
            // local node, user and client ids.
            if (data != null) {
                responseCommand = MessagePacker.unpackCommand(data,
                        userAuthenticator.getSessionKey());
                responseCommand.setNodeId(userAuthenticator.getNodeId());
                responseCommand.setUserId(userAuthenticator.getUserId());
                responseCommand.setClientId(userAuthenticator.getClientId());
            }
        } catch (ClassNotFoundException e) {
            throw new CallWrapperException(
                    "Can not create command response. " + e.getMessage(), e);
        } catch (IOException e) {
            throw new CallWrapperException(
                    "Can not unpack command response. " + e.getMessage(), e);
        } catch (GeneralSecurityException e) {
            throw new CallWrapperException("Can not decrypt command response",
                    e);
        } catch (Exception e) {
            throw new CallWrapperException(
                    "System error in receiving command response", e);
        } finally {
            // Removed in every case; later replies for this id are only logged by go().
            responsesByConversationId.remove(responseKey);
        }

        // The request is stamped with the ids before its arguments are formatted into the timeout
        // message.
        if (responseCommand == null) {
            // Local timeout exception
            requestCommand.setNodeId(userAuthenticator.getNodeId());
            requestCommand.setUserId(userAuthenticator.getUserId());
            requestCommand.setClientId(userAuthenticator.getClientId());
            throw new CallWrapperException(
                    "Command timeout "
                            + requestCommand.getClass().getName() + "["
                            + requestCommand.formatArguments() + "]");
        } else {
            // Check the command because it could receive another command
            // instance with
            // the same conversation id which was timeout.
            if (responseCommand.getNonce() != nonce) {
                throw new RuntimeException(
                        "Nonce in response is not equalled to request. Request nonce "
                                + nonce + "; response nonce "
                                + responseCommand.getNonce());
            }
            // Server-side failures come back as a ServerCommandExceptionCommand; its cause is
            // rethrown so the caller receives the server exception rather than a reply command.
            if (responseCommand instanceof ServerCommandExceptionCommand) {
                throw ((ServerCommandExceptionCommand) responseCommand)
                        .getCause();
            } else {
                return responseCommand;
            }
        }
    }

    /**
     * This is handler for Nirvana response event about finished command
     * execution
     */
    public void go(nConsumeEvent event) {
        // Runs on the Nirvana listener thread for each event matching the session filter and reads
        // the conversation id from the C property.
        short conversationId = event.getProperties().getShort(
                CONVERSATION_ATTRIBUTE_NAME);
        Response response = (Response) responsesByConversationId
                .get(new Short(conversationId));
        // Data is set and notify() is called under the Response lock, which pairs with the
        // check-then-wait in executeNewCommand. When no entry exists because the waiter timed out
        // or was removed, the reply is only logged.
        if (response != null) {
            synchronized (response) {
                response.setData(event.getEventData());
                response.notify();
            }
        } else {
            log
                    .info("Receive response for command which was timeout. ConversationId: "
                            + conversationId);
        }
    }

    /**
     * Get manager for old transport calls.
     */
    public Manager getManager() {
        // Returns null before start() and after stop(), even when the flag is true.
        if (defaultManagerAvailable) {
            return manager;
        } else {
            throw new UnsupportedOperationException("getManager() is not supported");
        }
    }
    
    /**
     * Called only from start(), after the flag has already been checked.
     */
    private DefaultManager createManager(GUIDFactory uidFactory,
            ThreadPool threadPool, String userSynchChannel)
            throws CommsException {
        if (defaultManagerAvailable) {
            return new DefaultManager(uidFactory, threadPool, userAuthenticator
                    .getChannelFactory(), userSynchChannel,
                    CALL_WRAPPER_TIMEOUT, DefaultManager.CHANNEL_CLIENT_COMMANDS);
        } else {
            throw new UnsupportedOperationException("createManager() is not supported");
        }
    }

}
