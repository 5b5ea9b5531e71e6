/*
 * Carries one heartbeat round trip: the last measured time in milliseconds and whether this is a
 * regular heartbeat. Through PreExternalizable it writes and reads its two fields itself, as an
 * int followed by one byte, so writeExternal and readExternal must keep the same order.
 */
package com.db.tradingplus.common.command.roundtrip;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.command.PreExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RoundtripCommand
extends AbstractServerCommand
implements PreExternalizable {

	private static final long serialVersionUID = 2L;
	private int lastHeartbeatTimeInMillis;

    private boolean regularHeartbeat = true;

    public void setLastHeartbeatTimeInMillis(int time) {
        lastHeartbeatTimeInMillis = time;
    }

    public int getLastHeartbeatTimeInMillis() {
        return lastHeartbeatTimeInMillis;
    }

    public boolean isRegularHeartbeat() {
        return regularHeartbeat;
    }

    public void setRegularHeartbeat(boolean heartbeat) {
        this.regularHeartbeat = heartbeat;
    }

    public String formatArguments() {
        return new StringBuffer()
            .append("lastHeartbeatTimeInMillis: ")
            .append(lastHeartbeatTimeInMillis)
            .append("; regularHeartBeat: ")
            .append(regularHeartbeat)
            .toString();
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(getLastHeartbeatTimeInMillis());
        // The flag travels as a single byte, 1 for true and 0 for false.
        out.writeByte(isRegularHeartbeat() ? 1 : 0);
    }

    public void readExternal(ObjectInput in) throws IOException {
        setLastHeartbeatTimeInMillis(in.readInt());
        // Any nonzero byte reads back as true, so only 0 means false.
        setRegularHeartbeat((byte) 0 != in.readByte());
    }
}
