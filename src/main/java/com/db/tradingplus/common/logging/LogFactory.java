package com.db.tradingplus.common.logging;

import com.db.tradingplus.server.logging.Log4JLogFactory;

/**
 * Hands out {@link Log} instances from the logging backend in use (log4j by default).
 */
public abstract class LogFactory {

    /**
     * Fixed when the class loads. Every getLog goes to log4j, and nothing here replaces the
     * backend.
     */
    private static final LogFactory logFactory = new Log4JLogFactory();

    public static LogFactory getLogFactory() {
        return logFactory;
    }

    public static Log getLog(Class clazz) {
        return getLog(clazz.getName());
    }

    public static Log getLog(String name) {
        return logFactory.getInstance(name);
    }

    protected abstract Log getInstance(String name);
}
