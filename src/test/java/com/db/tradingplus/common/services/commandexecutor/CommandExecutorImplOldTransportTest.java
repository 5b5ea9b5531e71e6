/*
 * Starts the fixture from an old-transport-only registry and checks that a command sent through
 * the executor reaches the server handler and that its upper-case reply comes back.
 */
package com.db.tradingplus.common.services.commandexecutor;

import static org.junit.Assert.assertEquals;

import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.services.commandexecutor.CommandsFixture.EchoCommand;

import org.junit.Test;

/**
 * The command executor configured for the old transport only: commands go to the server's
 * remote command receiver.
 */
public class CommandExecutorImplOldTransportTest {

    @Test(timeout = 20000)
    public void executeGoesThroughTheRemoteCommandReceiver() throws Exception {
        CommandsFixture.start("com/db/tradingplus/common/services/commandexecutor/old-transport-registry.xml");
        try {
            CommandExecutor executor = (CommandExecutor) CommandsFixture.lookup("CommandExecutor");
            // The reply "OLD" is made by the handler, so the command reached it and the answer
            // came back.
            EchoCommand result = (EchoCommand) executor.execute(ProductType.TPLUS, new EchoCommand("old"));
            assertEquals("OLD", result.reply);
            // A wait of 0 ms finds only commands already kept: the handler must have run before
            // execute returned.
            assertEquals("Client_1", ((EchoCommand) CommandsFixture.handler().await(EchoCommand.class, 0)).getClientId());
        } finally {
            CommandsFixture.stop();
        }
    }
}
