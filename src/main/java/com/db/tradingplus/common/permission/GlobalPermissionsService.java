package com.db.tradingplus.common.permission;

/**
 * This interface provides access to the global PermissionSet.
 */
public interface GlobalPermissionsService extends Permissioned
{
	/**
	 * Name under which this service is looked up.
	 */
	public static final String DEFAULT_NAME = "GlobalPermissionsService";
	
	public PermissionSet getPermissions();
}
