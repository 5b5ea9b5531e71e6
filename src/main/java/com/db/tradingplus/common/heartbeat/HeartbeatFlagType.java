/*
 * Heartbeat flag kinds as Enum constants with ordinals 0 to 3, looked up by name or ordinal and
 * listed as a typed array.
 */
package com.db.tradingplus.common.heartbeat;

import java.util.Vector;

public class HeartbeatFlagType extends com.db.tradingplus.common.util.enum_.Enum {

    private static final long serialVersionUID = 1L;

    /**
     * Declared above the constants so it is already initialized when their constructors pass it to
     * the base class.
     */
    private static Vector values = new Vector();

    public static HeartbeatFlagType SERVER_STARTUP = new HeartbeatFlagType("SERVER_STARTUP", 0);
    public static HeartbeatFlagType SERVER_SHUTDOWN = new HeartbeatFlagType("SERVER_SHUTDOWN", 1);
    public static HeartbeatFlagType SERVER_LIVE = new HeartbeatFlagType("SERVER_LIVE", 2);
    public static HeartbeatFlagType PRICING_ENABLED = new HeartbeatFlagType("PRICING_ENABLED", 3);

    public HeartbeatFlagType(String name, int ordinal) {
        super(values, name, ordinal);
    }

    public static HeartbeatFlagType valueOf(String name) {
        return (HeartbeatFlagType)get(values, name);
    }

    public static HeartbeatFlagType valueOf(int ordinal) {
        return (HeartbeatFlagType)get(values, ordinal);
    }

    public static HeartbeatFlagType[] getHeartbeatFlagTypes() {
        // Copies whatever the shared vector holds at call time into a new array, in the vector's
        // order.
        return (HeartbeatFlagType[])values.toArray(new HeartbeatFlagType[values.size()]);
    }
}
