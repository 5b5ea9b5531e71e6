package com.db.tradingplus.common.comms;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Helpers for objects that externalize their own fields; strings may be null.
 */
public class DataExternalizableUtil {

    private DataExternalizableUtil() {
    }

    /**
     * Reads a string written by writeString.
     */
    public static String readString(ObjectInput in) throws IOException {
        // The flag is read first, matching writeString's order. False means no UTF data follows.
        return in.readBoolean() ? in.readUTF() : null;
    }

    /**
     * Writes a presence flag, then the string if it is not null.
     */
    public static void writeString(ObjectOutput out, String s) throws IOException {
        // The flag exists because writeUTF cannot take null. Strings over 65535 encoded bytes also
        // fail in writeUTF.
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }
}
