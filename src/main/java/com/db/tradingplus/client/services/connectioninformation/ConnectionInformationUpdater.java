/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.db.tradingplus.client.services.connectioninformation;

public interface ConnectionInformationUpdater { }
