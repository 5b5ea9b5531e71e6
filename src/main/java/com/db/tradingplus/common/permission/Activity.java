package com.db.tradingplus.common.permission;

import java.io.Serializable;

/**
 * An activity names the thing a permission applies to; permissions key on its toString() value, so
 * that string must be stable and unique per activity.
 */
public interface Activity extends Serializable
{
	/**
	 * Get a list of activities that are 'prerequisite' to this activity.
	 * @return The set of Activity objects whose Permissions are relevant
	 * to this permission.
	 */
	public Activity[] getDependsOn();
}
