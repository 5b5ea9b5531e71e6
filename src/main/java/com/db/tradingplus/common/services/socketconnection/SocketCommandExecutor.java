/*
 * Sending side of the socket command channel. execute() takes a fresh conversation id and
 * registers an empty Response under it. It publishes the packed request as a two-way "CMD"
 * message, then waits on the Response's monitor for up to commandTimeout. onMessage, called for
 * replies on the subscribed connection, fills the Response and notifies the waiting caller. The
 * map of pending Responses is the state shared between the calling threads and the receiving
 * thread. An entry is removed as soon as its caller stops waiting, so later replies are only
 * logged. A reply that is an exception command is rethrown as its cause. executeOneWay publishes
 * with the one-way flag and does not wait. start() must follow configure so that replies are
 * received.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.command.ServerCommandExceptionCommand;
import com.db.tradingplus.common.comms.callwrapper.Manager;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.CommandExecutor;
import com.db.tradingplus.common.services.commandexecutor.MessagePacker;
import com.db.tradingplus.common.services.commandexecutor.Response;
import com.db.tradingplus.common.system.Registry;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.util.Map;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SocketCommandExecutor implements CommandExecutor, Configurable,
        SocketMessageConsumer, Startable {
    /**
     * Attribute keys and flag values shared with SocketClientCommandExecutor and
     * SocketClientCommandReciever, which read them from incoming requests.
     */
    public static final String CONVERSATION_ATTRIBUTE = "C";
    public static final String ONE_WAY_ATTRIBUTE = "O";
    public static final String ONE_WAY_ATTRIBUTE_VALUE = "y";
    public static final String TWO_WAY_ATTRIBUTE_VALUE = "n";

    /**
     * The order of these names matches the order of the values array built in publishCommand.
     */
    private static final String[] ATTRIBUTES_NAMES =
            { CONVERSATION_ATTRIBUTE, ONE_WAY_ATTRIBUTE };
    private String connectionId;

    /**
     * Holds Integer conversation id to Response, and contains an entry only while execute() is
     * waiting for that reply.
     */
    private Map responsesByConversationId = new ConcurrentHashMap();

    private long commandTimeout;

    /**
     * Starts at 0 and is incremented only under the lock in getConversationId; past
     * Integer.MAX_VALUE it wraps to negative values.
     */
    private int conversationId;

    private SocketConnectionRepository connectionRepository;

    private static final Log log = LogFactory.getLog(SocketCommandExecutor.class);

    public void configure(Configuration configuration) throws ConfigurationException {
        connectionId = configuration.getChild("socketConnectionId").getValue();
        commandTimeout = configuration.getChild("commandTimeout").getValueAsLong();
        connectionRepository = (SocketConnectionRepository) Registry.getInstance().lookup(
                "SocketConnectionRepository");
    }

    public void start() throws Exception {
        // Replies come in on the same "CMD" channel that requests are published on.
        connectionRepository.subscribe(connectionId, "CMD", this);
    }

    public void stop() throws Exception {
        connectionRepository.unsubscribe(connectionId, "CMD", this);
    }

    /**
     * The data is set and notify is called while holding the Response's lock, the same lock
     * execute() holds when it checks the data. A reply that arrives before the caller starts
     * waiting is therefore seen directly, and the wait is skipped.
     */
    public void onMessage(String connectionId, SocketMessage message) {
        int conversationId = Integer.parseInt((String) message.getAttributes().get(CONVERSATION_ATTRIBUTE));
        Response response = (Response) responsesByConversationId.get(new Integer(conversationId));
        if (response != null) {
            synchronized (response) {
                response.setData(message.getData());
                response.notify();
            }
        } else {
            // Reached when execute() has already removed the entry after its wait, or when no
            // caller registered this id, as with one-way commands.
            log.info("Receive response for command which was timeout. ConversationId: " + conversationId);
        }
    }

    public ServerCommand execute(ProductType productType, ServerCommand requestCommand)
            throws ServerCommandException {
        int conversationId = getConversationId();
        Integer responseKey = new Integer(conversationId);
        Response response = new Response();
        // Registered before publishing, so even a very fast reply finds its Response.
        responsesByConversationId.put(responseKey, response);

        try {
            publishCommand(productType, requestCommand, conversationId, false);
        } catch (RuntimeException e) {
            responsesByConversationId.remove(responseKey);
            throw e;
        }

        ServerCommand responseCommand = null;
        byte[] responseData;
        try {
            synchronized (response) {
                responseData = response.getData();
                if (responseData == null) {
                    // A single timed wait; if the data is still null afterwards, it is treated as
                    // a timeout. A commandTimeout of 0 means wait(0), which waits until notified.
                    response.wait(commandTimeout);
                    responseData = response.getData();
                }
            }
            if (responseData != null) {
                responseCommand = (ServerCommand) MessagePacker.unpackMessage(responseData);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Can not create command response. " + e.getMessage(), e);
        } catch (IOException e) {
            throw new RuntimeException("Can not unpack command response. " + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException("System error in receiving command response", e);
        } finally {
            // Removed on every path, so a reply arriving after this point goes to the logging
            // branch in onMessage.
            responsesByConversationId.remove(responseKey);
        }

        // A null response here means no data arrived within the wait.
        if (responseCommand == null) {
            throw new RuntimeException("Command timeout " + requestCommand.getClass().getName() +
                "[" + requestCommand.formatArguments() + "]");
        }

        if (responseCommand instanceof ServerCommandExceptionCommand) {
            // Failures returned by the receiving side reach the caller as the original
            // ServerCommandException.
            throw ((ServerCommandExceptionCommand) responseCommand).getCause();
        }

        return responseCommand;
    }

    public void executeOneWay(ProductType productType, ServerCommand command) {
        // No Response is registered, so nothing waits for or matches a reply.
        publishCommand(productType, command, getConversationId(), true);
    }

    /**
     * Packs and sends the request. Any failure, checked or not, is rethrown as a RuntimeException.
     */
    private void publishCommand(ProductType productType, ServerCommand requestCommand,
                                int conversationId, boolean oneWay) {
        String className = requestCommand.getClass().getName();
        String commandName = className.substring(className.lastIndexOf('.') + 1);
        log.info("Execute " + (oneWay ? "one way " : "") + "command " + commandName +
            " with conversation id " + conversationId);

        try {
            byte[] packedData = MessagePacker.packMessage(requestCommand);

            SocketMessage requestMessage = new SocketMessage(
                    "CMD",
                    ATTRIBUTES_NAMES,
                    new String[]{ conversationId + "", oneWay ? ONE_WAY_ATTRIBUTE_VALUE : TWO_WAY_ATTRIBUTE_VALUE },
                    packedData);
            connectionRepository.publish(connectionId, requestMessage);
        }  catch (Exception e) {
            throw new RuntimeException("System error in sending command request", e);
        }
    }

    /**
     * Synchronized so that concurrent callers always get distinct ids.
     */
    private synchronized int getConversationId() {
        return this.conversationId++;
    }

    /**
     * This executor works only over the socket channel; it supports neither lookup nor getManager.
     */
    public Object lookup(String jndiName, Class expectedClass) throws Exception {
        throw new UnsupportedOperationException("lookup() method is not supported");
    }

    public Manager getManager() {
        throw new UnsupportedOperationException("getManager() method is not supported");
    }
}
