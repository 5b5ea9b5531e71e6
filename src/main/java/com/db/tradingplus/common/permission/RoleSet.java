package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.util.Assert;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements a set of roles.
 * Each role is considered to be uniquely identified by its name.
 * <BR>
 */
public class RoleSet implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The set of role objects being managed */
    private Hashtable roles;

	/**
	 * Create an empty role set.
	 */
	public RoleSet()
	{
		roles = new Hashtable();
	}

	/**
	 * Adds a new role to this role set
	 * @param newRole The new role to add
	 * @return 'this'
	 */
	public RoleSet add(Role newRole)
	{
		Assert.notNull("role", newRole);
		// Role equality is by name, so adding a role with an existing name replaces the stored
		// role with the new one.
		roles.put(newRole,newRole);
		return this;
	}

	/**
	 * Returns true if the supplied role has already been added to this role set.
	 * @param role The role to find in this set
	 * @return true if this set contains role.
	 */
	public boolean contains(Role role)
	{
		Assert.notNull("role", role);
		return roles.get(role)!=null;
	}

	/**
	 * Returns true if any of the roles in this set grants the permission.
	 */
	public boolean isGranted(Permission permission)
	{
		Assert.notNull("permission", permission);
		// True as soon as any one role holds the exact activity and action; an empty set always
		// returns false.
		for (Enumeration i = roles.elements(); i.hasMoreElements();)
		{
			Role role = (Role) i.nextElement();
			if(role.isGranted(permission)){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Removes the specified role from this role set
	 * @param role The role to remove from this set
	 * @return 'this'
	 */
	public RoleSet remove(Role role)
	{
		Assert.notNull("role", role);
		roles.remove(role);
		return this;
	}

	public RoleSet forEach(Role.Closure closure){
		Enumeration enumeration=roles.elements();
		while (enumeration.hasMoreElements()) {
			Role role = (Role) enumeration.nextElement();
			closure.execute(role);
		}
		return this;
	}

	/**
	 * A string summary for this role set.&nbsp;This is of the form :
	 *
	 * Set of x roles
	 * @return A string summary for this role set.
	 */
	public String toString()
	{
		return "Set of "+size()+" roles";
	}
	
	public int size(){
		return roles.size();
	}

	public Role[] toArray(){
		// Sized from the current count, so the set must not change while it is being copied.
		Role[] list=new Role[roles.size()];
		int i=0;
		for (Enumeration e = roles.elements(); e.hasMoreElements(); i++) {
			list[i]=(Role)e.nextElement();
		}
		return list;
	}
}
