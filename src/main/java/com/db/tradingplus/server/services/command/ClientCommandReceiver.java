package com.db.tradingplus.server.services.command;

/**
 * Defines the interface for the command receiver
 */
public interface ClientCommandReceiver
{

}
