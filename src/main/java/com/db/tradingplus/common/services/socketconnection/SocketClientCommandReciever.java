/*
 * Receives command requests from socket connections and handles each one within onMessage itself.
 * It unpacks the ServerCommand and executes it inside a CurrentTransaction through the registered
 * CommandHandlerManager. For two-way requests it publishes the packed reply on the same
 * connection. There is no check of the wait before execution. Instead, the time from the start of
 * parsing to the end of execution is compared with commandTimeout, and if it is over the limit the
 * reply is dropped and a timeout alert is raised. configure must run before onMessage because it
 * sets the timeout and the connection repository. Runs taking longer than half the timeout are
 * stored with the profiler and alerted.
 */
package com.db.tradingplus.common.services.socketconnection;

import com.db.tradingplus.common.command.CommandHandlerManager;
import com.db.tradingplus.common.command.LocalisedCommandException;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.command.ServerCommandExceptionCommand;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.MessagePacker;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.domain.AuditEventType;
import com.db.tradingplus.server.services.alert.AlertService;
import com.db.tradingplus.server.services.command.ClientCommandReceiver;
import com.db.tradingplus.server.services.profiler.Profiler;
import com.db.tradingplus.server.services.transaction.CurrentTransaction;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.util.Date;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Receives command requests from socket connections, executes them and
 * publishes the responses for two-way requests.
 */
