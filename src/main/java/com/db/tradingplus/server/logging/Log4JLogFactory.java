/*
 * Builds a new Log4JLog around log4j's Logger on every getInstance call. Each Log method forwards
 * to Logger.log with the wrapper's class name as the caller name, so log4j's location info names
 * the code that called the Log rather than this wrapper. addAppender only collects appenders in
 * the list; nothing in this class attaches them to a logger.
 */
package com.db.tradingplus.server.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

/**
 * {@link LogFactory} over log4j 1.2.
 */
public class Log4JLogFactory extends LogFactory {

    /**
     * Guarded by the factory's monitor through the synchronized addAppender.
     */
    private final List appenders = new ArrayList();

    protected Log getInstance(String name) {
        // log4j returns one Logger per name, so several Log objects for a name share its level and
        // appenders.
        return new Log4JLog(Logger.getLogger(name));
    }

    /**
     * Adds the appender to the factory's list; the callers attach it to the loggers they choose
     * (on the root logger too, each of their events would reach it twice).
     */
    public synchronized void addAppender(Appender appender) {
        appenders.add(appender);
    }

    private static class Log4JLog implements Log {

        /**
         * log4j walks the stack to the frame just past this class, so this must name the class
         * that makes the log calls.
         */
        private static final String FQCN = Log4JLog.class.getName();

        private final Logger logger;

        Log4JLog(Logger logger) {
            this.logger = logger;
        }

        public void debug(Object message) {
            // A null throwable logs the message alone, without a stack trace.
            logger.log(FQCN, Level.DEBUG, message, null);
        }

        public void debug(Object message, Throwable t) {
            logger.log(FQCN, Level.DEBUG, message, t);
        }

        public void info(Object message) {
            logger.log(FQCN, Level.INFO, message, null);
        }

        public void info(Object message, Throwable t) {
            logger.log(FQCN, Level.INFO, message, t);
        }

        public void warn(Object message) {
            logger.log(FQCN, Level.WARN, message, null);
        }

        public void warn(Object message, Throwable t) {
            logger.log(FQCN, Level.WARN, message, t);
        }

        public void error(Object message) {
            logger.log(FQCN, Level.ERROR, message, null);
        }

        public void error(Object message, Throwable t) {
            logger.log(FQCN, Level.ERROR, message, t);
        }

        public void fatal(Object message) {
            logger.log(FQCN, Level.FATAL, message, null);
        }

        public void fatal(Object message, Throwable t) {
            logger.log(FQCN, Level.FATAL, message, t);
        }

        public boolean isDebugEnabled() {
            return logger.isDebugEnabled();
        }

        public boolean isInfoEnabled() {
            return logger.isInfoEnabled();
        }
    }
}
