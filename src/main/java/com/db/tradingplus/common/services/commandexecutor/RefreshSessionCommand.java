/*
 * A command with no state: it writes and reads nothing when externalized and formats its arguments
 * as an empty string, so its class alone carries the request.
 */
package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.AbstractServerCommand;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RefreshSessionCommand extends AbstractServerCommand implements Externalizable {
	private static final long serialVersionUID = 1L;

	public void writeExternal(ObjectOutput out) throws IOException {
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	}

	public String formatArguments() {
		return "";
	}
}
