package com.db.tradingplus.common.layout;

/**
 * Implementations of this interface register screens.
 */
public interface ScreenFactory {

	/**
	 * Can the screen be launched according to the defined rules 
	 * of the its screen type and/or its associated tab. 
	 */
	boolean canLaunchScreen(String screenId);
	
	/**
	 * Register a screen
	 * @param screenId A string used to describe the launchable screen.
	 * @param arguments The arguments passed to this screen. This can be null.
	 * @return boolean True if the screen can be registered, false otherwise.
	 */
	boolean registerScreen(String screenId, String[] arguments);
	
	/**
	 * Register a screen with a given layout
	 * @param screenId A string used to describe the launchable screen.
	 * @param layout The layout of the screen
	 * @return boolean True if the screen can be registered, false otherwise.
	 */
	boolean registerScreen(String screenId, ScreenLayout layout);
}
