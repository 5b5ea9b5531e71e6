/*
 * Carries the id of the user whose trade affirmation emails are to be loaded, plus a slot for the
 * loaded UserTradeAffirmationEmailsTO. The two are set independently through plain setters.
 */
package com.db.tradingplus.common.command.email;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.server.services.email.domain.UserTradeAffirmationEmailsTO;

public class TradeAffirmationEmailsLoadCommand extends AbstractServerCommand
{

    private static final long serialVersionUID = 1L;

    private UserTradeAffirmationEmailsTO userTradeAffirmationEmailsTO;

    private String loadUserId;

    public String formatArguments()
    {
        // Only loadUserId is logged and the emails transfer object is left out. A null id prints
        // as "null".
        return new StringBuffer().append("loadUserId: ").append(loadUserId).toString();
    }

    public UserTradeAffirmationEmailsTO getUserTradeAffirmationEmailsTO()
    {
        return userTradeAffirmationEmailsTO;
    }

    public void setUserTradeAffirmationEmailsTO(UserTradeAffirmationEmailsTO emails)
    {
        userTradeAffirmationEmailsTO = emails;
    }

    public String getLoadUserId()
    {
        return loadUserId;
    }

    public void setLoadUserId(String userId)
    {
        this.loadUserId = userId;
    }
}
