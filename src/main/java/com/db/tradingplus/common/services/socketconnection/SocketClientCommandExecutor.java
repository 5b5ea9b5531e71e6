/*
 * Runs a single socket command request as a Runnable. run() first checks how long the request
 * waited after it was received. If that wait exceeds the response timeout, it skips the command
 * and raises a timeout alert. Otherwise it unpacks the ServerCommand and executes it inside a
 * CurrentTransaction through the registered CommandHandlerManager. Unless the request is one-way,
 * it packs the reply and publishes it to the same connection under the request's conversation id.
 * The fields set while the request is processed (one-way flag, conversation id, command name and
 * arguments) are read again by the profiling and alert code in run()'s finally block, so each
 * instance carries the state of one request.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.command.CommandHandlerManager;
import com.db.tradingplus.common.command.LocalisedCommandException;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.command.ServerCommandExceptionCommand;
import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.MessagePacker;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.domain.AuditEventType;
import com.db.tradingplus.server.services.alert.AlertService;
import com.db.tradingplus.server.services.profiler.Profiler;
import com.db.tradingplus.server.services.transaction.CurrentTransaction;
import com.zalvavio.nirvana.client.nBaseClientException;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Map;

/**
 * Executes a command request received over a socket connection and publishes
 * the response back unless the request is one-way.
 */
class SocketClientCommandExecutor implements Runnable {
    /**
     * A response carries only the conversation id attribute, which is how the sender matches it to
     * its pending request.
     */
    private static final String[] ATTRIBUTES_NAMES =
            { SocketCommandExecutor.CONVERSATION_ATTRIBUTE };

    /**
     * Serves two checks: a request that waited longer than this before starting is skipped, and an
     * execution longer than half of it is stored with the profiler and reported.
     */
    private long responseTimeoutInMillis;
    private SocketMessage message;
    /**
     * Set in run() from the one-way attribute; when true, processCommandRequest publishes no
     * response.
     */
    private boolean oneWay;
    /**
     * Parsed from the conversation attribute, echoed in the response and used in getAssociatedId;
     * it is 0 until run() parses it.
     */
    private int conversationId;
    private String connectionId;

    // These fields are used for profiling, logging and the transaction description
    private String commandName = "N/A";
    /**
     * Both start as "N/A" so the finally block in run() still has printable values when parsing
     * fails or the command is skipped.
     */
    private String commandArguments = "N/A";
    /**
     * Start point both for the queue delay check and for the "Waiting thread pool to invoke"
     * timer.
     */
    private Date requestReceivedTimestamp;

    private static final Log log = LogFactory.getLog(SocketClientCommandExecutor.class);

    /**
     * Shared by every instance, so concurrent runs on different threads read and fill the same
     * per-class Log cache.
     */
    private static final Map logsByClasses = new ConcurrentHashMap();

    /**
     * Only stores its arguments; all parsing and work happen in run().
     */
    public SocketClientCommandExecutor(String connectionId, SocketMessage message,
            Date requestRecievedTimestamp, long timeoutInMillisec) {
        this.connectionId = connectionId;
        this.message = message;
        this.responseTimeoutInMillis = timeoutInMillisec;
        this.requestReceivedTimestamp = requestRecievedTimestamp;
    }

