/*
 * Holds string properties seeded from an Avalon configuration and lets callers read and override
 * them. Alias names are mapped to other names, and every lookup or write first follows the alias
 * chain to a final name. Public accessors are synchronized on the instance.
 */
package com.db.tradingplus.common.services.apiconfigurator;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ApiConfiguratorImpl 
implements ApiConfigurator, Configurable
{
	private Properties properties;
	private Map aliases;
	
	public ApiConfiguratorImpl()
	{
		this.properties = new Properties();
		this.aliases = new HashMap();
	}

	public void configure( Configuration configuration )
		throws ConfigurationException
	{
		// Each "property" child under "defaults" supplies a name attribute and its text value.
		Configuration[] defaults = configuration.getChild( "defaults" ).getChildren( "property" );
		for( int i=0; i<defaults.length; ++i )
		{
			properties.put( defaults[i].getAttribute( "name" ), defaults[i].getValue() );
		}
		
		Configuration[] aliases = configuration.getChild( "aliases" ).getChildren( "alias" );
		for( int i=0; i<aliases.length; ++i )
		{
			// Maps an alias name to the name it stands for; the target may itself be an alias.
			this.aliases.put( aliases[i].getAttribute( "alias" ), aliases[i].getAttribute( "for" ) );
		}
	}
	
	public synchronized void setProperty( String property, String value )
	{
		// Writing through an alias stores the value under the final resolved name, so the alias
		// and its target always read the same value.
		properties.setProperty( resolve(property), value );
	}

	public synchronized boolean hasProperty( String property )
	{
		return properties.containsKey( resolve(property) );
	}
	
	public synchronized String getProperty( String property )
	{
		// Both this check and the read below resolve the name; the nested synchronized call is
		// allowed because the lock is reentrant.
		if( !hasProperty( property ) )
		{
			throw new RuntimeException( "Missing expected property: " + property );
		}
		return properties.getProperty( resolve(property) );
	}
	
	public synchronized String getProperty( String property, String defaultValue )
	{
		// For example, with no property "timeout", getProperty("timeout", "30") returns "30"
		// instead of throwing.
		return !hasProperty( property ) 
			? defaultValue 
			: getProperty( property )
			;
	}
	
	private String resolve( String property )
	{
		if( !aliases.containsKey( property ) )
		{
			return property;
		}
		// Follows the chain recursively: with old→mid and mid→new, resolve("old") returns "new".
		// Alias chains must not loop, or the recursion never ends.
		return resolve( (String)aliases.get( property ) );
	}
}
