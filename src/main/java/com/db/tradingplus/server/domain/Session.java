/*
 * Holds the server-side state of one login session: the user and client keys, GUI type, realm,
 * nirvanaSessionId, session key, and the login, logout and heartbeat times. Identity rests on
 * sessionId alone, which is set at construction and never changed, so equals and hashCode ignore
 * every other field. Several fields are mandatory once read: their getters throw when the value
 * was never set and their setters reject null, so callers must set them before use. toString reads
 * fields directly so it can print a partly filled session.
 */
package com.db.tradingplus.server.domain;

import com.db.tradingplus.common.domain.pk.ClientPK;
import com.db.tradingplus.common.domain.pk.UserPK;
import com.db.tradingplus.common.enum_.GuiType;
import com.db.tradingplus.common.util.Stringifier;

import java.util.Date;

public class Session {

    private UserPK userPK;
    private ClientPK clientPK;
    private boolean loggedIn = false;
    private Date loginTimestamp;
    private Date logoutTimestamp;

    private long sessionId;
    private String nirvanaSessionId;
    private byte[] sessionKey;
    private GuiType guiType;
    private String realmUrl;
    private boolean persisted;
    private Date lastHeartbeatTimestamp;
    private String logoutReason;

    /**
     * A session built this way has sessionId 0, so all such sessions compare equal and share hash
     * code 0.
     */
    public Session() {
        this(0);
    }

    public Session(long sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * The getters for userPK and clientPK throw a RuntimeException rather than return null, so
     * they only work after setUserClient has run.
     */
    public UserPK getUserPK() {
        if (userPK == null) {
            throw new RuntimeException("userPK can not be null");
        }

        return userPK;
    }

    public ClientPK getClientPK() {
        if (clientPK == null) {
            throw new RuntimeException("clientPK can not be null");
        }

        return clientPK;
    }

    /**
     * Both keys are set together so the pair always shares one nodeId; if any argument is
     * rejected, neither field changes.
     */
    public void setUserClient(UserPK userPK, ClientPK clientPK) {
        if (userPK == null) {
            throw new IllegalArgumentException("userPK can not be null");
        }

        if (clientPK == null) {
            throw new IllegalArgumentException("clientPK can not be null");
        }

        // A user key and a client key from different nodes are rejected, and the message carries
        // both formatted keys.
        if (!userPK.getNodeId().equals(clientPK.getNodeId())) {
            throw new IllegalArgumentException(new StringBuffer().append("userPK and clientPK have different nodeId: ").append("userPK=").append(userPK.format())
                    .append(", ").append("clientPK=").append(clientPK.format())
                    .toString());
        }

        this.userPK = userPK;
        this.clientPK = clientPK;
    }

    public GuiType getGuiType() {
        if (guiType == null) {
            throw new IllegalStateException("guiType can not be null");
        }

        return guiType;
    }

    public void setGuiType(GuiType guiType) {
        if (guiType == null) {
            throw new IllegalArgumentException("guiType can not be null");
        }

        this.guiType = guiType;
    }

    public String getRealmUrl() {
        if (realmUrl == null) {
            throw new IllegalStateException("realmUrl can not be null");
        }

        return realmUrl;
    }

    public void setRealmUrl(String realmUrl) {
        if (realmUrl == null) {
            throw new IllegalArgumentException("realmUrl can not be null");
        }

        this.realmUrl = realmUrl;
    }

    public Date getLoginTimestamp() {
        return loginTimestamp;
    }

    public void setLoginTimestamp(Date loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }


    public Date getLogoutTimestamp() {
        return logoutTimestamp;
    }

    public void setLogoutTimestamp(Date logoutTimestamp) {
        this.logoutTimestamp = logoutTimestamp;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getNirvanaSessionId() {
        if (nirvanaSessionId == null) {
            throw new RuntimeException("NirvanaSessionId can not be null");
        }

        return nirvanaSessionId;
    }

    public void setNirvanaSessionId(String nirvanaSessionId) {
        if (nirvanaSessionId == null) {
            throw new RuntimeException("NirvanaSessionId can not be null");
        }

        this.nirvanaSessionId = nirvanaSessionId;
    }

    /**
     * The stored array itself is returned, so changes a caller makes to it show in the session.
     */
    public byte[] getSessionKey() {
        if (sessionKey == null) {
            throw new RuntimeException("SessionKey can not be null");
        }

        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        if (sessionKey == null) {
            throw new RuntimeException("SessionKey can not be null");
        }

        this.sessionKey = sessionKey;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public Date getLastHeartbeatTimestamp() {
        return lastHeartbeatTimestamp;
    }

    public void setLastHeartbeatTimestamp(Date lastHeartbeatTimestamp) {
        this.lastHeartbeatTimestamp = lastHeartbeatTimestamp;
    }

    public String getLogoutReason() {
        return logoutReason;
    }

    public void setLogoutReason(String logoutReason) {
        this.logoutReason = logoutReason;
    }

    /**
     * Reads the field directly, so it throws NullPointerException when nirvanaSessionId was never
     * set, rather than the getter's RuntimeException; it returns true for any id beginning with
     * "FIX".
     */
    public boolean isFixSession() {
        return nirvanaSessionId.startsWith("FIX");
    }

    /**
     * Casting the long keeps only its low 32 bits, e.g. sessionId 4294967297 hashes to 1; equal
     * ids still give equal hashes.
     */
    public int hashCode() {
        return (int) sessionId;
    }

    /**
     * Only sessionId is compared; instanceof admits subclasses and returns false for null.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Session)) {
            return false;
        }

        return ((Session) obj).getSessionId() == sessionId;
    }

    /**
     * Fields are read directly, with null checks on the keys, so logging a partly built session
     * never reaches the throwing getters.
     */
    public String toString() {
        Stringifier buffer = new Stringifier(this);
        buffer.add("userPK", userPK == null ? null : userPK.format());
        buffer.add("clientPK", clientPK == null ? null : clientPK.format());
        buffer.add("sessionId", sessionId);
        buffer.add("guiType", guiType);
        buffer.add("realm", realmUrl);
        buffer.add("nirvanaSessionId", nirvanaSessionId);
        buffer.add("loggedIn", loggedIn);
        buffer.add("login", loginTimestamp);
        buffer.add("logout", logoutTimestamp);
        buffer.add("persisted", persisted);
        buffer.add("lastHeartbeatTimestamp", lastHeartbeatTimestamp);
        buffer.add("logoutReason", logoutReason);
        return buffer.toString();
    }

}
