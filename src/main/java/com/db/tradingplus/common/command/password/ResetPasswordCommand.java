package com.db.tradingplus.common.command.password;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.entity.TPlusUser;

/**
 * Command to reset the password of a user.
 */
public class ResetPasswordCommand
  extends AbstractServerCommand
{
	/**
	 * Null by default; a caller may also pass null, and formatArguments then prints "user: null".
	 */
	private static final long serialVersionUID = 1L;
	private TPlusUser user = null;
  /**
   * Never read or written by any method, so it stays false.
   */
  private boolean result = false;
  
  /**
   * @param user The user to reset the password for.
   */
  public ResetPasswordCommand(TPlusUser user)
  {
    this.user = user;
  }

  /**
   * @return The user to reset the password for.
   */
  public TPlusUser getUser()
  {
    return user;
  }

  public String formatArguments()
  {
    return new StringBuffer()
      .append("user: ")
      .append(this.user)
      .toString();
  }
}
