package com.db.tradingplus.common.command.data;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.data.StaticDataCache;

/**
 * This command carries a StaticDataCache together with the type of load to
 * apply to it.
 */
public class StaticDataCacheLoadCommand extends AbstractServerCommand
{
    private static final long serialVersionUID = 1L;

    /**
     * Constant which indicates that the cache is to be loaded in full.
     */
    public static final int FULL_RELOAD = 0;

    /**
     * Constant which indicates that only the entries marked for refresh are to
     * be loaded.
     */
    public static final int ONLY_THOSE_MARKED_FOR_REFRESH = 1;

    /**
     * The type of load that should be adopted when loading the data from the
     * cache
     */
    private int typeOfLoad;

    /**
     * The cache carrying the data to be loaded
     */
    private StaticDataCache staticDataCache;

    /**
     * Creates and populates the <code>StaticDataCacheLoadCommand</code> object
     * 
     * @param typeOfLoad
     *            whether the object should be loaded fully or only partially
     * @param staticDataCache
     *            the staticDataCache carrying the data to be loaded
     */
    public StaticDataCacheLoadCommand(int typeOfLoad, StaticDataCache staticDataCache)
    {
        this.typeOfLoad = typeOfLoad;
        this.staticDataCache = staticDataCache;
    }

    /**
     * Method that returns the type of load to do when loading in the data
     * 
     * @return the type of load
     */
    public int getTypeOfLoad()
    {
        return typeOfLoad;
    }

    /**
     * Method that returns the static data cache that has the data that is to be
     * loaded
     * 
     * @return the static data cache object
     */
    public StaticDataCache getStaticDataCache()
    {
        return staticDataCache;
    }

    /**
     * Sets the StaticDataCache onto the command
     * 
     * @param staticDataCache
     *            the static data cache to be used during the load
     */
    public void setStaticDataCache(StaticDataCache staticDataCache)
    {
        this.staticDataCache = staticDataCache;
    }

    /**
     * Output has the form "typeOfLoad: 1, staticDataCache: ..." with the number printed raw rather
     * than the constant name; a null cache prints as "null".
     */
    public String formatArguments()
    {
        return new StringBuffer().append("typeOfLoad: ").append(typeOfLoad).append(", staticDataCache: ").append(
                staticDataCache).toString();
    }

}
