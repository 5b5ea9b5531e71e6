/*
 * Decides a user's access by combining three sources: the client permissions passed in, the roles
 * granted to the user, and a per-user deny set. Roles and denies start empty and are changed
 * through the chainable grant, revoke, addDeny and removeDeny calls. getGrantedPermissions walks
 * the client permissions and keeps those that pass isGranted.
 */
package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.util.Assert;

import java.io.Serializable;

public class UserPermissions implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private PermissionSet denyPermissionSet;
	private RoleSet roleSet;
	
	private ClientPermissions clientPermissions;
	
	/**
	 * Client permissions are required and fixed for the object's life, while role and deny sets
	 * begin empty.
	 */
	public UserPermissions( ClientPermissions clientPermissions )
	{
		setClientPermissions( clientPermissions );
		setRoleSet( new RoleSet() );
		setDenyPermissionSet( new PermissionSet() );
	}
	
	private void setDenyPermissionSet( PermissionSet permissionSet )
	{
		Assert.notNull( "permissionSet", permissionSet );
		this.denyPermissionSet = permissionSet;
	}
	
	private void setRoleSet( RoleSet roleSet )
	{
		Assert.notNull( "roleSet", roleSet );
		this.roleSet = roleSet;
	}
		
	private void setClientPermissions( ClientPermissions clientPermissions )
	{
		Assert.notNull( "clientPermissions", clientPermissions );
		this.clientPermissions = clientPermissions;
	}
	
	/**
	 * The permission is granted if the client permissions and the roles grant it and it is not denied. 
	 * 
	 * @param permission
	 * @return true if and only if the permission is granted and not denied.
	 */
	public boolean isGranted( Permission permission )
	{
		Assert.notNull( "permission", permission );
		
		// The checks short-circuit in order: if the client lacks the permission, the role and deny
		// sets are never consulted. A deny always wins over a role grant.
		return 
			clientPermissions.isGranted( permission ) &&
			roleSet.isGranted( permission ) && 
			!denyPermissionSet.contains( permission )
			;
	}
	
	public boolean isGranted( Role role ) 
	{
		Assert.notNull( "role", role );
		return roleSet.contains( role );
	}
	
	/**
	 * Returns this, so calls can be chained, e.g. grant(role).addDeny(permission).
	 */
	public UserPermissions addDeny( Permission permission )
	{
		denyPermissionSet.add( permission );
		return this;
	}
	
	public UserPermissions removeDeny( Permission permission )
	{		
		denyPermissionSet.remove( permission );
		return this;
	}

	public UserPermissions grant( Role role )
	{
		roleSet.add( role );
		return this;
	}
	
	public UserPermissions revoke( Role role )
	{
		roleSet.remove( role );
		return this;
	}
	
	/**
	 * Only permissions the client holds are visited, so a permission granted by a role but absent
	 * from the client permissions never appears in the result.
	 */
	public Permission[] getGrantedPermissions()
	{
		final PermissionSet granted = new PermissionSet();
		clientPermissions.forEach( new Permission.Closure()
		{
			public void execute( Permission permission )
			{
				if( isGranted( permission ) )
				{
					granted.add( permission );
				}
			}
		} );
		return granted.toArray();
	}
	
	public Permission[] deniesToArray()
	{
		return denyPermissionSet.toArray();
	}

	public Role[] getRoles()
	{
		return roleSet.toArray();
	}
	
}
