package com.db.tradingplus.common.layout;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Container for screen layout data.
 */
public interface ScreenLayout extends Serializable {

	/**
	 * The character that separates a name from the unique suffix added to its key.
	 */	
	public static final char END_OF_NAME_KEY_CHAR = '~';
	
	/**
	 * Return the screen type for this screen layout
	 * @return String
	 */
	String getScreenType();	
	
	/**
	 * Return the product type for this screen layout
	 * @return String
	 */
	String getProductType();	
	
	/**
	 * Return the screen id for this layout
	 * @return String
	 */
	String getScreenId();
	
	/**
	 * Return the display name for this screen
	 * @return String
	 */
	String getName();
	
	/**
	 * Return the string representation of the screen's rules
	 * @return String
	 */
	String getRule();
	
	/**
	 * Return the state for this layout
	 * @return String
	 */
	String getState();
	
	/**
	 * Return the display top value for this layout
	 * @return int
	 */
	int getTop();

	/**
	 * Return the display left value for this layout
	 * @return int
	 */
	int getLeft();

	/**
	 * Return the display width for this layout
	 * @return int
	 */
	int getWidth();

	/**
	 * Return the display height for this layout
	 * @return int
	 */
	int getHeight();

	/**
	 * Return the display x value for this layout
	 * @return int
	 */
	int getX();

	/**
	 * Return the display y value for this layout
	 * @return int
	 */	
	int getY();
	
	/**
	 * Return the z index value for this layout
	 * @return int
	 */	
	int getzIndex();
	
	/**
	 * Set the run state of this screen.
	 * @param state java.lang.String
	 */
	void setState(String state);

	/**
	 * Set a display top value for this screen
	 * @param top int
	 */
	void setTop(int top);

	/**
	 * Set a display left value for this screen
	 * @param left int
	 */
	void setLeft(int left);

	/**
	 * Set a display width value for this layout
	 * @param width int
	 */
	void setWidth(int width);

	/**
	 * Set a display height value for this layout
	 * @param height int
	 */
	void setHeight(int height);

	/**
	 * Set the x position for this screen.
	 * @param x int
	 */	
	void setX(int x);

	/**
	 * Set the y position for this screen.
	 * @param y int
	 */
	void setY(int y);
	
	/**
	 * Set the z index value for this layout
	 * @param zIndex int
	 */
	void setzIndex(int zIndex);
	
	/**
	 * Add a key value data set for this screen
	 * @param orderInJS int
	 * @param aKey String
	 * @param aValue String
	 */
	void addNameValue(int orderInJS, String aKey, String aValue);
	
	/**
	 * Return a ScreenAttribute object containing the name and value for a particular key.  The returned object
	 * is null if the key-name pair was not found.
	 * @param aKey String
	 * @return ScreenAttribute
	 */
	ScreenAttribute getNameValue(String aKey);
	
	/**
	 * Returns an enumeration to a collection of ScreenAttribute objects, each of which represents a
	 * key-name pair supplied by the screen.
	 * @return Enumeration
	 */
	Enumeration getValueNames();
	
	/**
	 * Return an array of ScreenAttribute objects ordered by their order in js.
	 * @return ScreenAttribute[]
	 */
	ScreenAttribute[] getNameValuesOrderedForJS();

	/**
	 * Remove all name value data
	 */
	void removeAllNameValues();
	
	/**
	 * Return the current tab id for this screen
	 * @return int
	 */
	int getTabId();
	
	/**
	 * @return boolean
	 */
	boolean isValidForUser();

	/**
	 * Indicate the screens data cannot be shown
	 * to this user.
	 */
	void markAsInvalidForUser();
}
