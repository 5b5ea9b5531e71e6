package com.db.tradingplus.server.domain;

import com.db.tradingplus.common.domain.AlertTO;
import com.db.tradingplus.common.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contains Alerts information.
 *
 */
public class Alert {
    private AuditEventType eventType;
    private String message;

    private String associatedId;

    private String userId;
    private String nodeId;

    private Throwable throwable;
    /**
     * Set when the alert is created, not when it is raised or sent; the no-argument constructor
     * also stamps it.
     */
    private Date raisedTimeStamp = new Date();

    public Alert() {
    }

    /**
     * Constructs a new Alert.
     *
     * @param eventType AuditEventType
     * @param message   String
     */
    public Alert(AuditEventType eventType, String message) {
        this(eventType, message, null, null, null, null);
    }

    /**
     * Constructs a new Alert.
     *
     * @param eventType    AuditEventType
     * @param message      String
     * @param associatedId String
     * @param userId       String
     * @param nodeId       String
     */
    public Alert(AuditEventType eventType, String message, String associatedId, String userId, String nodeId) {
        this(eventType, message, associatedId, userId, nodeId, null);
    }

    /**
     * @param eventType    Type of event, e.g. deliver failure.
     * @param message      Details of event.
     * @param associatedId Message or subscription message id etc.
     * @param userId       UserName who triggered the Alert, if relevant.
     * @param nodeId       Node where Alert happened, if relevant.
     * @param throwable    Throwable of event.
     */
    public Alert(AuditEventType eventType, String message, String associatedId, String userId, String nodeId, Throwable throwable) {
        this.eventType = eventType;
        this.message = message;
        this.associatedId = associatedId;
        this.userId = userId;
        this.nodeId = nodeId;
        this.throwable = throwable;
    }

    /**
     * Returns the eventType.
     *
     * @return AuditEventType
     */
    public AuditEventType getEventType() {
        return eventType;
    }

    /**
     * Returns the message.
     *
     * @return String
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the userId.
     *
     * @return String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the nodeId.
     *
     * @return String
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * Returns the associatedId.
     *
     * @return String
     */
    public String getAssociatedId() {
        return associatedId;
    }

    /**
     * Returns the throwable.
     *
     * @return Throwable
     */
    public Throwable getThrowable() {
        // Callers must check hasThrowable first, since a missing throwable is an error here rather
        // than null.
        if (throwable == null) {
            throw new IllegalStateException("Throwable is null");
        }
        return throwable;
    }

    /**
     * Returns the raisedTimeStamp.
     *
     * @return Date
     */
    public Date getRaisedTimeStamp() {
        return raisedTimeStamp;
    }

    /**
     * Set the eventType.
     *
     * @param eventType The eventType to set
     */
    public void setEventType(AuditEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Set the message.
     *
     * @param message The message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Set the associatedId.
     *
     * @param associatedId The associatedId to set
     */
    public void setAssociatedId(String associatedId) {
        this.associatedId = associatedId;
    }

    /**
     * Set the userId.
     *
     * @param userId The userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Set the nodeId.
     *
     * @param nodeId The nodeId to set
     */
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Set the throwable.
     *
     * @param throwable The throwable to set
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean hasThrowable() {
        return throwable != null;
    }

    public static String buildMessageFromKeyValues(String reasonMessage, String[] keys, Object[] values) {
        // Keys and values are paired by index, so their lengths must match; null arrays throw
        // NullPointerException.
        if (keys.length != values.length) {
            throw new RuntimeException("Keys and values should be of the same size: keys = " + Utilities.arrayToString(keys) + "; values = "
                    + Utilities.arrayToString(values));
        }
        StringBuffer ret = new StringBuffer();

        // Example: reason "timeout", keys {"a","b"}, values {1,2} gives "Reason: timeout; [a=1,
        // b=2]"; empty arrays give "Reason: timeout; []".
        ret.append("Reason: " + reasonMessage + "; [");
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                ret.append(", ");
            }
            ret.append(keys[i] + "=" + values[i]);
        }
        ret.append("]");

        return ret.toString();
    }

    public AlertTO createTO() {
        AlertTO alertTO = new AlertTO();
        // Fails with NullPointerException when eventType was never set, for example after the
        // no-argument constructor.
        alertTO.setEventType(eventType.getName());
        alertTO.setMessage(message);
        alertTO.setUserId(userId);
        alertTO.setNodeId(nodeId);
        alertTO.setAssociatedId(associatedId);
        // The throwable is not carried into the transfer object.
        alertTO.setRaisedTimeStamp(raisedTimeStamp);
        return alertTO;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer out = new StringBuffer();

        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS zzz", Locale.UK);
        // Times are always shown in London time, whatever the JVM default zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));

        out.append("[" + dateFormat.format(raisedTimeStamp) + "]");

        out.append(" " + eventType);
        out.append(" - " + message);

        if (throwable != null && throwable.getMessage() != null) {
            out.append(" - " + throwable.getMessage());
        }

        // The node is appended only together with a non-empty user, giving "User: user@node".
        if (userId != null && !userId.equals("")) {
            out.append(", User: " + userId);

            if (nodeId != null && !nodeId.equals("")) {
                out.append("@" + nodeId);
            }
        }

        // Unlike the user and node checks, an empty associatedId is still printed.
        if (associatedId != null) {
            out.append(", Id: " + associatedId);
        }

        return out.toString();
    }

    public String format() {
        return toString();
    }
}
