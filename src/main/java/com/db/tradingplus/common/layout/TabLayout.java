package com.db.tradingplus.common.layout;

import com.db.tradingplus.common.entity.Entity;

import java.util.Enumeration;

/**
 * Container for tab related data. All screens associated with
 * this tab can be viewed as a ScreenLayout.
 */
public interface TabLayout extends Entity {
	
	/** 
	 * Return the tab id for this layout
	 * @return long
	 */
	long getTabId();
	
	/**
	 * Return the tab name for this layout
	 * @return String
	 */
	String getTabName();

	/**
	 * Return the tab status for this layout
	 * @return String
	 */	
	String getTabStatus();

	/**
	 * Return the tab number for this layout
	 * @return int
	 */	
	int getTabNumber();
	
	/** Returns a unique identifier for this layout */
	String getKey();
	
	/**
	 * An enumeration of the screen layouts of this tab
	 * @return Enumeration
	 */
	Enumeration getScreenLayouts();
	
	/**
	 * Retrieve a particular screen from the tab
	 * @return ScreenLayout
	 * @param screenId String
	 */
	ScreenLayout getScreenLayout(String screenId);
	
	/**
	 * Returns true if the tab is active.
	 */
	boolean isActive();	
}
