/*
 * Checks the mock command executor the registry starts. A command is run by its configured handler
 * or by a handler added at run time, and each execution is counted by the command's class.
 * Stopping the executor drops the added handler and resets the counts. A configuration naming a
 * class that is not a command must be rejected.
 */
package com.db.tradingplus.common.services.commandexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.junit.Test;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.command.CommandHandlerManager;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.command.CommandHandler;
import com.db.tradingplus.server.system.RegistryImpl;

/**
 * The mock executor started by the registry runs configured handlers, handlers added at run time
 * before them, and counts the commands.
 */
public class CommandExecutorMockTest {

    @Test
    public void runsConfiguredAndAddedHandlersAndCountsCommands() throws Exception {
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "com/db/tradingplus/common/services/commandexecutor/registry.xml");
        new RegistryImpl();
        // Cast to the mock class, so the registry's configuration must start CommandExecutorMock
        // under this name.
        CommandExecutorMock executor = (CommandExecutorMock) Registry.getInstance().lookup("CommandExecutor");

        Ping ping = new Ping();
        // The configured handler changes the command and the executor returns that same object.
        assertSame(ping, executor.execute(ProductType.TPLUS, ping));
        assertEquals("configured", ping.answer);

        executor.addCommandHandler(Ping.class, new CommandHandler() {
            public void execute(ServerCommand command) {
                ((Ping) command).answer = "added";
            }
        });
        executor.executeOneWay(ProductType.TPLUS, ping);
        // The answer is "added", so the configured handler does not get the last word once a
        // handler is added.
        assertEquals("added", ping.answer);
        // Both the two-way and the one-way call are counted.
        assertEquals(2, executor.getCommandsCounter(Ping.class));

        executor.stop();
        executor.execute(ProductType.TPLUS, ping);
        assertEquals("configured", ping.answer);
        // After stop, the configured handler runs again and the count restarts at 1, so stop drops
        // added handlers and counts.
        assertEquals(1, executor.getCommandsCounter(Ping.class));
    }

    /** A command without a handler runs itself; it is counted by its own class, not its answer's. */
    @Test
    public void commandThatRunsItselfIsCountedByItsClass() throws Exception {
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "com/db/tradingplus/common/services/commandexecutor/registry.xml");
        new RegistryImpl();
        CommandExecutorMock executor = (CommandExecutorMock) Registry.getInstance().lookup("CommandExecutor");

        // Unhandled is itself a Ping, so this holds whether the command or a new Ping comes back;
        // the count is kept under Unhandled.
        assertTrue(executor.execute(ProductType.TPLUS, new Unhandled()) instanceof Ping);
        assertEquals(1, executor.getCommandsCounter(Unhandled.class));
    }

    @Test
    public void configuredCommandMustBeServerCommand() {
        // Built in code, as a "commandhandler" child of a component, with a command class that is
        // not a server command.
        DefaultConfiguration handler = new DefaultConfiguration("commandhandler");
        handler.setAttribute("command", "java.lang.String");
        handler.setAttribute("code", Configured.class.getName());
        DefaultConfiguration config = new DefaultConfiguration("component");
        config.addChild(handler);
        try {
            new CommandExecutorMock().configure(config);
            fail();
        } catch (ConfigurationException e) {
            // Rejected while configuring, with the class name in the message.
            assertEquals("java.lang.String is not AbstractServerCommand", e.getMessage());
        }
    }

    public static class Ping extends AbstractServerCommand {
        /**
         * Written by the handlers and read by the tests.
         */
        String answer;

        public String formatArguments() {
            return "";
        }
    }

    public static class Unhandled extends Ping {
    }

    /** The server program's handler service: answers with a new Ping. */
    public static class Service implements CommandHandlerManager {
        /**
         * Returns a new Ping whatever command it gets.
         */
        public ServerCommand execute(ServerCommand command) {
            return new Ping();
        }
    }

    public static class Configured implements CommandHandler {
        /**
         * Casts to Ping, so it applies only to Ping commands and their subclasses.
         */
        public void execute(ServerCommand command) {
            ((Ping) command).answer = "configured";
        }
    }
}
