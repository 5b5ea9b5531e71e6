package com.db.tradingplus.common.command.log;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.comms.message.AppletLog;

/**
 * Command sent to server to provide a user log.
 * 
 */
public class PublishUserLogCommand extends AbstractServerCommand
{

    private static final long serialVersionUID = 1L;

    private AppletLog appletLog;

    /**
     * @return Returns the appletLog.
     */
    public AppletLog getAppletLog()
    {
        return appletLog;
    }

    /**
     * @param appletLog The appletLog to set.
     */
    public void setAppletLog(AppletLog appletLog)
    {
        this.appletLog = appletLog;
    }

    /**
     * The log body is left out of the formatted arguments, just as in GetUserLogCommand.
     */
    public String formatArguments()
    {
        return "";
    }

}
