/*
 * Issues a logout for the TPLUS product when its Avalon container stops this component; starting
 * it does nothing.
 */
package com.db.tradingplus.client.services.logouter;

import com.db.tradingplus.common.command.logout.LogoutCommand;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.services.commandexecutor.CommandExecutor;
import com.db.tradingplus.common.system.Registry;

import org.apache.avalon.framework.activity.Startable;

/**
 * When the Logouter service stops, it runs the LogoutCommand through the CommandExecutor service
 */
public class Logouter implements Startable {

    public void start() { }

    public void stop() {
        CommandExecutor executor = (CommandExecutor) Registry.getInstance().lookup("CommandExecutor");
        // The reason text and message key are fixed for every stop, and the command goes through
        // the executor's one-way call, so no result is read back here.
        LogoutCommand logoutCommand = new LogoutCommand("User request", "userRequested.forcedLogout");
        executor.executeOneWay(ProductType.TPLUS, logoutCommand);
    }

}
