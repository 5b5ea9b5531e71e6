package com.db.tradingplus.common.command.log;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.comms.message.AppletLog;

/**
 * Command sent to server to get a user log.
 * 
 */
public class GetUserLogCommand extends AbstractServerCommand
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
     * The log content is never added to the formatted arguments, since it may be large.
     */
    public String formatArguments()
    {
        return "";
    }

}
