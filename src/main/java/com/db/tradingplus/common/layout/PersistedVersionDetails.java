package com.db.tradingplus.common.layout;

import com.db.tradingplus.common.entity.Entity;

/**
 * A type of entity that has a version id.
 */
public interface PersistedVersionDetails extends Entity {
	/**
	 * Returns the entity version id
	 */
	int getVersionId();
}
