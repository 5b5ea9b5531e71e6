package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.util.Assert;
import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A named role holding a set of permissions.&nbsp;Equality and hashcode
 * are based on the name, so the name should not be modified once the role
 * is in a RoleSet.<br>
 */
public class Role implements Serializable
{
	private static final long serialVersionUID = 1L;
	/** A descriptive title for the role */
	private String name;
	
	/** True if this role is an internal role, or false otherwise. 
	 * @see Permission#isInternal()
	*/
	private boolean internal;
	
	/**
	 * An optional descriptive for the role.
	 */
	private String description;
	/** The set of Permission objects associated with this role */
	private PermissionSet permissionSet;

	/**
	 * Indicates that this role has only just been created.
	 */
	private boolean isNew;

	/**
	 * Create a new role with the specified name and an empty set of permissions. 
	 * 
	 * @param name This role's name
	 * @param internal this role is internal
	 * @param description A description for this role
	 */
	public Role(String name, boolean internal, String description)
	{
		// Name and description are set before the permission set exists; setInternal must come
		// last, as the note below explains.
		setName(name);
		setDescription(description);
		permissionSet = new PermissionSet();
		//Note- this runs after permissionSet is initialised because setting internal
		//to false results in a process to strip out all of the internal permissions
		//from the permissionSet
		setInternal(internal);
	}
	/**
	* True if this role is an internal role, or false otherwise.
	 * @see Permission#isInternal()
	*/

	public boolean isInternal()
	{
		return internal;
	}
	/**
	 * Gets the role name.
	 */
	public String getName()
	{
		return name;
	}
	 
	/**
	 * True if this role is an internal role, or false otherwise.
	 * This function will remove any permissions it finds which are internal
	 * if internal is being set to false.
	 * @see Permission#isInternal()
	 */

	public void setInternal(boolean newInternal)
	{
		// The null check covers the constructor, where the permission set may not exist yet;
		// turning a role external strips its internal permissions first.
		if (permissionSet!=null && !newInternal){
			removeInternalPermissions();
		}
		this.internal = newInternal;
	}

	/**
	 * Sets this role's name
	 * @param newName The new name.
	 */
	public void setName(String newName)
	{
		Assert.notNull("name", newName);
		name = newName;
	}

	/**
	 * Returns the permissions set for this object.
	 * @return The set of permissions granted for this role.
	 */
	public Permission[] getPermissions()
	{
		return permissionSet.toArray();
	}
	/**
	 * Removes all the internal permissions from this role.
	 */
	private void removeInternalPermissions()
	{	
		// Internal permissions are collected first and removed afterwards, so the set is not
		// changed during iteration.
		final Vector remove=new Vector();
		forEach(new Permission.Closure()
			{
				public void execute(Permission permission){
					if (permission.isInternal())
					{
						remove.addElement(permission);
					}
				}
			}
		);
		Enumeration enumeration = remove.elements();
		while (enumeration.hasMoreElements()) {
			Permission doomed = (Permission) enumeration.nextElement();
			permissionSet.remove(doomed);
		}
	}

	/**
	 * Validate a permission to see if it can be added to this role. 
	 * If the role is internal, then any permission can be granted.&nbsp;
	 * If the role is external, then an internal permission cannot be added.
	 * 
	 * @param permission The permission to be added
	 */
	private void validatePermission(Permission permission)
	{
		// Internal roles accept any permission; external roles reject internal ones through an
		// assertion failure.
		if (isInternal())
		{
			return;
		}
		else
		{
			
			Assert.isTrue(
				new StringBuffer()
				.append("Role :").append(name)
				.append(", permission for activity ")
				.append(permission.getActivity())
				.append(" must be external")
				.toString(),
				!permission.isInternal());
			
		}
		
	}

	/**
	 * Adds this permission to the role
	 * @param permission The permission to be added
	 * @return This role (after adding 'permission'
	 */
	public Role grant(Permission permission)
	{
		validatePermission(permission);
		permissionSet.add(permission);
		return this;
	}

