/*
 * Callbacks that each receive one formatted log line, with one method per severity.
 */
package com.db.tradingplus.common.services.apilogger;

public interface LoggerNotifier {

    void notifyDebug(String debugMessage);

    void notifyInfo(String message);

    void notifyWarning(String message);

    void notifyError(String message);

}
