package com.db.tradingplus.common.permission;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

/**
 * This is a data object representation of a permission's two values: its value
 * in the database, and its value as represented in the GUI.
 * These two values can differ because permissions are hierarchical: if a parent
 * permission is denied or missing, all its children are also shown as denied in the GUI.
 * Missing values are represented as <code>null</code> and therefore both the database and GUI values
 * can contain true, false or <code>null</code>
 */
public class PermissionValue
{
	private static Log log=LogFactory.getLog(PermissionValue.class);
	//the parent PermissionValue
	private PermissionValue parent;
	
	//Permission Value as it appears in the database
	private Boolean databaseValue;
	
	//Permission Value Value as it appears in the gui hierarchy
	private Boolean guiValue;
	
	
	/**
	 * Create a new permission value with a database setting
	 * and a reference to the permission value of its parent,
	 * if one exists: otherwise, pass <code>null</code>
	 * @param databaseValue The value as it appears in the database
	 * @param parent The parent permission value, or <code>null</code>
	 */
	public PermissionValue(Boolean databaseValue, PermissionValue parent){
	    
		this.databaseValue=databaseValue;
		this.parent = parent;
		// The parent's gui value must already be known, so parents have to be built before their
		// children.
		guiValue=calculateGuiValue();
		log.debug("Created PermissionValue from database values "+this);
	}
	
	/**
	 * Create a new permission value with a gui value; the database value
	 * is calculated from it.
	 * @param guiValue The value as it appears in the gui
	 */
	public PermissionValue(Boolean guiValue){
		// Built from a gui value alone; no parent is kept.
		this.guiValue=guiValue;
		this.databaseValue=calculateDatabaseValue();
		log.debug("Created PermissionValue from gui values "+this);
	}
	
	public Boolean getDatabaseValue(){
		return databaseValue;
	}
	public Boolean getGuiValue(){
		return guiValue;
	}
	public PermissionValue createWithNewParent(PermissionValue parent){
		return new PermissionValue(this.databaseValue,parent);
	}
	
	private Boolean calculateDatabaseValue(){
		//the database value is false only if the gui value is explicitly false
		
		if(guiValue==null || guiValue.booleanValue()){
			
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	/**
	 * calculate the gui value for this permission, which is the effective
	 * value of the permission's value as it appears in the hierarchy
	 * under this parent
	 * @return the effective gui value
	 */
	private Boolean calculateGuiValue(){
		
		// With no parent, a missing database value counts as granted: null gives TRUE, and so does
		// true.
		if(parent==null){
			return new Boolean(databaseValue==null || databaseValue.booleanValue());
		}
		else if(this.parent.getGuiValue()==null || !this.parent.getGuiValue()){
			
			return Boolean.FALSE;
		}
		else if(databaseValue!=null && !databaseValue){
			return Boolean.FALSE;
		}
		
		return Boolean.TRUE;
	}
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("PermissionValue: ");
		sb.append("(DatabaseValue=").append(databaseValue).append(", ");
		sb.append("GuiValue=").append(guiValue).append(")\n");
		return sb.toString();
	}

}
