/*
 * Routes log4j events to registered notifiers. configure first checks that the global LogFactory
 * is a Log4JLogFactory and registers the inner appender with it. Unless a system property says not
 * to, configure also attaches the appender to the "com.db" and "ratesapi.fx" loggers. Each event
 * that reaches the appender becomes one text line, which is passed to every notifier in the shared
 * set through the method that matches its level.
 */
package com.db.tradingplus.common.services.apilogger;

import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.server.logging.Log4JLogFactory;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class ApiLoggerImpl implements Configurable, ApiLogger {

    /**
     * The copy-on-write set ignores a duplicate add, and its iterators walk a snapshot, so the
     * appender needs no lock while add and remove run on other threads.
     */
    private Set notifiers = new CopyOnWriteArraySet();
    private ClientNotifierAppender clientNotifierAppender = new ClientNotifierAppender();

    public void configure(Configuration configuration) throws ConfigurationException {
        LogFactory logFactory = LogFactory.getLogFactory();
        // Any other factory type aborts configuration with an IllegalStateException before an
        // appender is added anywhere.
        if (!(logFactory instanceof Log4JLogFactory)) {
            throw new IllegalStateException("LogFactory is not Log4JLogFactory");
        }
        // add our appender to the logging factory
        Log4JLogFactory log4JLogFactory = (Log4JLogFactory) logFactory;
        log4JLogFactory.addAppender(clientNotifierAppender);
        // add our appender to some loggers
        boolean doNotInitLogging = Boolean.getBoolean("fxapi.do.not.init.internal.logging");
        if (!doNotInitLogging) {
            Logger.getLogger("com.db").addAppender(clientNotifierAppender);
            Logger.getLogger("ratesapi.fx").addAppender(clientNotifierAppender);
        }
    }

    public synchronized void addLoggerNotifier(LoggerNotifier logger) {
        notifiers.add(logger);
    }

    public synchronized void removeLoggerNotifier(LoggerNotifier logger) {
        notifiers.remove(logger);
    }

    private class ClientNotifierAppender extends AppenderSkeleton {

        private volatile boolean closed = false;

        /**
         * Runs on the logging thread, and iterates a snapshot of the notifier set, so notifiers may
         * be added or removed meanwhile, also from inside a notification.
         */
        public void append(LoggingEvent loggingEvent) {
            // Once closed, events are dropped without reaching any notifier.
            if (closed) {
                return;
            }
            Level level = loggingEvent.getLevel();
            // The logger name comes first, then the message and the throwable's message, each
            // preceded by a space; e.g. logger "com.db.A", message "down" and throwable message
            // "refused" give "com.db.A down refused".
            StringBuffer message = new StringBuffer(loggingEvent.getLoggerName());
            if (loggingEvent.getMessage() != null) {
                message.append(" ").append(loggingEvent.getMessage());
            }
            if (loggingEvent.getThrowableInformation() != null) {
                message.append(" ").append(loggingEvent.getThrowableInformation().getThrowable().getMessage());
            }
            Iterator i = notifiers.iterator();
            while (i.hasNext()) {
                LoggerNotifier notifier = (LoggerNotifier) i.next();
                // Levels are compared by identity, and every level other than DEBUG, INFO and
                // WARN, such as ERROR or FATAL, goes to notifyError.
                if (level == Level.DEBUG) {
                    notifier.notifyDebug(message.toString());
                } else if (level == Level.INFO) {
                    notifier.notifyInfo(message.toString());
                } else if (level == Level.WARN) {
                    notifier.notifyWarning(message.toString());
                } else {
                    notifier.notifyError(message.toString());
                }
            }
        }

        /**
         * No layout is needed because the text is built directly from the event fields.
         */
        public boolean requiresLayout() {
            return false;
        }

        public void close() {
            closed = true;
        }
    }
}
