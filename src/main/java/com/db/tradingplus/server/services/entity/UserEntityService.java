/*
 * Adds a write that also takes a user id, and a call that sends mail for a TPlusUser and can fail
 * with MailException.
 */
package com.db.tradingplus.server.services.entity;

import com.db.tradingplus.common.entity.TPlusUser;
import com.db.tradingplus.server.entity.EntityException;
import com.db.tradingplus.server.services.mail.MailException;

public interface UserEntityService extends EntityService
{
  public void write(Object entity, String userId) throws EntityException;
  public void sendMail(TPlusUser user) throws MailException;
}
