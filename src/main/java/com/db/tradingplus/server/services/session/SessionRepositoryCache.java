/*
 * Contract for reaching Session objects by user key or by session id, listing active sessions
 * overall or for one client, and refreshing a single session by either key.
 */
package com.db.tradingplus.server.services.session;

import com.db.tradingplus.common.domain.pk.ClientPK;
import com.db.tradingplus.common.domain.pk.UserPK;
import com.db.tradingplus.server.domain.Session;

public interface SessionRepositoryCache
{
  public Session findOrCreateSessionByUserPK(UserPK userPK);
  public Session findOrCreateSessionBySessionId(long sessionId);
  public Session[] findActiveSessionsByClientPK(ClientPK clientPK);
  public Session[] findActiveSessions();
  public void refreshSessionBySessionId(long sessionId);
  public void refreshSessionByUserPK(UserPK userPK);
}
