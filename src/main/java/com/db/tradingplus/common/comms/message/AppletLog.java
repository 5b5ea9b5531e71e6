package com.db.tradingplus.common.comms.message;

import java.io.Serializable;

/**
 * A request to publish the log to itself or others. 
 *
 */
public class AppletLog implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A subscriber has asked to be updated with our log messages
     */
    public static final String GET_LOG = "getLog";

    /**
     * A subscriber is publishing to us the latest logs we have asked for.
     */
    public static final String PUBLISH_LOG = "publishLog";

    /**
     * The method name
     */
    private String methodName;
    

    private String clientID;

    private String moduleName;

    /**
     * Not set by the constructor; it stays null until setTargetID is called.
     */
    private String targetID;

    /**
     * Not set by the constructor; it stays null until setLogMessage is called.
     */
    private String logMessage;

    /**
     * methodName is expected to be GET_LOG or PUBLISH_LOG, though the constructor does not check
     * it.
     */
    public AppletLog(String clientID, String moduleName, String methodName) {
        this.clientID = clientID;
        this.moduleName = moduleName;
        this.methodName = methodName;
    }

    /**
     * @return logMessage
     */
    public String getLogMessage() {
        return logMessage;
    }

    /**
     * @param logMessage
     *            sets the log message
     */
    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }

    /**
     * @return clientID
     */
    public String getClientID() {
        return clientID;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
