/*
 * Runs a server command and returns the resulting command.
 */
package com.db.tradingplus.common.command;

public interface CommandHandlerManager {


    public ServerCommand execute(ServerCommand command) throws ServerCommandException;
}
