package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;

/**
 * Data transfer object for role.
 *
 */
public class RoleTO implements Serializable {
    
	private static final long serialVersionUID = 1L;
    
	/** 
	 * role name.
	 */
	private String name;

	/** 
	 * role description.
	 */
	private String description;
	
	/** 
	 * role internal flag.
	 */
	private boolean internal;

	/** 
	 * list of granted permissions for the role.
	 */
	private Permission[] grantedPermissions;
	
	/**
	 * list of available permissions for the role.
	 */
	private Permission[] availablePermissions;


	/**
	 * Returns the name.
	 *
	 * @return String 
     */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the description.
	 *
	 * @return String
     */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of a role.
	 *
	 * @param description of a role.
     */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Getter for property internal.
     * True if this role is an internal role, or false otherwise.
	 *
	 * @return Value of property internal.
     * @see Permission#isInternal()
	 */
	public boolean isInternal() {
		return internal;
	}

	/**
	 * Setter for property internal.
     * True if this role is an internal role, or false otherwise.
	 *
	 * @param internal New value of property internal.
     * @see Permission#isInternal()
	 */
	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	/**
	 * Getter for property grantedPermissions.
	 *
	 * @return Value of property grantedPermissions.
	 */
	public Permission[] getGrantedPermissions() {
		return grantedPermissions;
	}

	/** 
	 * sets a list of granted permissions.
	 *
	 * @param grantedPermissions The grantedPermissions to set
	 */
	public void setGrantedPermissions(Permission[] grantedPermissions) {
		this.grantedPermissions = grantedPermissions;
	}

	/**
	 * Getter for property availablePermissions.
	 *
	 * @return Value of property availablePermissions.
	 */
	public Permission[] getAvailablePermissions() {
		return availablePermissions;
	}
	/**
	 * Setter for property availablePermissions.
	 *
	 * @param availablePermissions The availablePermissions to set
	 */
	public void setAvailablePermissions(Permission[] availablePermissions) {
		this.availablePermissions = availablePermissions;
	}
	/**
	 * Returns the hashcode for this role.&nbsp;This is formed from the role name.
	 *
	 * @return int with a hash code value
	 */
	public int hashCode() {
		// Throws NullPointerException if the name has not been set.
		return name.hashCode();
	}

	/** 
	 * Returns true if 'obj' is a RoleTO with the same name.
	 *
	 * @param obj Object to compare.
     *
	 * @return boolean <code>true</code> if 'obj' is a RoleTO with the
	 * 			same name as this one.
	 */
	public boolean equals(Object obj) {
		// Compares only names; availablePermissions and grantedPermissions are ignored. A null
		// name on this object throws NullPointerException.
		if(obj instanceof RoleTO)
			return name.equals(((RoleTO)obj).name);
		else return false;	
	}
	
	/** 
	 * returns string representation of an object.
	 *
	 * @return String
	 */
	public String toString() {
		Stringifier s = new Stringifier(this);
		s.add("name",name);
		s.add("description",description);
		s.add("internal",internal);
		s.add("grantedPermissions",grantedPermissions);
		return s.toString();
	}
}
