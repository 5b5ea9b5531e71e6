/*
 * Abstract audit entry point. Callers get the implementation registered under the name AuditTrail,
 * then record events, alerts or property changes against a user or client.
 */
package com.db.tradingplus.server.services.audittrail;

import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.domain.Alert;
import com.db.tradingplus.server.domain.AuditEventType;

public abstract class AuditTrail
{
  public static AuditTrail getInstance()
  {
    return (AuditTrail)Registry.getInstance().lookup("AuditTrail");
  }
  
  public abstract void audit(AuditEventType type, String client, String comment);
  
  public abstract void audit(Alert alert);
  
  public abstract void audit(AuditEventType type, String userId, String comment, String property, String value);
}
