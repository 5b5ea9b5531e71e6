/*
 * Points RegistryImpl at a test registry.xml on the classpath and builds it once, then runs
 * commands through it. Service writes the user, client and node ids it sees into the NoteCommand's
 * note and returns the same command. A bare command carries its own user id with null client and
 * node. A CommandWrapper makes the command run with the wrapper's user, client and node.
 */
package com.db.tradingplus.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.server.system.RegistryImpl;

/**
 * Server-side dispatch: a command executes through the registry's "CommandHandlerService", a
 * wrapped command as its caller.
 */
public class CommandDispatchTest {

    @BeforeClass
    public static void startRegistry() throws Exception {
        // Set before the constructor runs, because RegistryImpl reads this property while
        // building. The path is read from the classpath unless a file of that name exists.
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "com/db/tradingplus/common/command/registry.xml");
        // The constructor stores itself as the registry instance, so the new object does not need
        // to be kept.
        new RegistryImpl();
    }

    @Test
    public void commandExecutesThroughCommandHandlerService() throws Exception {
        NoteCommand command = new NoteCommand();
        command.setUserId("u1");
        ServerCommand result = command.execute();
        // The handler returns the very object it received.
        assertSame(command, result);
        assertEquals("u1/null/null", command.note);
    }

    @Test
    public void wrappedCommandRunsAsItsCaller() throws Exception {
        NoteCommand command = new NoteCommand();
        command.setUserId("someone else");
        // Arguments are the command, product, client id, user id, node id and a flag. The note
        // "user1/client1/node1" confirms where each id lands.
        CommandWrapper result = new CommandWrapper(command, ProductType.TPLUS, "client1", "user1", "node1", false).execute();
        assertEquals("user1/client1/node1", ((NoteCommand) result.getCommand()).note);
        // The wrapper reports the caller's user id, not the "someone else" set on the inner
        // command.
        assertEquals("user1", result.getUserId());
    }

    public static class NoteCommand extends AbstractServerCommand {
        String note;

        public String formatArguments() {
            return "";
        }
    }

    /** The server program's handler service: notes the caller in the command. */
    public static class Service implements CommandHandlerManager {
        public ServerCommand execute(ServerCommand command) {
            ((NoteCommand) command).note = command.getUserId() + "/" + command.getClientId() + "/" + command.getNodeId();
            return command;
        }
    }
}
