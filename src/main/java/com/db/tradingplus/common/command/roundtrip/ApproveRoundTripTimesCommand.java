/*
 * Carries the heartbeat round-trip times measured in milliseconds and whether the round-trip test
 * passed; both are plain settable fields that formatArguments lists through Stringifier.
 */
package com.db.tradingplus.common.command.roundtrip;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.util.Stringifier;

public class ApproveRoundTripTimesCommand
extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * The same array reference is stored and returned, so changes the caller makes after setting
	 * it show through.
	 */
	private int[] heartbeatsTimesMillis;

    private boolean roundtripTestPassed;

    public int[] getHeartbeatsTimesMillis() {
        return heartbeatsTimesMillis;
    }

    public void setHeartbeatsTimesMillis(int[] heartbeatsTimesMillis) {
        this.heartbeatsTimesMillis = heartbeatsTimesMillis;
    }

    public boolean isRoundtripTestPassed() {
        return roundtripTestPassed;
    }

    public void setRoundtripTestPassed(boolean passed) {
        this.roundtripTestPassed = passed;
    }

    public String formatArguments() {
        return new Stringifier(this)
            .add("heartbeatsTimesMillis", heartbeatsTimesMillis)
            .add("roundtripTestPassed", roundtripTestPassed)
            .toString();
    }
}
