/*
 * Starts the command fixture with its registry, stops the Logouter found there, and waits up to 5
 * s for the fixture's handler to receive a LogoutCommand carrying the user-request reason and the
 * fixture's client id. The fixture is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.db.tradingplus.client.services.logouter;

import static org.junit.Assert.assertEquals;

import com.db.tradingplus.common.command.logout.LogoutCommand;
import com.db.tradingplus.common.services.commandexecutor.CommandsFixture;

import org.junit.Test;

public class LogouterTest {

    @Test(timeout = 10000)
    public void stopSendsTheLogout() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
        try {
            ((Logouter) CommandsFixture.lookup("Logouter")).stop();
            LogoutCommand logout = (LogoutCommand) CommandsFixture.handler().await(LogoutCommand.class, 5000);
            assertEquals("User request", logout.getReason());
            assertEquals("Client_1", logout.getClientId());
        } finally {
            CommandsFixture.stop();
        }
    }
}
