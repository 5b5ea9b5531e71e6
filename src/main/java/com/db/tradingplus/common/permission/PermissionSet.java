package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.util.Assert;
import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements a set of permissions.
 * It ensures that only one permission corresponding to the same activity
 * can be stored in the set.
 * <BR>
 */
public class PermissionSet implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The set of permission objects being managed, keyed by activity name */
    private Hashtable permissions;

	/**
	 * Create an empty permission set.
	 */
	public PermissionSet()
	{
		permissions = new Hashtable();
	}

	/**
	 * Adds a new permission to this PermissionSet.
	 * Only one permission for a specified activity can be stored 
	 * in the set so if you pass a permission for an activity already
	 * in the set, the added permission will _replace_ the current permission.
	 *
	 * @param permission The new permission to add to this set
	 * @return 'this'
	 */
	public PermissionSet add(Permission permission)
	{
		Assert.notNull("permission", permission);
		permissions.put(permission.getActivity(),permission);
		return this;
	}

	/**
	 * Returns true if the supplied permission has already been added to this PermissionSet.
	 * A permission is only considered to be in the set if its activity and action matches 
	 * that of one already added.
	 * Note that you cannot pass a permission with the same activity and a different action to an existing permission
	 * and find it in the set; contains will only return true if all the permission's 
	 * attributes (apart from its internal flag) matches exactly that of the one stored.&nbsp;
	 *
	 * @param permission The permission to find in this set
	 * @return True if this set contains 'permission'
	 */
	public boolean contains(Permission permission)
	{
		Assert.notNull("permission", permission);
		// Looks up by activity, then requires the stored entry to be equal, so a stored GRANT does
		// not satisfy a query for DENY.
		Permission perm = forActivity(permission.getActivity());
		return permission.equals(perm);
	}
	
	/**
	 * A missing entry counts as neither granted nor denied; both checks can be false together.
	 */
	public boolean containsGrantFor(Activity activity){
		Permission p=forActivity(activity);
		return p!=null && p.getAction().equals(PermissionAction.GRANT);
	}
	
	public boolean containsDenyFor(Activity activity){
		Permission p=forActivity(activity);
		return p!=null && p.getAction().equals(PermissionAction.DENY);
	}
	
 	/**
 	 * Removes whatever action is stored for the activity, unlike remove(Permission), which needs
 	 * an exact match.
 	 */
 	public void removeFor(Activity activity) {
 		permissions.remove(activity.toString());
 	}

 	public Permission forActivity(Activity activity){
		return (Permission) permissions.get(activity.toString());
	}
 	public Permission forActivity(String activity){
		return (Permission) permissions.get(activity);
	}

	
	
	
	/**
	 * Removes the specified permission from this PermissionSet.
	 * If the set does not contain the specified permission then nothing happens and no 
	 * exception is thrown.
	 * Note that a stored permission which differs from the specified permission
	 * in action is not removed.
	 * @param permission The permission to remove from this set.
	 * @return 'this'
	 */
	public PermissionSet remove(Permission permission)
	{
		Assert.notNull("permission", permission);
		// The activity key is removed only when the stored permission also has the same action.
		if (contains(permission))
		{
			permissions.remove(permission.getActivity());
		}
		return this;
	}

	/**
	 * Returns true if 'obj' is a PermissionSet with the same permissions as this
	 * @param obj The object to compare against this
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
			PermissionSet other = (PermissionSet)obj;
			return permissions.equals(other.permissions);
		}
	}

	/**
	 * Returns the hashcode for this set.&nbsp;This is formed from the hashcodes
	 * of the contained permissions.
	 */
	public int hashCode()
	{
		
		// XOR of the hashes makes the result independent of iteration order; an empty set hashes
		// to 0.
		HashCodeClosure hashCodeClosure = new HashCodeClosure();
		forEach(hashCodeClosure);
		return hashCodeClosure.getHashCode();
	}

	
	public void forEach(Permission.Closure closure){
		Enumeration enumeration=permissions.elements();
		while (enumeration.hasMoreElements()) {
			Permission element = (Permission) enumeration.nextElement();
			closure.execute(element);
		}
	}
	
	public Permission[] toArray(){
		// Sized from the current count, so the set must not change while forEach fills the array.
		final Permission[] permissions=new Permission[size()];
		forEach(new Permission.Closure(){
			private int index=0;
			public void execute(Permission permission) {
					permissions[index]=permission;
					index++;
				}
			
		});
		return permissions;
	}
	
	public int size(){
		return permissions.size();
	}

	/**
	 * Summarises the permissions in the set.
	 * 
	 * @return this PermissionSet as a String
	 */
	public String toString()
	{
		return new Stringifier(this)
			.add("permissions",permissions).toString();
		
	}
	
	/**
	 * A hashcode closure for PermissionSet objects.&nbsp;The resulting
	 * hashcode is based on the hashcode of all the permissions.
	 */
	private static class HashCodeClosure implements Permission.Closure
	{
		/** The hashcode for the iterated permissions */
		private int hashCode;

		/** Creates a new instance of HashCodeClosure */
		public HashCodeClosure()
		{
		}

		/**
		 * Updates the hashCode for this closure with the supplied permission
		 *
		 * @param permission The object to contribute to the hashcode
		 */
		public void execute(Permission permission)
		{
			hashCode ^= permission.hashCode();
		}

		/**
		 * Returns the current value of the hashcode                               
		 */
		public int getHashCode()
		{
			return hashCode;
		}
	}

	/**
	 * Modifies the set so that it contains only the permissions in itself also
	 * contained by the operand set. 
	 * @param operand The PermissionSet to intersect with this set.
	 * @return The intersection of 'this' with operand
	 */
	public PermissionSet removeNonIntersectingPermissions(final PermissionSet operand)
	{
		// Removals are collected first and applied after iteration, so the table is not modified
		// while it is being enumerated.
		final Vector doomed=new Vector();
		forEach(new Permission.Closure(){
			public void execute(Permission permission) {
				// Uses operand.contains, so a permission survives only if the operand holds the
				// same activity with the same action.
				if(! operand.contains(permission)){
					doomed.addElement(permission);
				}
			}
		});
		Enumeration enumeration = doomed.elements();
		while (enumeration.hasMoreElements()) {
			Permission permission = (Permission) enumeration.nextElement();
			remove(permission);
		}
		return this;
	}

}
