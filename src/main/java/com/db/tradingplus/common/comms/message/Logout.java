/*
 * Serializable logout message holding a text message, a reason code and a session id. All three
 * are fixed in a constructor and only read back through getters, since the class has no setters.
 */
package com.db.tradingplus.common.comms.message;

import java.io.Serializable;

/**
 * Represents a logout
 *
 */
public class Logout implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String TYPE = "Logout";

    private String message;
    private String logoutReasonCode;
    private long sessionId;
    
    /**
     * CTOR
     * 
     * @param message
     * @param logoutReasonCode
     * @param sessionId
     */
    public Logout (String message, String logoutReasonCode, long sessionId) {
        this.sessionId = sessionId;
        this.message = message;
        this.logoutReasonCode = logoutReasonCode;
    }

    public Logout (String message, String logoutReasonCode) {
        // Chains to the three-argument constructor with a session id of 0, so getSessionId returns
        // 0 for any logout built this way.
        this(message,logoutReasonCode, 0);
    }
    
    /**
     * @return message or null
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * @return logout reason code
     */
    public String getLogoutReasonCode() {
        return logoutReasonCode;
    }

    public long getSessionId() {
        return sessionId;
    }
}
