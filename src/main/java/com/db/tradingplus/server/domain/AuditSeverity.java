/*
 * Defines the two audit severities, INFO and ERROR, as enum constants in their own registry;
 * AuditEventType gives one to each event type.
 */
package com.db.tradingplus.server.domain;

import java.util.Vector;

public class AuditSeverity extends com.db.tradingplus.common.util.enum_.Enum
{
    private static final long serialVersionUID = 2139688070544199013L;
    private static Vector values = new Vector();
    
    /**
     * Ordinals are passed explicitly here rather than counted.
     */
    public static final AuditSeverity INFO = new AuditSeverity(values, "INFO", 0);
    public static final AuditSeverity ERROR = new AuditSeverity(values, "ERROR", 1);
	
	public AuditSeverity(Vector values, String aName, int aOrdinal)
	{
		super(values, aName, aOrdinal);
	}
    
}
