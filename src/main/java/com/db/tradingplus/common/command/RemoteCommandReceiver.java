package com.db.tradingplus.common.command;

import com.db.tradingplus.common.comms.callwrapper.CallWrapperException;
import com.db.tradingplus.common.comms.callwrapper.CallWrapperRemote;

/**
 * Interface enabling the remote invocation of a command.
 */
public interface RemoteCommandReceiver extends CallWrapperRemote {


    /**
     * Both the registering side and the calling side must use exactly this string.
     */
    static final String NAME = "REMOTE_COMMAND_RECEIVER";


    /**
     * Executes the server command.
     *
     * @return wrapper returned from the server side
     * @throws CallWrapperException
     *                               failure in wrapper
     * @throws ServerCommandException failure in command
     */
    CommandWrapper execute(CommandWrapper commandWrapper) throws CallWrapperException, ServerCommandException;
}
