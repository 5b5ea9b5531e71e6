/*
 * Carries a UserTradeAffirmationEmailsTO to be saved, exposed through a getter and a setter.
 */
package com.db.tradingplus.common.command.email;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.server.services.email.domain.UserTradeAffirmationEmailsTO;

public class TradeAffirmationEmailsSaveCommand extends AbstractServerCommand
{
	private static final long serialVersionUID = 1L;

    private UserTradeAffirmationEmailsTO userTradeAffirmationEmailsTO;

	public String formatArguments()
	{
		// Logs only the user id of the held object. The null check lets an unset command format as
		// "userId: null" instead of throwing.
		return new StringBuffer().append("userId: ").append(userTradeAffirmationEmailsTO !=null ? userTradeAffirmationEmailsTO.getUserId():null).toString();
	}

    public UserTradeAffirmationEmailsTO getUserTradeAffirmationEmailsTO()
    {
        return userTradeAffirmationEmailsTO;
    }

    public void setUserTradeAffirmationEmailsTO(UserTradeAffirmationEmailsTO emails)
    {
        userTradeAffirmationEmailsTO = emails;
    }   

}
