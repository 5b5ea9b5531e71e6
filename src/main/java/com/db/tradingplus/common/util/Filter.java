package com.db.tradingplus.common.util;

import java.io.Serializable;

/**
 * These are used to filter out or in, or do some other decision making with some type of object
 * where that object would be passed to the filter method.
 *
 */
public interface Filter extends Serializable {
    /**
     * Filter is the type that blocks nothing -- it lets all objects through.
     */
	public static Filter NULL = new Null();

    /**
     * This is where the filtering logic applies.
     * @param o the object in question to be either filtered in or out
     * @return true filter it in, otherwise false.
     */
    public boolean filter(Object o);

    /**
     * Null blocks nothing -- it lets all objects through.
     */
	public static class Null implements Filter {
		private static final long serialVersionUID = 1L;
		/**
		 * Accepts every object, null included, and keeps no state, so the single shared NULL
		 * serves all callers.
		 */
		public boolean filter(Object o) { return true; };
	}

}
