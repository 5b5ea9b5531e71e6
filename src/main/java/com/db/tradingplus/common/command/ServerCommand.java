package com.db.tradingplus.common.command;

import com.db.tradingplus.common.domain.pk.ClientPK;
import com.db.tradingplus.common.domain.pk.UserPK;

import java.io.Serializable;

/**
 * Interface for Server Commands. A server command is an executable that is typically executed on the server side.
 */
public interface ServerCommand extends Serializable {

    /**
     * Returns the caller's sessionId
     *
     * @return long
     */
    long getSessionId();

    /**
     * Set the caller's sessionId
     *
     */
    void setSessionId(long sessionId);

    /**
     * Returns the caller's nodeId
     *
     * @return String
     */
    String getNodeId();

    /**
     * Set the caller's nodeId
     *
     */
    void setNodeId(String nodeId);

    /**
     * Returns the caller's userId
     *
     * @return String
     */
    public String getUserId();

    /**
     * Set the caller's userId
     *
     */
    public void setUserId(String userId);

    /**
     * Returns the caller's clientId
     *
     * @return String
     */
    public String getClientId();

    /**
     * Set the caller's clientId
     *
     */
    public void setClientId(String clientId);

    /**
     * Returns the caller's UserPK
     *
     * @return UserPK
     */
    UserPK getCallerUserPK();

    /**
     * Returns the caller's ClientPK
     *
     * @return ClientPK
     */
    ClientPK getCallerClientPK();

    /**
     * The breakdown of a server command into a readable format. This is mainly for logging purposes.
     */
    public String formatArguments();

    /**
     * Property used internally by server comm subsystem to associate replies with invocations.
     * @return long
     */
    public long getNonce();

    /**
     * Property used internally by server comm subsystem to associate replies with invocations.
     * @param nonce long
     */
    public void setNonce(long nonce);

    /**
     * The Execute of a server command.
     * @return ServerCommand return value
     * @throws ServerCommandException failure
     */
    public ServerCommand execute() throws ServerCommandException;
}
