/*
 * Checks the registry's command executor against the fixture's server handler, which serves
 * product TPLUS only. Tests share one registry, started and stopped once for the class. They cover
 * round trips, one-way sends, server refusals, and the timeout when FX gets no answer.
 */
package com.db.tradingplus.common.services.commandexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.comms.callwrapper.CallWrapperException;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.services.commandexecutor.CommandsFixture.EchoCommand;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The registry's command executor against the trading server's stand-in, which serves product T
 * only.
 */
public class CommandExecutorImplTest {

    /**
     * Shared by every test, since the registry is started once for the class.
     */
    private static CommandExecutor executor;

    @BeforeClass
    public static void startRegistry() throws Exception {
        // Cleared so the values read later can only come from this start.
        System.clearProperty("commands.refreshed.T");
        System.clearProperty("commands.refreshed.FX");
        CommandsFixture.start(CommandsFixture.REGISTRY);
        executor = (CommandExecutor) CommandsFixture.lookup("CommandExecutor");
    }

    @AfterClass
    public static void stopRegistry() {
        CommandsFixture.stop();
    }

    @Test(timeout = 10000)
    public void startRefreshesTheSessionOfEachProduct() throws Exception {
        assertEquals("true", System.getProperty("commands.refreshed.T"));
        // Only TPLUS is served, so the FX session reports it was not refreshed.
        assertEquals("false", System.getProperty("commands.refreshed.FX"));
    }

    @Test(timeout = 10000)
    public void executeReturnsTheServersResult() throws Exception {
        // The handler keeps commands from earlier tests, and await takes the first of the type, so
        // stale ones must go.
        CommandsFixture.handler().clear();
        EchoCommand result = (EchoCommand) executor.execute(ProductType.TPLUS, new EchoCommand("hello"));
        assertEquals("HELLO", result.reply);
        // The user id on the answer is expected to be the configured user "trader".
        assertEquals("trader", result.getUserId());
        EchoCommand handled = (EchoCommand) CommandsFixture.handler().await(EchoCommand.class, 0);
        assertEquals("Client_1", handled.getClientId());
        // The executor is expected to stamp the client id and session id 4711 on the command
        // before it is sent.
        assertEquals(4711, handled.getSessionId());
    }

    @Test(timeout = 10000)
    public void executeOneWayReachesTheServer() throws Exception {
        CommandsFixture.handler().clear();
        executor.executeOneWay(ProductType.TPLUS, new EchoCommand("one way"));
        // A one-way call may return before the server handles the command, so this waits up to
        // 5000 ms.
        EchoCommand handled = (EchoCommand) CommandsFixture.handler().await(EchoCommand.class, 5000);
        assertEquals("one way", handled.text);
    }

    @Test(timeout = 10000)
    public void serverExceptionIsThrownToTheCaller() throws Exception {
        try {
            executor.execute(ProductType.TPLUS, new EchoCommand("fail now"));
            fail();
        } catch (ServerCommandException e) {
            // The server's refusal message reaches the caller unchanged.
            assertEquals("Refused fail now", e.getMessage());
        }
    }

    @Test(timeout = 10000)
    public void noReplyWithinTheCommandTimeoutFails() throws Exception {
        long start = System.currentTimeMillis();
        try {
            // No one serves FX, so no answer comes back.
            executor.execute(ProductType.FX, new EchoCommand("lost"));
            fail();
        } catch (CallWrapperException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Command timeout"));
            // The call is expected to wait at least 1000 ms before the timeout.
            assertTrue(System.currentTimeMillis() - start >= 1000);
        }
    }
}
