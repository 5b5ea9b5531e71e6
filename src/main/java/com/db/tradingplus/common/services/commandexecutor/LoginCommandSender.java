package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.login.LoginCommand;
import com.db.tradingplus.common.login.LoginResult;

/**
 * Sends a LoginCommand and returns the resulting LoginResult; any failure is thrown as Exception.
 */
public interface LoginCommandSender {
    /**
     * This method sends login command and returns login result.
     */
    LoginResult sendLoginCommand(LoginCommand loginCommand) throws Exception;
}
