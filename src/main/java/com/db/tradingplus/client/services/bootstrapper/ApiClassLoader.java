package com.db.tradingplus.client.services.bootstrapper;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;

/**
 * Loads classes from jars (via its URL passed into the ctor).
 */
public class ApiClassLoader extends URLClassLoader {
	
	private static final Logger log = Logger.getLogger(ApiClassLoader.class);
	
	private String[] packageNames;
	
	/**
	 * @param urls URLs to jar files
	 * @param pkgNames package names whose classes are loaded via the parent ClassLoader first;
	 * classes in all other packages are looked up in the given URLs first.
	 */
	public ApiClassLoader(URL[] urls,String[] pkgNames) {
		// The parent is this class's own loader, which delegated packages resolve against.
		super(urls,ApiClassLoader.class.getClassLoader());
		this.packageNames = pkgNames;
	}
	
	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {		
		if ( log.isDebugEnabled() ) log.debug("Loading: " + name);
		
		int i = name.lastIndexOf('.');
		// Classes in the default package get an empty package name and match only an empty entry.
		String pkgName = (i == -1) ? "" : name.substring(0, i);
		boolean delegate = false;
		// Matching is on the exact package only; subpackages of a listed package are not
		// delegated.
		for( i = 0; i < packageNames.length; ++i) {
			if ( pkgName.equals(packageNames[i]) ) {
				delegate = true;
				break;
			}
		}
		
		// Delegated packages follow normal parent-first loading, so both sides see a single copy
		// of those classes.
		if ( delegate ) return super.loadClass(name,resolve);
		
		// look in our own URLs first, fall back to the parent
		Class clazz = null;
		// Reuses a class this loader already defined, since defining it twice would throw
		// LinkageError.
		clazz = findLoadedClass(name);
		try {
			if (clazz == null) {
				clazz = findClass(name);
			}
		} catch (ClassNotFoundException e) {
			// Falls back to the parent only when our own URLs lack the class.
			clazz = super.loadClass(name,resolve);
			if ( log.isDebugEnabled() ) log.debug("Super.Class loaded: " + clazz.getName());
			return clazz;
		}
		if (resolve) {
			resolveClass(clazz);
		}
		
		if ( log.isDebugEnabled() ) log.debug("Class loaded: " + clazz.getName());
		
		return clazz;
	}
	
	/**
	 * Resources, like classes, are looked up in our URLs before the parent, with no package
	 * exceptions.
	 */
	public URL getResource(String name) {
		URL url = findResource(name);
		if (url == null) {
			url = super.getResource(name);
		}
		return url;
	}
}