	/**
	 * Determines whether this permission has been added to this role.&nbsp;
	 * Both the activity and the action of the permission must be equal for it
	 * to be considered the same.
	 * @param permission The permission to check
	 * @return true is permission if found in this role.
	 */
	public boolean isGranted(Permission permission)
	{
		return permissionSet.contains(permission);
	}

	/**
	 * Removes this permission to this role if it has been added to this role
	 * @param permission The permission to be revoked
	 * @return This role (after removing 'permission'
	 */
	public Role revoke(Permission permission)
	{
		permissionSet.remove(permission);
		return this;
	}

	/**
	 * Compare two role objects for equality.
	 * This method just compares the names for equality.
	 * @param obj The object to compare against this
	 * @return true if name of obj role equals this roles name.
	 */
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		else if ((obj == null) || (!obj.getClass().equals(getClass())))
		{
			return false;
		}
		else
		{
			Role other = (Role)obj;
			return getName().equals(other.getName());
		}
	}

	/**
	 * Returns the hashcode for this role. 
	 * This just returns the hashcode for the role name.
	 * @return The hashcode for the name of this role.
	 */
	public int hashCode()
	{
		return getName().hashCode();
	}

	/**
	 * This the visitor method for this role.&nbsp;
	 * It ensures that each permission in iterated for this role.
	 * @param closure Visits each permission in this role.
	 * @return This role.
	 */
	public Role forEach(Permission.Closure closure)
	{
		permissionSet.forEach(closure);
		return this;
	}
	
	/**
	 * obtains the permission set associated with this role
	 * @return the permission set of this role
	 */
	public PermissionSet getRolePermissions(){
		return permissionSet;
	}

	/**
	 * The visitor interface for Role objects.
	 */
	public interface Closure
	{
		/**
		 * The visitor method for roles
		 * @param role The role being visited
		 */
		public void execute(Role role);

	}
	
	/**
	 * set a flag which indicates that this role has only just been created.
	 * @param b Whether this role has only just been created.
	 */
	public void setIsNew(boolean b){
		isNew=b;
	}
	/**
	 * return whether this role is new.
	 * @see #setIsNew(boolean)
	 * @return true if this role has just been created
	 */
	public boolean isNew() {
		return isNew;
	}

	/**
	 * Getter method for a descriptive text for this role.
	 * This may be <code>null</code>.
	 */
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Setter for a descriptive text for this role.
	 */
	public void setDescription(String string)
	{
		description = string;
	}

	
	/**
	 * Copies carry activity, internal flag and action, so a permission read back from the transfer
	 * object equals the original.
	 */
	public RoleTO createRoleTO() {
		RoleTO roleTO=new RoleTO();
		roleTO.setName(name);
		roleTO.setInternal(internal);
		roleTO.setDescription(description);
		Permission[] permissions=permissionSet.toArray();
		Permission[] list=new Permission[permissions.length];
		for(int i=0;i<permissions.length;i++){
			list[i]=new Permission(permissions[i].getActivity(),permissions[i].isInternal(),permissions[i].getAction());
		}
		roleTO.setGrantedPermissions(list);
		return roleTO;
	}
	/**
	 * Granted permissions are rebuilt with their actions, and an external role with an internal
	 * permission fails the assertion in grant. A null permission array throws
	 * NullPointerException.
	 */
	public static Role createRole(RoleTO roleTO) {
		Role role=new Role(roleTO.getName(),roleTO.isInternal(), roleTO.getDescription());
		Permission[] permissions=roleTO.getGrantedPermissions();
		for(int i=0;i<permissions.length;i++){
			role.grant(new Permission(permissions[i].getActivity(),permissions[i].isInternal(),permissions[i].getAction()));
		}
		return role;
	}

	public String toString(){
		return new Stringifier(this)
				.add("name",name)
				.add("internal", internal)
				.add("description", description)
				.add("permissions", permissionSet).toString();
	}
}
