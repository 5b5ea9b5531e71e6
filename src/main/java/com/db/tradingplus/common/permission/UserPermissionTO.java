/*
 * Carries one permission entry: an operation name, mask and allowed flags, and role names.
 * Identity rests on the operation alone, so two entries that differ only in flags or roles are
 * equal and hash alike, and a set keeps just one per operation.
 */
package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.util.Utilities;

import java.io.Serializable;

public class UserPermissionTO implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String operation;
	private boolean mask;
	private boolean allowed;
	private String[] roleNames;

	public String getOperation()
	{
		return operation;
	}

	public void setOperation( String operation )
	{
		this.operation = operation;
	}

	public boolean isMask()
	{
		return mask;
	}

	public void setMask( boolean mask )
	{
		this.mask = mask;
	}

	public boolean isAllowed()
	{
		return allowed;
	}

	public void setAllowed( boolean allowed )
	{
		this.allowed = allowed;
	}

	/**
	 * Returns the stored array itself, so changes to it alter this object.
	 */
	public String[] getRoleNames()
	{
		return roleNames;
	}
	
	public void setRoleNames( String[] roleNames )
	{
		this.roleNames = roleNames;
	}
	
	/**
	 * Throws NullPointerException until setOperation has been called with a non-null value.
	 */
	public int hashCode()
	{
		return operation.hashCode();
	}
	
	public boolean equals( Object obj )
	{
		if( obj instanceof UserPermissionTO )
		{
			UserPermissionTO userPermissionTO = (UserPermissionTO)obj;
			// Only the operation is compared; mask, allowed and roleNames play no part.
			return operation.equals( userPermissionTO.getOperation() );
		}
		return false;
	}
	
	public String toString()
	{
		return new StringBuffer()
		.append( "[ UserPermissionTO: operation='" )
		.append( operation ).append( "'" )
		.append( ", mask=" ).append( mask )
		.append( ", allowed=" ).append( allowed )
		.append( ", roleNames=" ).append( Utilities.arrayToString( roleNames ) )
		.append( " ]" )
		.toString();
	}
}
