/*
 * Checks that the client status report holds recent log lines. A "getLog" AppletLog delivered to
 * the user-message subscriber must make the reporter publish a PublishUserLogCommand to the server
 * handler. A second test builds reports on this thread while another thread logs for one second.
 */
package com.db.tradingplus.common.services.clientstatusreporter;

import static org.junit.Assert.assertTrue;

import com.db.tradingplus.common.command.log.PublishUserLogCommand;
import com.db.tradingplus.common.comms.message.AppletLog;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.CommandsFixture;

import org.junit.Test;

public class ClientStatusReporterImplTest {

    @Test(timeout = 10000)
    public void getLogIsAnsweredWithTheRecentLogLines() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
        try {
            // Logged before the request so the line is already in the report when it is built.
            LogFactory.getLog("com.db.test.Reporter").info("order 42 filled");
            ((CommandsFixture.UserMessages) CommandsFixture.lookup("DeprecatedMessageSubscriber"))
                    .deliver("getLog", new AppletLog("Client_1", "blotter", AppletLog.GET_LOG));
            // Waits up to 5000 ms; if nothing comes, await returns null and the next line fails
            // with a NullPointerException.
            PublishUserLogCommand published = (PublishUserLogCommand) CommandsFixture.handler()
                    .await(PublishUserLogCommand.class, 5000);
            String report = published.getAppletLog().getLogMessage();
            assertTrue(report, report.startsWith("REPORT"));
            // indexOf above 0 checks that the line sits after the "REPORT" start and ends with a
            // newline.
            assertTrue(report, report.indexOf("com.db.test.Reporter order 42 filled\n") > 0);
        } finally {
            CommandsFixture.stop();
        }
    }

    @Test(timeout = 10000)
    public void reportsTakenWhileAnotherThreadLogs() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
        try {
            ClientStatusReporterImpl reporter = (ClientStatusReporterImpl) CommandsFixture.lookup("ClientStatusReporter");
            final long end = System.currentTimeMillis() + 1000;
            // Logs for about 1000 ms, taken from the shared end time, while this thread keeps
            // building reports.
            Thread logging = new Thread(() -> {
                while (System.currentTimeMillis() < end) {
                    LogFactory.getLog("com.db.test.Reporter").info("tick");
                }
            });
            logging.start();
            // Reports are built again and again while the other thread is still logging.
            while (logging.isAlive()) {
                reporter.prepareClientStatusReport();
            }
            // The final report, built after the logger thread has finished, must still hold a tick
            // line.
            assertTrue(reporter.prepareClientStatusReport().indexOf("com.db.test.Reporter tick\n") > 0);
        } finally {
            CommandsFixture.stop();
        }
    }
}
