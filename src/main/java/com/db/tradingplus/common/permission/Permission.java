package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.comms.DataExternalizableUtil;
import com.db.tradingplus.common.util.Assert;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Permission implements Externalizable
{
	private static final long serialVersionUID = 2L;
	/** This indicates whether the activity is implemented internally within
	 * the servers.
	 */
	private boolean internal;
	
	/** This indicates the name of the activity this permission relates to.
	 */
	private String activity;
	
	/** This indicates the activity action for this permission.  */
	private PermissionAction action;
	

	public Permission(String newActivity, boolean newInternal)
	{
		// The three-argument constructor already sets activity and internal, so the two setter
		// calls after it repeat that work.
		this(newActivity,newInternal,PermissionAction.INFERRED);
		setActivity(newActivity);
		setInternal(newInternal);		
	}
	
	/**
	 * Permissions built this way are always external.
	 */
	public Permission(Activity newActivity, PermissionAction action)
	{
		this(newActivity, false, action);
	}
		
	public Permission(Activity newActivity, boolean newInternal, PermissionAction action)
	{
		this(newActivity.toString(),newInternal, action);
	}
	
	/**
	 * The activity must not be null; the action is stored as given and may be null.
	 */
	public Permission(String newActivity, boolean newInternal, PermissionAction action)
	{
		setActivity(newActivity);
		setInternal(newInternal);		
		this.action = action;
	}
	
	/**
	 * Required by Externalizable; fields stay unset until readExternal runs.
	 */
	public Permission(){
		// for serialisation
	}

    public boolean isInternal(){
		return internal;
	}
	
	/**
	 * Return the name of the activity for which this permission relates.
	 * @return The name of the activity for which this permission relates.
	 */
	public String getActivity(){
		return activity;
	}
	
	public PermissionAction getAction(){
		return action;
	}

	private void setInternal(boolean newInternal){
		internal = newInternal;
	}
	
	private void setActivity(String newActivity){
		Assert.notNull("activity",newActivity);
		activity = newActivity;
	}
	
	public boolean equals(Object o){
		if(o == this){
			return true;
		}
		else if(o == null){
			return false;
		}
		else if(o instanceof Permission){
			Permission perm = (Permission)o;
			// The internal flag takes no part in equality, and a null action here throws
			// NullPointerException.
			return this.activity.equals(perm.getActivity()) && this.action.equals(perm.getAction());
		}
		else {
			return false;
		}
	}
	
	public int hashCode(){
		// Hashes on the activity only, which agrees with equals because equal permissions share an
		// activity.
		return activity.hashCode();
	}
	
	public String toString(){
		return activity;
	}
	
	public interface Closure
	{
		public void execute(Permission permission);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		activity=DataExternalizableUtil.readString(in);
		internal=in.readBoolean();
		// Throws IllegalArgumentException if the stored mnemonic matches no known action.
		action=PermissionAction.forMnemonic(DataExternalizableUtil.readString(in));
	}

	/**
	 * Field order must match readExternal: activity, internal flag, then the action mnemonic.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		DataExternalizableUtil.writeString(out, activity);
		out.writeBoolean(internal);
		DataExternalizableUtil.writeString(out,action.getMnemonic());
	}
}
