/*
 * Marker type with no methods, implemented by ServerSocketCreatorImpl, the listening-socket
 * component.
 */
package com.db.tradingplus.common.services.socketconnection;

public interface ServerSocketCreator {
}
