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
            log.error("e", new IllegalStateException("broken"));
            assertEquals(Arrays.asList(new String[] {"debug ratesapi.fx.Test d", "info ratesapi.fx.Test i",
                    "warn ratesapi.fx.Test w", "error ratesapi.fx.Test e broken"}), lines);
        } finally {
            CommandsFixture.stop();
        }
    }
}
