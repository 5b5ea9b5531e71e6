/*
 * Follows one static data cache through a round trip. The client marks a loaded key as updated and
 * sends a copy that is emptied for the server, and the server fills only the keys still marked for
 * refresh. The merge then keeps the client's own data for the other keys.
 */
package com.db.tradingplus.common.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.db.tradingplus.common.data.exception.StaticDataKeyDoesNotExistException;
import com.db.tradingplus.common.util.Utilities;

/**
 * A client's static data cache sent to the server empty, refreshed there for the keys the client
 * marked, and merged back.
 */
public class StaticDataCacheImplTest {

    @Test
    public void onlyMarkedKeysAreRefreshed() throws Exception {
        // The constructor fixes the known keys; any other key is refused later.
        StaticDataCacheImpl cache = new StaticDataCacheImpl(new String[] {"ccys", "pairs"});
        Object[] ccys = {"EUR", "USD"};
        cache.setData("ccys", ccys);
        cache.markAsUpdated("ccys");

        // The test works on a copy, so the original keeps its data for the merge.
        StaticDataCache sent = (StaticDataCache) Utilities.copy(cache);
        // Preparing drops the data. ccys was marked as updated, so it is not asked for, while
        // pairs never had data and stays marked for refresh.
        sent.prepareCacheForSendingToServer();
        assertNull(sent.getData("ccys"));
        assertFalse(sent.isMarkedForRefresh("ccys"));
        assertTrue(sent.isMarkedForRefresh("pairs"));

        // the server fills what the client asked for
        sent.setData("pairs", new Object[] {"EURUSD"});
        StaticDataCacheImpl.mergeOldCacheWithRefreshedCache(cache, sent);
        // assertSame shows the merge keeps the client's own array object for the key the server
        // did not refresh.
        assertSame(ccys, cache.getData("ccys"));
        assertArrayEquals(new Object[] {"EURUSD"}, cache.getData("pairs"));
        // The merged key is no longer marked, so the next round trip does not ask for it again.
        assertFalse(cache.isMarkedForRefresh("pairs"));
        try {
            // rates was not among the constructor's keys, so reading it throws rather than
            // returning null.
            cache.getData("rates");
            fail("unknown key");
        } catch (StaticDataKeyDoesNotExistException expected) {
        }
    }
}
