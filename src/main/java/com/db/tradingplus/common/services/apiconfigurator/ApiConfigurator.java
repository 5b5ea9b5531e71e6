package com.db.tradingplus.common.services.apiconfigurator;

/**
 * String-keyed settings, where a name may be an alias for another.
 */
public interface ApiConfigurator
{
	public void setProperty( String property, String value );
	
	public boolean hasProperty( String property );
	
	/**
	 * @return the value
	 * @throws <code>RuntimeException</code> if the property is unknown
	 */
	public String getProperty( String property );
	
	/**
	 * Returns defaultValue instead of throwing when the property is absent.
	 */
	public String getProperty( String property, String defaultValue );
}
