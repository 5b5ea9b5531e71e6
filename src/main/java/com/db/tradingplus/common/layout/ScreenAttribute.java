package com.db.tradingplus.common.layout;

import com.db.tradingplus.common.entity.Entity;

/**
 * Key-value data pair to be associated with a screen.
 */

public interface ScreenAttribute extends Entity {
	/**
	 * @return String
	 */
	String getName();
	
	/**
	 * @return String
	 */
	String getValue();
	
	/**
	 * @return int
	 */
	int getOrderInJs();	
}
