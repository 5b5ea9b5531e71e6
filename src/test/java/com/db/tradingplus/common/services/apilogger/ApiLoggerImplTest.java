/*
 * Checks that log events reach the notifiers registered with the registry's ApiLogger, one call
 * per level with the logger name before the text. A second test registers a notifier that adds
 * another notifier from inside its first notification. It checks that the added notifier first
 * hears the next event and that the notifiers already registered keep getting every event. Each
 * test starts the shared fixture and stops it in a finally block.
 */
package com.db.tradingplus.common.services.apilogger;

import static org.junit.Assert.assertEquals;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.CommandsFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ApiLoggerImplTest {

    @Test(timeout = 10000)
    public void logEventsReachTheNotifiersByLevel() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
        try {
            // Filled from the notifier callbacks and compared once all four log calls have
            // returned.
            final List lines = new ArrayList();
            ApiLogger apiLogger = (ApiLogger) CommandsFixture.lookup("ApiLogger");
            apiLogger.addLoggerNotifier(new LoggerNotifier() {
                public void notifyDebug(String message) {
                    add("debug " + message);
                }

                public void notifyInfo(String message) {
                    add("info " + message);
                }

                public void notifyWarning(String message) {
                    add("warn " + message);
                }

                public void notifyError(String message) {
                    add("error " + message);
                }

                private void add(String line) {
                    // the registry's own components log too
                    if (line.indexOf("ratesapi.fx.Test") >= 0) {
                        lines.add(line);
                    }
                }
            });
            Log log = LogFactory.getLog("ratesapi.fx.Test");
            log.debug("d");
            log.info("i");
            log.warn("w");
            // The throwable's message is expected after the text, as "e broken" in the error line.
            log.error("e", new IllegalStateException("broken"));
            // The order matches the calls, one line per level, each with the logger name followed
            // by the text.
            assertEquals(Arrays.asList(new String[] {"debug ratesapi.fx.Test d", "info ratesapi.fx.Test i",
                    "warn ratesapi.fx.Test w", "error ratesapi.fx.Test e broken"}), lines);
        } finally {
            CommandsFixture.stop();
        }
    }

    @Test(timeout = 10000)
    public void aNotificationMayAddANotifier() throws Exception {
        CommandsFixture.start(CommandsFixture.REGISTRY);
        try {
            final ApiLogger apiLogger = (ApiLogger) CommandsFixture.lookup("ApiLogger");
            // Not registered directly: first adds it while handling the "one" event.
            final Infos second = new Infos(null, null);
            Infos first = new Infos(apiLogger, second);
            Infos other = new Infos(null, null);
            apiLogger.addLoggerNotifier(first);
            // Registered after first, so it shows whether adding a notifier during a dispatch
            // disturbs the notifiers still to be called.
            apiLogger.addLoggerNotifier(other);
            Log log = LogFactory.getLog("ratesapi.fx.Test");
            log.info("one");
            log.info("two");
            assertEquals("[ratesapi.fx.Test one, ratesapi.fx.Test two]", first.lines.toString());
            // other saw both lines, so the dispatch in progress still reached it.
            assertEquals(first.lines, other.lines);
            // second missed "one", the event during which it was added, and got only "two".
            assertEquals("[ratesapi.fx.Test two]", second.lines.toString());
        } finally {
            CommandsFixture.stop();
        }
    }

    /**
     * Keeps the info lines of ratesapi.fx.Test; at the first one it adds the notifier it is given.
     */
    private static class Infos implements LoggerNotifier {
        /**
         * Raw list, read directly by the test after logging.
         */
        final List lines = new ArrayList();
        private final ApiLogger apiLogger;
        /**
         * Cleared after use, so the notifier is added only once even though more info lines
         * arrive.
         */
        private LoggerNotifier toAdd;

        Infos(ApiLogger apiLogger, LoggerNotifier toAdd) {
            this.apiLogger = apiLogger;
            this.toAdd = toAdd;
        }

        public void notifyInfo(String message) {
            // Other components log through the same logger, so only this test's logger name is
            // kept.
            if (message.startsWith("ratesapi.fx.Test")) {
                lines.add(message);
                if (toAdd != null) {
                    apiLogger.addLoggerNotifier(toAdd);
                    toAdd = null;
                }
            }
        }

        public void notifyDebug(String message) {
        }

        public void notifyWarning(String message) {
        }

        public void notifyError(String message) {
        }
    }
}
