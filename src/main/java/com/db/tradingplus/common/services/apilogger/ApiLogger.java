package com.db.tradingplus.common.services.apilogger;

/**
 * The service provides capability of notifying the customer assigned {@link LoggerNotifier loggers}. These will be notified whenever the ratesapi
 * level underlying logging is triggered. The service configuration modifies or initializes underlying logging capability to redirect all log messages
 * to registered {@link LoggerNotifier loggers}.
 * <p/>
 * At the moment, the only possible underlying logging facility is log4j.
 */
public interface ApiLogger {

    /**
     * Adds given logger to the service. It will be notified on all underlying logging facility event
     * If logger already present, nothing happens
     * @param logger Logger to add
     */
    public void addLoggerNotifier(LoggerNotifier logger);

    /**
     * Removes logger from service. THe logger will not be notified
     * about any underlying log events. If given logger is not registered, then nothing happens
     * @param logger  notifier to remove
     */
    public void removeLoggerNotifier(LoggerNotifier logger);

}
