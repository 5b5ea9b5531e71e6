/*
 * Abstract transaction handle with begin, commit, rollback and close operations, named read and
 * write JDBC connections, and caller and reference accessors. getInstance casts whatever the
 * Registry holds under CurrentTransaction.
 */
package com.db.tradingplus.server.services.transaction;

import com.db.tradingplus.common.system.Registry;

import java.sql.Connection;

public abstract class CurrentTransaction
{
    public abstract void begin(String caller);
    public abstract void setCommand(String command);
    public abstract void commit();
    public abstract void rollback();
    public abstract void close();    
    public abstract Connection getReadConnection(String name);
    public abstract Connection getWriteConnection(String name);
    public abstract String getCallerId();
    public abstract String getReference();
    public abstract boolean isStarted();
    public static CurrentTransaction getInstance()
    {
        return (CurrentTransaction)Registry.getInstance().lookup("CurrentTransaction");
    }
}