public class SocketClientCommandReciever implements ClientCommandReceiver,
        Configurable, SocketMessageConsumer {
    /**
     * Set in configure; onMessage publishes responses through it.
     */
    private SocketConnectionRepository connectionRepository;
    /**
     * Milliseconds. Used both as the limit for sending a reply and, halved, as the threshold for
     * slow-run alerts.
     */
    private long commandTimeout;
    /**
     * Response messages carry only the conversation id attribute.
     */
    private static final String[] ATTRIBUTES_NAMES =
        { SocketCommandExecutor.CONVERSATION_ATTRIBUTE };

    /**
     * One Log per command class, shared by every instance and every thread calling onMessage.
     */
    private static final Map logsByClasses = new ConcurrentHashMap();

    public void configure(Configuration configuration) throws ConfigurationException {
        // Read as a long from the "commandTimeout" child element.
        commandTimeout = configuration.getChild("commandTimeout").
            getValueAsLong();
        connectionRepository = (SocketConnectionRepository) Registry.getInstance().lookup(
            "SocketConnectionRepository");
    }

    /**
     * Failures in parsing, packing or publishing are caught by the outer catch and only reported;
     * execution failures become exception responses instead.
     */
    public void onMessage(String connectionId, SocketMessage message) {
        // These fields are used for profiling, logging and the transaction description
        String commandName = "N/A";
        String commandArguments = "N/A";
        // Stays "N/A" until the conversation id is parsed, so failures before that point are
        // reported under "N/A".
        String associatedId = "N/A";

        // Its start timestamp marks the beginning of onMessage and is used by the duration check
        // in finally.
        Profiler profiler = Profiler.getInstance().startThreadProfiling();
        try {
            // Parse message from buffer to ServerCommand object and execute it.
            Date timestamp = Profiler.getInstance().startTimer();
            // Any value other than ONE_WAY_ATTRIBUTE_VALUE counts as two-way.
            boolean oneWay =
                    message.getAttributes().get(SocketCommandExecutor.ONE_WAY_ATTRIBUTE).
                            equals(SocketCommandExecutor.ONE_WAY_ATTRIBUTE_VALUE);
            int conversationId =
                    Integer.parseInt((String) message.getAttributes().get(
                            SocketCommandExecutor.CONVERSATION_ATTRIBUTE));
            // Unlike SocketClientCommandExecutor, the id used in alerts here is only the
            // conversation id, without the connection id.
            associatedId = conversationId + "";
            ServerCommand requestCommand =
                    (ServerCommand) MessagePacker.unpackMessage(message.getData());
            // The command's user id is replaced with the socket connection id, which then names
            // the transaction below.
            requestCommand.setUserId(connectionId);
            Profiler.getInstance().stopTimer("Commands",
                    "Parse command request", timestamp);
            String className = requestCommand.getClass().getName();
            // Simple class name, e.g. "a.b.PlaceOrder" becomes "PlaceOrder".
            commandName = className.substring(className.lastIndexOf('.') + 1);
            commandArguments = requestCommand.formatArguments();

            CurrentTransaction ct = CurrentTransaction.getInstance();
            // The transaction is named "<connectionId>@<nodeId>".
            ct.begin(requestCommand.getUserId() + "@" + requestCommand.getNodeId());
            ct.setCommand(commandName + " [" + commandArguments + "]");

            Log log = getLog(requestCommand.getClass());

            if (log.isInfoEnabled()) {
                log.info("Execute: " + (oneWay ? "oneWay " : "") + commandName +
                        " (conversationId: " + associatedId + ")" +
                        " with arguments " + commandArguments);
            }
            ServerCommand responseCommand;

            long startTime = System.currentTimeMillis();
            try {
                CommandHandlerManager commandMapper = (CommandHandlerManager)
                        Registry.getInstance().lookup("CommandHandlerMapper");
                // The handler is looked up from the Registry for each message.
                responseCommand = commandMapper.execute(requestCommand);
                // Committed only if the handler returns; otherwise the transaction is just closed
                // in finally.
                ct.commit();
            } catch (ServerCommandException e) {
                // Business exceptions go back to the caller inside an exception command.
                log.info("Business normal error occured executing " + commandName +
                        " with arguments " + commandArguments, e);
                responseCommand = new ServerCommandExceptionCommand(e);
            } catch (Throwable e) {
                AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR,
                        "System error occured executing " + commandName +
                        " with arguments " + commandArguments,
                        associatedId, null, null, e);
                // Any other Throwable is reported and answered with a localised
                // "server.UnexpectedError" carrying the transaction reference, which is read
                // before ct.close().
                ServerCommandException ex = new LocalisedCommandException(
                    ProductType.TPLUS,
                    "server.UnexpectedError", ct.getReference());
                responseCommand = new ServerCommandExceptionCommand(ex);
            } finally {
                if (log.isInfoEnabled()) {
                    log.info("Finished: " + commandName + " in " +
                            (System.currentTimeMillis() - startTime) + "ms");
                }
                // The transaction closes before the reply is packed, so packing and publishing
                // happen outside it.
                ct.close();
            }
            // Every response, including error responses, carries the request's nonce.
            responseCommand.setNonce(requestCommand.getNonce());

            if (!oneWay) {
                // Pack ServerCommand object into a buffer and publish it.
                Date publishTimestamp = Profiler.getInstance().startTimer();
                // Covers parsing and execution. Example: with commandTimeout 10000, a start at t=0
                // and execution done at t=10500 gives 10500 > 10000, so the reply is not sent even
                // though the transaction may already have committed.
                long waitedForFinishInMillis = publishTimestamp.getTime() - timestamp.getTime();
                // A duration exactly equal to commandTimeout still gets its reply sent.
                if (waitedForFinishInMillis <= commandTimeout) {
                    byte[] packedData = MessagePacker.packMessage(responseCommand);

                    SocketMessage responseMessage = new SocketMessage("CMD",
                            ATTRIBUTES_NAMES, new String[] {associatedId}, packedData);

                    // The reply goes back on the connection the request arrived on.
                    connectionRepository.publish(connectionId, responseMessage);
                    Profiler.getInstance().stopTimer(
                            "Commands",
                            "Packing and publishing command response",
                            publishTimestamp);
                } else {
                    AlertService.getInstance().reportError(
                            AuditEventType.COMMAND_TIMEOUT,
                            "Command execution skipped (delay " + waitedForFinishInMillis +
                            " ms exceeds " + commandTimeout + " ms timeout)",
                            associatedId, null, null);
                }
            }
        } catch (Exception e) {
            // No response is sent for these failures.
            AlertService.getInstance().reportError(AuditEventType.SYSTEM_ERROR,
                "System error in command processing.",
                associatedId, null, null, e);
        } finally {
            Profiler.getInstance().stopThreadProfiling("Commands",
                    commandName, profiler);
            // Measured from the start of onMessage, so it includes parsing, execution and
            // publishing.
            long waitedForFinishInMillis =
                    System.currentTimeMillis() - profiler.getStartTimestamp().getTime();
            // Log long transactions.
            long timeoutInMillisForProfiler = commandTimeout / 2;
            // Example: commandTimeout 10000 gives a threshold of 5000, so a 6000 ms run is stored
            // with the profiler and alerted.
            if (waitedForFinishInMillis > timeoutInMillisForProfiler) {
                String description = commandName + " " + associatedId +
                        " took " + waitedForFinishInMillis + "ms (arguments: " +
                        commandArguments + ")";
                Profiler.getInstance().storeProfiler(profiler, description);
                AlertService.getInstance().reportError(
                        AuditEventType.COMMAND_TIMEOUT,
                        commandName + " took " + waitedForFinishInMillis + "ms" +
                                " (arguments: " + commandArguments + ")",
                        associatedId, null, null);
            }
        }
    }

    /**
     * The lookup and the put are separate steps, so concurrent first calls for one class may each
     * create a Log; the later put wins.
     */
    private Log getLog(Class clazz) {
        Log log = (Log) logsByClasses.get(clazz);
        if (log == null) {
            log = LogFactory.getLog(clazz);
            logsByClasses.put(clazz, log);
        }
        return log;
    }
}
