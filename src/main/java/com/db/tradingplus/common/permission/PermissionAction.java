/*
 * Three permission actions, each with a name, a one-letter mnemonic and an ordinal; forMnemonic
 * maps a mnemonic back to its constant, as Permission does when reading a stream.
 */
package com.db.tradingplus.common.permission;

import java.util.Vector;

public class PermissionAction extends com.db.tradingplus.common.util.enum_.Enum {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared before the constants because static fields initialise in textual order and each
	 * constructor hands this vector to the base class.
	 */
	private static Vector values = new Vector(3);

	public static final PermissionAction INFERRED = new PermissionAction(
			"inferred", "I", 0);

	public static final PermissionAction GRANT = new PermissionAction("grant",
			"G", 1);
	
	public static final PermissionAction DENY = new PermissionAction("deny",
			"D", 2);

	public static PermissionAction forMnemonic(String mnemonic) {
		for (int i = 0; i < values.size(); i++) {
			PermissionAction action = (PermissionAction) values.elementAt(i);
			if (action.getMnemonic().equals(mnemonic))
				return action;
		}
		throw new IllegalArgumentException(
				"Unknown PermissionAction mnemonic: " + mnemonic);
	}

	private String description;

	private String mnemonic;

	private PermissionAction(String name, String mnemonic, int ordinal) {
		super(values, name, ordinal);
		this.mnemonic = mnemonic;
	}


	public String getMnemonic() {
		return mnemonic;
	}


	
}
