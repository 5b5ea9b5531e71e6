/*
 * Static data cache created with the single blotter layout key, which starts empty and marked for
 * refresh.
 */
package com.db.tradingplus.common.data;

public class ApplicationStaticDataCache extends StaticDataCacheImpl {
    
    private static final long serialVersionUID = 1L;
    
    public static final String BLOTTER_LAYOUT_DATA_KEY = "blotterLayout";
    
    public ApplicationStaticDataCache() {
        super(new String[] { BLOTTER_LAYOUT_DATA_KEY });
    }

}
