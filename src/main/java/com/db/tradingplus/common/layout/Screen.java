package com.db.tradingplus.common.layout;

import com.db.tradingplus.common.entity.Entity;
import com.db.tradingplus.common.util.TokenizedString;

import java.util.Enumeration;

/**
 * An item of data for a particular user which describes a single screen within
 * the context of a set of tab pages. The data describing an individual screen
 * is stored as key-value data, where the keys are known by the screen itself,
 * together with the position and state of the screen.
 */
public interface Screen extends Entity {
	/** A screen type to mark a screen on its own (technically a panel) */
	static final String PANEL = "0";
	/** A screen type to mark a screen as a child screen */
	static final String CHILD = "1";
	/** A screen type to mark a screen as deleted */
	static final String DELETED = "2";
	/** The delimiter between entries of a data set */
	static final String DELIMITER = "#";
	/** The character used to demarcate name and values by a data set */
	static final String ATTRIBUTE_EQUAL_TO = "=";
	
	/**
	 * Ask the screen to respond to a call back of this type.
	 * @param type The call back type.
	 * @param data The data associated with the call back
	 * @return Object A generic Java Object which can be null.
	 */
	Object doScreenCallback(String type, String data);
	/**
	 * Ask the screen to respond to a call back of this type without any data.
	 * @param type The call back type.
	 * @return Object A generic Java Object which can be null.
	 */
	Object doScreenCallback(String type);
	/**
	 * Ask the screen to respond to a call back of a given type with the provided data.
	 * @param type The call back type.
	 * @param data The data associated with the call back
	 * @return Object A generic Java Object which can be null.
	 */
	Object doScreenCallback(String type, Object[] data);
	/**
	 * Ask the screen to respond to a call back of a given type with the provided data.
	 * @param type The call back type.
	 * @param data The data associated with the call back
	 * @return Object A generic Java Object which can be null.
	 */
	public Object doScreenCallback(String type, TokenizedString data);	
	/**
	 * Retrieve the identifier for this screen
	 */
	String getScreenId();
	/**
	 * The type of this screen
	 */
	String getScreenType();	
	/**
	 * Retrieve this Screen's top position
	 */
	int getTop();	
	/**
	 * Retrieve this Screen's left position
	 */
	int getLeft();
	/**
	 * Retrieve this Screen's width
	 */	
	int getWidth();
	/**
	 * Retrieve this Screen's Height
	 */	
	int getHeight();	
	/**
	 * Retrieve the entire contents of this screen's store data
	 */
	Enumeration getScreenAttributes();
	/**
	 * Retrieve a particular contents of this screen's store data
	 */
	ScreenAttribute getScreenAttribute(String key);
	/**
	 * Add a screen key & value data to this screen.
	 */	
	void addScreenAttribute(String key, String value);
	/**
	 * The name of this screen
	 */
	String getName();
	/**
	 * Set whether this screen is active.
	 */
	void setActive(boolean status);
	/**
	 * Set whether the screen's source data is obtained remotely.
	 */
	void setExternalStatus(boolean status);
	/**
	 * Whether the screen's source data is obtained remotely.
	 */
	boolean isExternal();
	/**
	 * The rule associated with this screen
	 */
	String getRule();
	/** The screen's representation as javascript */
	String getJsScreenObjectData();
	/** The state of the screen. */
	String getState();	
	/** The x co-ordinate used to draw a screen */
	public int getX();	
	/** The y co-ordinate used to draw a screen */
	public int getY();
	/** The z-index used to draw the screen */
	public int getZIndex();
	/** Force the screen to store its data */
	void persistScreen() throws Exception;
	/** A human readable representation */
	String toString(String interval);
	/** The name of the product this screen is associated with */
	String getProductType();
	/** Allows a screen to return to us its layout */
	ScreenLayout getScreenLayout();
	/**
	* Instructs the screen to perform any work needed after a tab change.
	*/
	void doPostScreenTabChange();
}
