/*
 * Contract for a serializable cache of Object arrays under string keys, each with a refresh flag;
 * per-key methods throw the checked StaticDataKeyDoesNotExistException when the key is not held.
 */
package com.db.tradingplus.common.data;

import com.db.tradingplus.common.data.exception.StaticDataKeyDoesNotExistException;

import java.io.Serializable;
import java.util.Enumeration;

public interface StaticDataCache extends Serializable {
    
    Object[] getData(String key) throws StaticDataKeyDoesNotExistException;
    
    void setData(String key, Object[] data) throws StaticDataKeyDoesNotExistException;
    
    void markForRefresh(String key) throws StaticDataKeyDoesNotExistException;

    void markAsUpdated(String key) throws StaticDataKeyDoesNotExistException;
    
    boolean isMarkedForRefresh(String key) throws StaticDataKeyDoesNotExistException;
    
    void prepareCacheForSendingToServer();
    
    Enumeration getKeys();

}
