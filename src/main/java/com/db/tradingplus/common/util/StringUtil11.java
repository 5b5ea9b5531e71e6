package com.db.tradingplus.common.util;

import java.util.StringTokenizer;

/**
 * Utility class to deal with String objects. Compatible with Java 1.1. If you can use 1.2 don't use this, <u>use the
 * Apache Commons lang StringUtil!</u>
 */
public class StringUtil11 {
  /** Parses a dilimited String into an Array of Strings.
   * @param str  The String to parse.
   * @param delimiter The delimiter to parse on.
   * @return array  Array of Strings.
   */
  public static String[] parseToStringArray(String str, String delimiter) {
    // StringTokenizer skips empty tokens, so "a,,b" yields two elements, not three, and a string
    // of only delimiters yields an empty array.
    StringTokenizer st = new StringTokenizer(str, delimiter);
    // The array is sized from countTokens before iteration, so it exactly fits the tokens the loop
    // reads.
    String[] stringArray = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreElements()) {
      stringArray[i] = (String) st.nextElement();
      i++;
    }
    return stringArray;
  }

  /**
   * Convert a boolean to "D" or "Y"/"N"
   * @param b
   * @return "D" -> null, "Y" -> true, "N" -> false
   */
  public static String booleanToYesNoString(Boolean b) {
    // Null maps to "D", so the three-state Boolean round-trips through yesNoStringToBoolean.
    return b == null ? "D" : b.booleanValue() ? "Y" : "N";
  }

  /**
   * Get a boolean from a "D"or "Y"/"N".
   * @param ynString "D" -> null, "Y" -> true, "N" -> false
   * @return a boolean representing the string, or null when a "D" (or empty, or null) is given.
   */
  public static Boolean yesNoStringToBoolean(String ynString) {
    // Empty and null strings are treated like "D"; matching is case-sensitive, so "y" falls
    // through to the exception.
    if (ynString == null || ynString.equals("") || ynString.equals("D")) {
      return null;
    } else if (ynString.equals("Y")) {
      return Boolean.TRUE;
    } else if (ynString.equals("N")) {
      return Boolean.FALSE;
    } else {
      throw new IllegalArgumentException(
        "Couldn't parse " + ynString + " as a Boolean.");
    }
  }
}
