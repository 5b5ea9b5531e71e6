/*
 * Keeps a fixed set of keys, each mapped to a private Data holder with an Object array and a
 * refresh flag. The keys are set once in the constructor and no method adds more, so every per-key
 * method checks membership and throws for any other key. Any setData flips its key back to marked
 * for refresh, so callers that store real data must then call markAsUpdated;
 * mergeOldCacheWithRefreshedCache and prepareCacheForSendingToServer both do this.
 */
package com.db.tradingplus.common.data;

import com.db.tradingplus.common.data.exception.StaticDataKeyDoesNotExistException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class StaticDataCacheImpl implements StaticDataCache {
    
    private static final long serialVersionUID = 1L;
    /**
     * Status values stored in Data.status; only these two are ever assigned.
     */
    private static final int MARK_FOR_REFRESH = 0;
    private static final int MARK_AS_UPDATED = 1;
    
    private Hashtable staticData = new Hashtable();
    
    /**
     * A null array throws NullPointerException, and a repeated key leaves one entry since
     * Hashtable keys are unique.
     */
    public StaticDataCacheImpl(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            staticData.put(keys[i], new Data());
        }
    }

    public Object[] getData(String key) throws StaticDataKeyDoesNotExistException {
        if (staticData.containsKey(key)) {
            return ((Data) staticData.get(key)).getData();
        } else {
            throw new StaticDataKeyDoesNotExistException(key);
        }
    }

    public void setData(String key, Object[] data) throws StaticDataKeyDoesNotExistException {
        if (staticData.containsKey(key)) {
            ((Data) staticData.get(key)).setData(data);
        } else {
            throw new StaticDataKeyDoesNotExistException(key);
        }
    }

    public void markForRefresh(String key) throws StaticDataKeyDoesNotExistException {
        if (staticData.containsKey(key)) {
            ((Data) staticData.get(key)).markForRefesh();
        } else {
            throw new StaticDataKeyDoesNotExistException(key);
        }
    }

    public void markAsUpdated(String key) throws StaticDataKeyDoesNotExistException {
        if (staticData.containsKey(key)) {
            ((Data) staticData.get(key)).markAsUpdated();
        } else {
            throw new StaticDataKeyDoesNotExistException(key);
        }

    }

    public boolean isMarkedForRefresh(String key) throws StaticDataKeyDoesNotExistException {
        if (staticData.containsKey(key)) {
            return ((Data) staticData.get(key)).isMarkedForRefresh();
        } else {
            throw new StaticDataKeyDoesNotExistException(key);
        }
    }

    /**
     * Empties every key but keeps its refresh flag, which tells the server what to send. The
     * exception cannot occur here, since the keys come from this cache.
     */
    public void prepareCacheForSendingToServer() {
        Enumeration keys = getKeys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            try {
                // The flag is read before setData because setData resets it to refresh; an updated
                // key reads false here, is flipped by setData, and is restored on the next line.
                boolean refresh = isMarkedForRefresh(key);
                setData(key, null);
                if (!refresh) markAsUpdated(key);
            } catch (StaticDataKeyDoesNotExistException e) {

            }
        }
    }

    public Enumeration getKeys() {
        return staticData.keys();
    }
    
    public static StaticDataCache mergeOldCacheWithRefreshedCache(StaticDataCache oldCache, StaticDataCache refreshedCache) {
        
        // Only old-cache keys are visited, so keys held only by refreshedCache are ignored.
        Enumeration oldCacheKeys = oldCache.getKeys();
        while (oldCacheKeys.hasMoreElements()) {
            String key = (String) oldCacheKeys.nextElement();
            try {
                if (oldCache.isMarkedForRefresh(key)) {
                    // If refreshedCache lacks the key, getData throws before setData runs, so the
                    // old data and its refresh mark stay as they were.
                    oldCache.setData(key, refreshedCache.getData(key));
                    oldCache.markAsUpdated(key);
                }
            } catch (StaticDataKeyDoesNotExistException e) {
                
            }
        }
        
        // Returns oldCache itself, changed in place, not a copy.
        return oldCache;        
    }

    /**
     * Serializable so the cache can be serialized; the stored array's elements must be
     * serializable too, or writing throws NotSerializableException.
     */
    private static class Data implements Serializable {
        
        private static final long serialVersionUID = 1L;
        private Object[] data;
        private int status;

        /**
         * A new entry has null data and is marked for refresh.
         */
        public Data() {
            markForRefesh();
        }

        public Object[] getData() {
            return data;
        }

        public int getStatus() {
            return status;
        }

        public void setData(Object[] data) {
            this.data = data;
            markForRefesh();
        }

        public void markForRefesh() {
            status = MARK_FOR_REFRESH;
        }

        public void markAsUpdated() {
            status = MARK_AS_UPDATED;
        }

        private boolean isMarkedForRefresh() {
            return (status == MARK_FOR_REFRESH);
        }

    }

}
