package com.db.tradingplus.applet.data;

import com.db.tradingplus.common.blotter.BlotterLayout;
import com.db.tradingplus.common.data.exception.StaticDataKeyDoesNotExistException;

/** Interface for a central repository for static data. */
public interface StaticDataService {
	
	   /**
	    * Key passed to getData for the supported language codes.
	    */
	   public static final String LANGUAGE_CODE_DATA_KEY = "langCodes";
	    
	    /**
	     * Key for the blotter layouts cache entry.
	     */
	    public static final String BLOTTER_LAYOUT_DATA_KEY = "blotterLayouts";
	    
	    /**
	     * The FX_* values name individual blotter types and are matched as exact strings.
	     */
	    public static final String FX_ORDER_MONITOR = "fxOrderMonitor";
	    
	    public static final String FX_TRADE_BLOTTER = "fxTradeBlotter";
	    
	    public static final String FX_CANDIDATE_QUEUE = "fxCandidateQueue";
	    
	    public static final String FX_FAILED_TRADES_BLOTTER = "fxFailedTrades";
	    
	    public static final String FX_FAILED_ORDERS_BLOTTER = "fxFailedOrders";
	    
	    public static final String FX_TRADE_QUERY_BLOTTER = "fxTradeQuery";

	    
	/** Sets up the cache with static data. */
	void loadCache();
	
	/** Forces a refresh of the cache 
	 * 
	 * @param refreshEntries - the entries to force a refresh of
	 */
	void refreshCache(String[] refreshEntries);

	/** Retrieves the blotter layouts from the repository. */
	BlotterLayout[] getBlotterLayouts();
	
	/** Retrieves the blotter layout with a given name.  */
	BlotterLayout getBlotterLayout(String name);
	
	/** Retrieves an array of the languages supported by the app. */
	String[] getLanguageCodes();	

	/** Retrieves an array of static data objects from the cache. Or array of arrays of static data objects.
	 * 
	 * @param type - key type of data wanted
	 * 
	 * @return Object[]
	 */	
	public Object[] getData(String type) throws StaticDataKeyDoesNotExistException;
	
}
