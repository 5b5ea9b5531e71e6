/*
 * Checks the login sender that the registry builds, which is started once and shared by every test
 * in the class. The tests cover a login the server accepts, where the command that reaches the
 * fixture's handler carries a node id and client system info, and the logout that stopping the
 * sender sends. They also cover a login the server answers with an error, and a login sent while
 * the trading server is stopped. The last test checks that the token is masked in the logged
 * arguments.
 */
package com.db.tradingplus.common.services.commandexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.db.tradingplus.common.command.login.LoginCommand;
import com.db.tradingplus.common.command.logout.LogoutCommand;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login and logout of the registry's login sender through the trading server's stand-in.
 */
public class LoginCommandSenderImplTest {

    /**
     * Set once in startRegistry; the cast relies on the registry binding "LoginCommandSender" to
     * this implementation class.
     */
    private static LoginCommandSenderImpl sender;

    @BeforeClass
    public static void startRegistry() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
        // The lookup only works after the registry has started, so these two lines must stay in
        // this order.
        sender = (LoginCommandSenderImpl) CommandsFixture.lookup("LoginCommandSender");
    }

    @AfterClass
    public static void stopRegistry() {
        CommandsFixture.stop();
    }

    @Test(timeout = 10000)
    public void loginReturnsTheResultAndStopLogsOut() throws Exception {
        // Clearing first means the await below finds the command from this login, not one left
        // over from another test.
        CommandsFixture.handler().clear();
        LoginCommand login = new LoginCommand();
        login.setUserId("trader");
        assertNotNull(sender.sendLoginCommand(login));
        LoginCommand handled = (LoginCommand) CommandsFixture.handler().await(LoginCommand.class, 0);
        // The sender fills in the node id and the client info: the test sets only the user id.
        assertEquals("Node1", handled.getNodeId());
        assertNotNull(handled.getClientSystemInfo());

        // Stopping the sender must send a logout with the user-requested reason, and the await
        // allows time for it to arrive.
        sender.stop();
        LogoutCommand logout = (LogoutCommand) CommandsFixture.handler().await(LogoutCommand.class, 5000);
        assertEquals(LogoutCommand.USER_REQUESTED, logout.getLogoutReasonConde());
    }

    @Test(timeout = 10000)
    public void errorAnswerFailsTheLogin() throws Exception {
        LoginCommand login = new LoginCommand();
        // The server answers this user with an error, which the sender turns into a
        // RuntimeException prefixed "Login failed: ".
        login.setUserId("intruder");
        try {
            sender.sendLoginCommand(login);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Login failed: Unknown user intruder", e.getMessage());
        }
    }

    /** A login that times out while the server is down leaves no subscription: the next one, server back, succeeds. */
    @Test(timeout = 10000)
    public void loginAfterATimeoutSucceeds() throws Exception {
        // This sender is separate from the shared one and is configured with a 300 ms login
        // timeout, so waiting on the stopped server fails well inside the test's 10 s limit.
        LoginCommandSenderImpl quick = new LoginCommandSenderImpl();
        DefaultConfiguration conf = new DefaultConfiguration("component");
        DefaultConfiguration timeout = new DefaultConfiguration("loginTimeoutInMillis");
        timeout.setValue(300);
        conf.addChild(timeout);
        quick.configure(conf);
        LoginCommand login = new LoginCommand();
        login.setUserId("trader");
        Startable server = (Startable) CommandsFixture.lookup("TradingServer");
        // With the trading server stopped the login gets no answer, so the call ends in the
        // timeout error.
        server.stop();
        try {
            quick.sendLoginCommand(login);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Login timeout", e.getMessage());
        } finally {
            // The restart is in finally so the server runs again for the retry below and for later
            // tests, even if the assertion above fails.
            server.start();
        }
        // The same sender is used again, now with the server up.
        assertNotNull(quick.sendLoginCommand(login));
    }

    /** The arguments written to the logs do not show the single sign-on token. */
    @Test
    public void loggedArgumentsHideTheSingleSignOnToken() {
        LoginCommand login = new LoginCommand();
        login.setCleartrustToken("ct-token-42");
        // The formatted arguments double as the failure message, so a leak shows what was logged.
        assertFalse(login.formatArguments(), login.formatArguments().contains("ct-token-42"));
    }
}
