/*
 * Base for server commands: it holds the caller's user, client and node ids, builds caller keys
 * from them, and hands itself to the registered command handler to run. Subclasses supply only
 * formatArguments, which also shapes toString.
 */
package com.db.tradingplus.common.command;

import com.db.tradingplus.common.domain.pk.ClientPK;
import com.db.tradingplus.common.domain.pk.UserPK;
import com.db.tradingplus.common.system.Registry;

public abstract class AbstractServerCommand implements ServerCommand {
    private static final long serialVersionUID = 1;
    protected String userId;
    protected String clientId;
    protected String nodeId;
    /**
     * Nonce and session id are transient, so default Java serialization leaves them out and they
     * read back as 0.
     */
    private transient long nonce;
    private transient long sessionId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String id) {
        clientId = id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String id) {
        nodeId = id;
    }

    @Override
    public UserPK getCallerUserPK() {
        return UserPK.valueOf(userId, nodeId);
    }

    @Override
    public ClientPK getCallerClientPK() {
        return ClientPK.valueOf(clientId, nodeId);
    }

    @Override
    public long getNonce() {
        return nonce;
    }

    @Override
    public void setNonce(long nonce) {
        this.nonce = nonce;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public abstract String formatArguments();

    public final ServerCommand execute() throws ServerCommandException {
        // The handler is looked up under the registry name CommandHandlerService on every call,
        // and a registered object of another type fails the cast.
        CommandHandlerManager commandService = (CommandHandlerManager) Registry.getInstance().lookup("CommandHandlerService");
        return commandService.execute(this);
    }

    public final String toString() {
        // Strips the package, so com.a.FooCommand gives FooCommand; with no dot, lastIndexOf
        // returns -1 and the full name is kept.
        String commandName = getClass().getName().substring(getClass().getName().lastIndexOf(".")+1);
        String commandArguments = formatArguments();
        // formatArguments must not return null; an empty string yields, for example, FooCommand
        // without arguments.
        return commandName + (commandArguments.equals("") ? " without arguments" : " with arguments "+commandArguments);
    }
}
