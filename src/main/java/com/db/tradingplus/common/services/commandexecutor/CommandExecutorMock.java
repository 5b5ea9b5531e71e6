/*
 * Runs commands in-process for tests instead of sending them to a server, and counts executions
 * per request class. A handler registered at runtime takes precedence, then a handler from
 * configuration; with neither, the command runs its own execute(). configure() builds the
 * configured handlers, which survive start() and stop(), while those two calls discard runtime
 * handlers and counters. The methods that touch the runtime maps are synchronized on the instance.
 */
package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.comms.callwrapper.Manager;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.server.command.CommandHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * This service is for test purpose client-server communication.
 */
public class CommandExecutorMock implements CommandExecutor, Configurable, Startable {

    private static final Log log = LogFactory.getLog(CommandExecutorMock.class);

    /**
     * Filled once by configure() and never cleared.
     */
    private Map configuredCommandHandlersMap = new HashMap();
    /**
     * Runtime overrides added by tests; replaced with an empty map by start() and stop().
     */
    private Map commandHandlersMap = new HashMap();
    /**
     * Request class mapped to a Long execution count.
     */
    private Map commandCounters = new HashMap();

    /**
     * Each commandhandler child names a command class, which must implement ServerCommand, and a
     * handler class, which is created through its no-argument constructor. A duplicated command
     * class keeps the last handler. If the handler class is not a CommandHandler, the cast throws
     * ClassCastException, which is not converted here.
     */
    public void configure(Configuration conf) throws ConfigurationException {
        try {
            Configuration[] commandhandlers = conf.getChildren("commandhandler");
            for (int i = 0; i < commandhandlers.length; i++) {
                String command = commandhandlers[i].getAttribute("command");
                String code = commandhandlers[i].getAttribute("code");
                Class commandClass = Class.forName(command);
                if (!ServerCommand.class.isAssignableFrom(commandClass)) {
                    throw new ConfigurationException(command + " is not AbstractServerCommand");
                }
                CommandHandler handler = (CommandHandler)Class.forName(code).newInstance();
                configuredCommandHandlersMap.put(commandClass, handler);
            }
        } catch(ClassNotFoundException e) {
            throw new ConfigurationException("Class not found", e);
        } catch (IllegalAccessException e) {
            throw new ConfigurationException("Can not instantiate command handler", e);
        } catch (InstantiationException e) {
            throw new ConfigurationException("Can not instantiate command handler", e);
        }
    }

    public void start() {
        clearCache();
    }

    public void stop() {
        clearCache();
    }

    private synchronized void clearCache() {
        commandHandlersMap = new HashMap();
        commandCounters = new HashMap();
    }

    public synchronized void resetCounters() {
        commandCounters.clear();
    }

    /**
     * A class that has never been executed returns 0.
     */
    public synchronized long getCommandsCounter(Class clazz) {
        Long counter = (Long)commandCounters.get(clazz);
        return counter == null ? 0 : counter.longValue();
    }

    public synchronized void addCommandHandler(Class clazz, CommandHandler commandHandler) {
        commandHandlersMap.put(clazz, commandHandler);
    }

    public synchronized void removeCommandHandler(Class clazz) {
        commandHandlersMap.remove(clazz);
    }

    /**
     * Synchronized, so commands run one at a time, and the handler lookup and counter update
     * cannot interleave.
     */
    public synchronized ServerCommand execute(ProductType productType, ServerCommand requestCommand) throws ServerCommandException {
        CommandHandler commandHandler = (CommandHandler)commandHandlersMap.get(
                requestCommand.getClass());
        if (commandHandler == null) {
            commandHandler = (CommandHandler)configuredCommandHandlersMap.get(
                    requestCommand.getClass());
        }
        ServerCommand responseCommand;
        if (commandHandler == null) {
            // With no handler, the command's own execute() result becomes the response.
            responseCommand = requestCommand.execute();
        } else {
            // The handler's result is ignored; the handler is expected to change the request,
            // which is then returned as the response.
            commandHandler.execute(requestCommand);
            responseCommand = requestCommand;
        }
        // Counts by the request class, which can differ from the response class when the command
        // executes itself.
        Long counter = (Long)commandCounters.get(requestCommand.getClass());
        // First execution stores 1, the next 2, and so on.
        counter = counter == null ? new Long(1) : new Long(counter.longValue() + 1);
        commandCounters.put(requestCommand.getClass(), counter);
        return responseCommand;
    }

    public void executeOneWay(ProductType productType, ServerCommand requestCommand) {
        try {
            execute(productType, requestCommand);
        } catch (ServerCommandException e) {
            // Unlike the other executors, a failed one-way command is only logged and does not
            // reach the caller.
            log.info("Exception in command execution", e);
        }
    }
    
    /**
     * This is not supported for mock.
     */
    public Object lookup(String objectId, Class objectClass)
            throws Exception {
        throw new UnsupportedOperationException("lookup() is not supported for mock");
    }
    
    /**
     * This is not supported for mock.
     */
    public Manager getManager() {
        throw new UnsupportedOperationException("getManager() is not supported for mock");
    }

}
