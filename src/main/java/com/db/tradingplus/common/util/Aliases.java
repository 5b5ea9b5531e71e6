/*
 * Maps alias strings to names in a Hashtable and resolves chains of aliases to the name at the end
 * of the chain.
 */
package com.db.tradingplus.common.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps aliases to names; aliases may refer to other aliases.
 * 
 */
public class Aliases {

	private Hashtable aliases = new Hashtable();

	public synchronized void add(String alias, String name) {
    	aliases.put(alias, name);
    }

	public synchronized void remove(String alias) {
		aliases.remove(alias);
	}

	public String resolve(String name) {
		// Follows at most 100 hops: with a->b and b->c, resolve("a") returns "c", while a cycle
		// such as a->b and b->a uses up the bound and throws.
		for (int i = 0; i < 100; i++) {
			Object lastName = aliases.get(name);
			if (lastName == null)
				return name;
			else
				name = (String) lastName;
		}
		throw new RuntimeException("looping through aliases for name '" + name
				+ "' is not done within 100 steps possibly because of circular references.");
	}

	public synchronized String[] getAliases() {
    	String[] result = new String[aliases.size()];
        int i = 0;
        for (Enumeration t = aliases.keys(); t.hasMoreElements();)
            result[i++] = (String) t.nextElement();
    	return result;
    }
}