    public void run() {
        // Started before anything else, so the profiler's start timestamp marks the beginning of
        // run() and is used for the duration check in finally.
        Profiler profiler = Profiler.getInstance().startThreadProfiling();
        try {
            // Records the time between receipt and the start of run().
            Profiler.getInstance().stopTimer("Commands",
                    "Waiting thread pool to invoke",
                    requestReceivedTimestamp);
            // Any value other than ONE_WAY_ATTRIBUTE_VALUE counts as two-way, so a response is
            // published.
            oneWay = message.getAttributes().get(SocketCommandExecutor.ONE_WAY_ATTRIBUTE).
                    equals(SocketCommandExecutor.ONE_WAY_ATTRIBUTE_VALUE);
            // The id travels as a decimal string; a NumberFormatException here is not caught by
            // processCommandRequest and leaves run() after the finally block.
            conversationId = Integer.parseInt((String) message.getAttributes().
                    get(SocketCommandExecutor.CONVERSATION_ATTRIBUTE));

            if (log.isDebugEnabled()) {
                log.debug("Request received: " + getAssociatedId() +
                        "; size: " + message.getData().length);
            }

            // Example: received at t=1000 ms, now t=13000 ms gives a wait of 12000 ms; with a
            // 10000 ms timeout, the command is skipped and no response is sent.
            long waitedForStartInMillis = System.currentTimeMillis() -
                    requestReceivedTimestamp.getTime();
            if (waitedForStartInMillis > responseTimeoutInMillis) {
                AlertService.getInstance().reportError(
                    AuditEventType.COMMAND_TIMEOUT,
                    "Command execution skipped (delay " + waitedForStartInMillis +
                    " ms exceeds " + responseTimeoutInMillis + " ms timeout)",
                    getAssociatedId(), null, null);
            } else {
                processCommandRequest();
            }
        } finally {
            // Runs for skipped, failed and successful requests alike; commandName is still "N/A"
            // for a skipped command.
            Profiler.getInstance().stopThreadProfiling("Commands",
                    commandName, profiler);
            // Measured from the profiler start, so it excludes the queue wait already checked
            // above.
            long waitedForFinishInMillis = System.currentTimeMillis() -
                    profiler.getStartTimestamp().getTime();
            // Log long transactions.
            long timeoutInMillisForProfiler = responseTimeoutInMillis / 2;
            // Example: a timeout of 10000 ms gives a threshold of 5000 ms, so a 6000 ms run is
            // stored and alerted; with a timeout of 9999 ms, integer division gives 4999 ms.
            if (waitedForFinishInMillis > timeoutInMillisForProfiler) {
                String description = commandName + " " + getAssociatedId() +
                        " took " + waitedForFinishInMillis + "ms (arguments: " +
                        commandArguments + ")";
                Profiler.getInstance().storeProfiler(profiler, description);
                AlertService.getInstance().reportError(
                    AuditEventType.COMMAND_TIMEOUT,
                    commandName + " took " + waitedForFinishInMillis + "ms" +
                    " (arguments: " + commandArguments + ")",
                    getAssociatedId(), null, null);
            }
        }
    }

