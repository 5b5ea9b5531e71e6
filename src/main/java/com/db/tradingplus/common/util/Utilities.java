package com.db.tradingplus.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Static helpers shared by the domain and messaging code.
 */
public class Utilities {

    private Utilities() {
    }

    /**
     * @return "[a, b]" for the elements, "null" for a null array
     */
    public static String arrayToString(Object[] array) {
        // Gives "[]" for an empty array. Null elements print as "null".
        return array == null ? "null" : Arrays.asList(array).toString();
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat on each call, as instances are not safe to share between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * A deep copy of a serializable object, made by serializing and reading it back.
     */
    public static Object copy(Object o) {
        // Any failure, such as a non-serializable field, becomes IllegalArgumentException with
        // only the cause's text, not the cause itself.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            // Closed before toByteArray so buffered bytes are included.
            out.close();
            return convertFromByteArray(bytes.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException("Can not copy " + o + ": " + e);
        }
    }

    public static Object convertFromByteArray(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
