package com.db.tradingplus.common.comms;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Null-safe string fields for externalizable objects.
 */
public class DataExternalizableUtil {

    private DataExternalizableUtil() {
    }

    public static void writeString(ObjectOutput out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    public static String readString(ObjectInput in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
