package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.util.Assert;

import java.io.Serializable;

/**
 * This holds all of the permissions that an external client has.
 */
public class ClientPermissions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private PermissionSet permissionSet;
	
	/** 
	 * Create an empty set of ClientPermissions
	 */
	public ClientPermissions(){
		setPermissionSet(new PermissionSet());
	}
	/**
	 * The permission set is never null after construction, so the methods below do not check it.
	 */
	private void setPermissionSet(PermissionSet newPermissionSet)
	{
		Assert.notNull("permissionSet",newPermissionSet);
		permissionSet = newPermissionSet;
	}
	
	/**
	 * Add the specified permission.
	 * @param permission The Permission to be granted.
	 * @return This, with the permission added
	 */
	public ClientPermissions grant(Permission permission){
		permissionSet.add(permission);
		return this;
	}
	
	/**
	 * Remove the specified permission.
	 * @param permission The permission to revoke
	 * @return This, with the permission removed
	 */
	public ClientPermissions revoke(Permission permission){
		permissionSet.remove(permission);		
		return this;
	}
	
	public boolean isGranted(Permission permission){
		return permissionSet.contains(permission);
	}
	
	public String toString(){
		// Only the permission set's own summary is appended; no other state is shown.
		return new StringBuffer().append("ClientPermissions with ").append(permissionSet.toString()).toString();
	}
	
	public ClientPermissions forEach(Permission.Closure closure){
		permissionSet.forEach(closure);
		return this;
	}
	
	public Permission[] toArray(){
		return permissionSet.toArray();
	}
	/**
	 * Keeps only permissions whose activity and action both match one in the other holder; the
	 * other holder is not changed.
	 */
	public ClientPermissions removeNonIntersectingPermissions(ClientPermissions otherPermissions){
		permissionSet.removeNonIntersectingPermissions(otherPermissions.permissionSet);
		return this;
	}

}
