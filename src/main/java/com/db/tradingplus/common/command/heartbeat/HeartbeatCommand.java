/*
 * A server command with no arguments whose serialized form, written through the PreExternalizable
 * methods, is an int 0 followed by a byte 0.
 */
package com.db.tradingplus.common.command.heartbeat;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.command.PreExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class HeartbeatCommand extends AbstractServerCommand implements PreExternalizable
{

	private static final long serialVersionUID = 2L;

	public String formatArguments()
	{
		return "";
	}

	@Override
	public void writeExternal(ObjectOutput oo) throws IOException
	{
        oo.writeInt(0);
        oo.writeByte(0);        
	}

	/**
	 * Reads nothing from the stream, because the heartbeat carries no state to restore.
	 */
	@Override
	public void readExternal(ObjectInput oi) throws IOException
	{		
	}
	
}
