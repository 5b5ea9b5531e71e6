/*
 * Contract for a handler that runs a ServerCommand and reports failure as a
 * ServerCommandException.
 */
package com.db.tradingplus.server.command;

import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;

public interface CommandHandler {
    void execute(ServerCommand serverCommand) throws ServerCommandException;
}
