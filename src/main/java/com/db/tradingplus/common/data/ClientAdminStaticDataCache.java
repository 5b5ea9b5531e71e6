/*
 * Static data cache created with the single language codes key, which starts empty and marked for
 * refresh.
 */
package com.db.tradingplus.common.data;

public class ClientAdminStaticDataCache extends StaticDataCacheImpl {

    private static final long serialVersionUID = 1L;
    
    public static final String LANGUAGE_CODE_DATA_KEY = "langCodes";
    
    public ClientAdminStaticDataCache() {
        super(new String[] { LANGUAGE_CODE_DATA_KEY });
    }

}
