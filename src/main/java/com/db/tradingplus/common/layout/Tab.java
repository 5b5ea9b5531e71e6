package com.db.tradingplus.common.layout;

import com.db.tradingplus.common.entity.Entity;

import java.util.Enumeration;

/**
 * A type of layout encapsulating the logic for storing, retrieving and removing screens.
 */
public interface Tab extends Entity {

	/** A tab state to show that this tab can be selected */
	static final String VISIBLE = "0";
	/** A tab state to show that this tab is to be shown hidden  */
	static final String HIDDEN = "1";
	/** A tab state to show that this tab is deleted */
	static final String DELETED = "2";
	/** A tab state to show that this tab is active state. */
	static final String ACTIVE = "3";
	
	/** Return this tab's id */
	long getTabId();
	
	/** Return this tab's name */
	String getTabName();
	
	/** Return this tab's status */
	String getTabStatus();
	
	/** Return this tab's ordinal number. */
	int getTabNumber();
	
	/** Sets this tab's ordinal number. */
	void setTabNumber(int i);
	
	/** All the screens this tab hosts */
	Enumeration getScreens();
	
	/** Return a particular screen */
	Screen getScreen(String screenId);

	/** A store operation to add a screen to this tab */
	void addScreen(Screen screen)throws Exception;
	
	/** A store operation to delete a screen from this tab */
	Screen deleteScreen(String name);
	
	/** Change the tab state */
	void setTabStatus(String status);
	
	/** Sets this tab's name. */
	void setTabName(String s);
}
