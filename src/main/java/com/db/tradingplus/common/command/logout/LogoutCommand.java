/*
 * Carries a logout request to the server. It holds a required free-text reason, an optional reason
 * code that falls back to USER_REQUESTED when none was given, and a session id set afterwards
 * through its setter; formatArguments reports only the reason.
 */
package com.db.tradingplus.common.command.logout;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.util.Assert;

public class LogoutCommand
extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;
	private String reason;

    public static final String LOGGED_OUT_BY_ADMIN = "admin.forcedLogout";
    public static final String USER_REQUESTED = "userRequested.forcedLogout";
    public static final String STALE_SESSION = "staleSession.forcedLogout";
    public static final String MULTIPLE_SESSION = "multipleSesison.forcedLogout";

    private String logoutReasonCode;
    private long sessionId;

    public LogoutCommand(
        String reason,
        String logoutReasonCode)
        {
          // A null reason is rejected here, while the reason code may be null.
          Assert.notNull("reason", reason);

          this.reason = reason;
          this.logoutReasonCode = logoutReasonCode;
        }

    public String getReason() {
      return reason;
    }

    public String getLogoutReasonConde() {
      // A null code, as in new LogoutCommand("bye", null), reads back as USER_REQUESTED.
      if (logoutReasonCode == null) {
        return USER_REQUESTED;
      }
      return logoutReasonCode;
    }

    public String formatArguments() {
      return reason;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long id) {
        this.sessionId = id;
    }
}
