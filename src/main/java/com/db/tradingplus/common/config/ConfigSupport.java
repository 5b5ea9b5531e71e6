/*
 * Base for configuration sources: a subclass supplies getStringParameter and the typed getters
 * here parse its result, while setParameter and getCustomParameter share the prop table.
 */
package com.db.tradingplus.common.config;

import com.db.tradingplus.common.util.StringUtil11;

import java.util.Hashtable;

public abstract class ConfigSupport implements Config {	
	
	/**
	 * Hashtable throws NullPointerException on null keys or values, so setParameter checks both
	 * first and reports a ConfigException instead.
	 */
	protected Hashtable prop = new Hashtable();

    public int getIntParameter(String parameterName) throws ConfigException {
        int intValue = 0;
        try {
            // parseInt rejects spaces, decimals and values past 2147483647: "12 " or "2147483648"
            // becomes a ConfigException, as does a null from getStringParameter.
            intValue = Integer.parseInt(getStringParameter(parameterName));
        } catch (NumberFormatException e) {
            throw new ConfigException("Could not convert parameter " + parameterName + " to an int");
        }
        return intValue;
    }

    public long getLongParameter(String parameterName) throws ConfigException {
        long longValue = 0L;
        try {
            longValue = Long.parseLong(getStringParameter(parameterName));
        } catch (NumberFormatException e) {
            throw new ConfigException("Could not convert parameter " + parameterName + " to an long");
        }
        return longValue;
    }
    
    public byte[] getByteArrayParameter(String parameterName) throws ConfigException {
        // getBytes uses the platform default charset, so non-ASCII values can encode differently
        // between hosts.
        return getStringParameter(parameterName).getBytes();
    }
    
    public boolean getBooleanParameter(String parameterName) throws ConfigException {
        // Only "true" in any letter case yields true; "yes", "1" or null yield false, never an
        // exception.
        return new Boolean(getStringParameter(parameterName)).booleanValue();
    }

    public void setParameter(String name, String value) throws ConfigException {
        if (name == null || value == null) {
            throw new ConfigException("Either name or value is null");
        }
        prop.put(name, value);
    }

	public String[] getStringParameters(String name, String delimeter) throws ConfigException {
		return StringUtil11.parseToStringArray(getStringParameter(name), delimeter);
	}
    
    protected String getCustomParameter(String name) throws ConfigException {
        String value = (String)prop.get(name);
        if (value == null) {
            throw new ConfigException("Missing parameter: '" + name + "'");
        }
        return value;
    }

}
