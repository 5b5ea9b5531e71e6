package com.db.tradingplus.common.permission;

/**
 * This interface defines the methods for accessing and manipulating the
 * permissions for a particular <i>object</i>. 
 */
public interface Permissionable extends Permissioned{
	
	/**
	 * Grants and denials are separate states; clear presumably returns an activity to neither.
	 */
	public boolean canSee(Activity activity);
	
	public void grant(Activity activity )throws ActivityAccessException;
	
	public void deny(Activity activity)throws ActivityAccessException;
	
	public void clear(Activity activity);
}
