package com.db.tradingplus.common.services.userauthenticator;

import com.db.tradingplus.common.comms.nirvana.ChannelFactory;

/**
 * The logged-in user's identity and session, registered as "UserAuthenticator" by the client
 * program.
 */
public interface UserAuthenticator {

    String getUserId();

    String getClientId();

    String getNodeId();

    long getSessionId();

    /**
     * Raw key bytes, the form MessagePacker.packCommand takes as its sessionKey.
     */
    byte[] getSessionKey();

    ChannelFactory getChannelFactory();

    String getUserSynchChannel();
}
