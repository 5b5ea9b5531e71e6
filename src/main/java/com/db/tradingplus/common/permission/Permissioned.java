package com.db.tradingplus.common.permission;

public interface Permissioned
{
	/**
	 * Determines whether the supplied activity is granted.
	 * @param activity The activity to be tested.
	 * @return true if the activity is granted.
	 */
	public boolean isGranted(Activity activity);
	
	/**
	 * Not simply the opposite of isGranted: an activity can be neither granted nor denied.
	 */
	public boolean isDenied(Activity activity);
}