    /**
     * Parses, executes and (for two-way requests) publishes. Any exception from parsing, packing
     * or publishing is only reported, so in those cases the client gets no response.
     */
    private void processCommandRequest() {
        try {
            // Parse message from buffer to ServerCommand object and execute it.
            Date timestamp = Profiler.getInstance().startTimer();
            ServerCommand requestCommand = getRequestCommand();
            String className = requestCommand.getClass().getName();
            // Keeps the simple class name, e.g. "a.b.PlaceOrder" becomes "PlaceOrder"; for a class
            // with no package, lastIndexOf returns -1 and the whole name is kept.
            commandName = className.substring(className.lastIndexOf('.') + 1);
            // Stored in the field so the transaction description, log lines and slow-run alerts
            // can include the arguments.
            commandArguments = requestCommand.formatArguments();
            Profiler.getInstance().stopTimer("Commands",
                    "Parse command request", timestamp);

            // Execute command.
            ServerCommand responseCommand = executeCommand(requestCommand);

            if (!oneWay) {
                // Pack ServerCommand object into a buffer and publish it.
                timestamp = Profiler.getInstance().startTimer();
                publishResponse(responseCommand);
                Profiler.getInstance().stopTimer("Commands",
                        "Packing and publishing command response", timestamp);
            }
        } catch (Exception e) {
            String msg;
            // Security failures raised by MessagePacker are reported with a message of their own;
            // every other exception gets the generic one.
            if (e instanceof GeneralSecurityException) {
                msg = "Security alert. Problem in command request decryption.";
            } else {
                msg = "System error in command processing.";
            }
            AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR, msg,
                getAssociatedId(), null, null, e);
        }
    }

    /**
     * Unpacks the payload and stamps the command with this socket connection's id as its user id,
     * replacing any value carried in the payload; executeCommand later uses it in the transaction
     * name.
     */
    private ServerCommand getRequestCommand()
            throws GeneralSecurityException, IOException, ClassNotFoundException {
        ServerCommand requestCommand = (ServerCommand) MessagePacker.unpackMessage(
                message.getData());

        requestCommand.setUserId(connectionId);
        return requestCommand;
    }

    /**
     * Packs the response, wraps it in a "CMD" message holding only the conversation id, and sends
     * it back on the connection the request came from.
     */
    private void publishResponse(ServerCommand responseCommand)
            throws GeneralSecurityException, IOException, CommsException, nBaseClientException {
        byte[] packedData = MessagePacker.packMessage(responseCommand);

        SocketMessage responseMessage = new SocketMessage("CMD",
                ATTRIBUTES_NAMES, new String[] {conversationId + ""}, packedData);

        // The repository is looked up from the Registry on every call rather than held in a field.
        SocketConnectionRepository connectionRepository =
                    (SocketConnectionRepository) Registry.getInstance().lookup(
                            "SocketConnectionRepository");

        connectionRepository.publish(connectionId, responseMessage);
        if (log.isDebugEnabled()) {
            log.debug("Response sent: " + getAssociatedId() +
                    "; size: " + packedData.length);
        }
    }

    /**
     * Always returns a response command: the handler's result on success, otherwise an exception
     * command. The transaction is committed only on success and is closed in every case.
     */
    private ServerCommand executeCommand(ServerCommand requestCommand) {
        CurrentTransaction ct = CurrentTransaction.getInstance();
        // The transaction is named "<userId>@<nodeId>", where userId is the connection id set in
        // getRequestCommand.
        ct.begin(requestCommand.getUserId() + "@" + requestCommand.getNodeId());
        ct.setCommand(commandName + " [" + commandArguments + "]");

        // The logger is chosen per command class, so logging levels can differ between command
        // types.
        Log log = getLog(requestCommand.getClass());

        if (log.isInfoEnabled()) {
            log.info("Execute: " + (oneWay ? "oneWay " : "") + commandName +
                    " (connectionId: " + connectionId + "; conversationId: " + conversationId + ")" +
                    " with arguments " + commandArguments);
        }

        long startTime = System.currentTimeMillis();
        ServerCommand responseCommand;
        try {
            CommandHandlerManager commandMapper = (CommandHandlerManager)
                    Registry.getInstance().lookup("CommandHandlerMapper");
            responseCommand = commandMapper.execute(requestCommand);
            // Reached only if the handler returns normally; after any exception the transaction is
            // closed in finally without a commit.
            ct.commit();
        } catch (ServerCommandException e) {
            // Business exceptions are logged at info level and returned to the caller unchanged
            // inside an exception command.
            log.info("Business normal error occured executing " + commandName +
                    " with arguments " + commandArguments, e);
            responseCommand = new ServerCommandExceptionCommand(e);
        } catch (Throwable e) {
            // Catches Errors as well. The client receives a localised "server.UnexpectedError"
            // carrying the transaction reference, which is read here before ct.close() runs in
            // finally.
            AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR,
                "System error occured executing " + commandName +
                " with arguments " + commandArguments,
                getAssociatedId(), null, null, e);
            ServerCommandException ex = new LocalisedCommandException(
                ProductType.TPLUS,
                "server.UnexpectedError", ct.getReference());
            responseCommand = new ServerCommandExceptionCommand(ex);
        } finally {
            if (log.isInfoEnabled()) {
                log.info("Finished: " + commandName + " in " +
                        (System.currentTimeMillis() - startTime) + "ms");
            }
            ct.close();
        }
        // Every response, including error responses, carries the request's nonce.
        responseCommand.setNonce(requestCommand.getNonce());

        return responseCommand;
    }

    /**
     * The lookup and the put are separate steps, so two threads may each create a Log for the same
     * class; the later put replaces the earlier one.
     */
    private Log getLog(Class clazz) {
        Log log = (Log) logsByClasses.get(clazz);
        if (log == null) {
            log = LogFactory.getLog(clazz);
            logsByClasses.put(clazz, log);
        }
        return log;
    }

    /**
     * Example: connection "c7" and conversation 42 give "c7/42".
     */
    private String getAssociatedId() {
        return connectionId + "/" + conversationId;
    }
}
