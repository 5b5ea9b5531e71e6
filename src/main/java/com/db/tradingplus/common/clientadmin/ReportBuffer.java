/*
 * Builds plain-text reports by appending to one internal StringBuffer, and each appendln ends a
 * line with the # marker rather than a newline. A null input, whether whole or a single element,
 * is written as the text null. Every append returns this buffer, so calls chain. The report
 * generators can share one instance and write their sections into it in call order.
 */
package com.db.tradingplus.common.clientadmin;

import java.util.Enumeration;
import java.util.Vector;

public class ReportBuffer {

    /**
     * Line ends are this one character, so readers must split on #, and text that itself contains
     * # cannot be told apart from a line end.
     */
    public static final String REPORT_LINE_END_MARKER = "#";
    
    public static final String NULL_STRING = "null";

    public static final String SPACER = " ";

    /**
     * Holds all text written so far; it is only ever appended to, never cleared.
     */
    private StringBuffer buffer;
    
    public ReportBuffer() {
        this.buffer = new StringBuffer();
    }

    public ReportBuffer(String string) {
        String newString = (string == null) ? 
            NULL_STRING : string;
            this.buffer = new StringBuffer(newString);
    }

    /**
     * Copies the other buffer's current text, so later writes to either one do not affect the
     * other; a null argument gives the text null.
     */
    public ReportBuffer(ReportBuffer reportBuffer) {
        String newString = (reportBuffer == null) ? 
            NULL_STRING : reportBuffer.toString();
            this.buffer = new StringBuffer(newString);
    }

    private void addLineSeparator() {
        this.buffer.append(REPORT_LINE_END_MARKER);
    }

    public ReportBuffer append(char c) {
        this.buffer.append(c);
        return this;
    }

    public ReportBuffer appendln(char c) {
        this.buffer.append(c);
        addLineSeparator();
        return this;
    }

    public ReportBuffer append(ReportBuffer reportBuffer) {
        if (reportBuffer == null) {
            return append(NULL_STRING);
        }
        // Appends the other buffer's contents as they are now; later writes to that buffer are not
        // reflected here.
        this.buffer.append(reportBuffer.toStringBuffer());
        return this;
    }

    public ReportBuffer appendln(ReportBuffer reportBuffer) {
        append(reportBuffer);
        addLineSeparator();
        return this;
    }

    public ReportBuffer append(String string) {
        if (string == null) {
            return append(NULL_STRING);
        }
        this.buffer.append(string);
        return this;
    }

    public ReportBuffer appendln(String string) {
        append(string);
        addLineSeparator();
        return this;
    }

    public ReportBuffer append(long l) {
        this.buffer.append(l);
        return this;
    }

    public ReportBuffer appendln(long l) {
        append(l);
        addLineSeparator();
        return this;
    }

    public ReportBuffer append(double d) {
        this.buffer.append(d);
        return this;
    }

    public ReportBuffer appendln(double d) {
        append(d);
        addLineSeparator();
        return this;
    }

    public ReportBuffer append(boolean b) {
        this.buffer.append(b);
        return this;
    }

    public ReportBuffer appendln(boolean b) {
        append(b);
        addLineSeparator();
        return this;
    }

    public ReportBuffer appendln() {
        addLineSeparator();
        return this;
    }

    /**
     * Returns the live internal buffer, so writes made through it change this report directly.
     */
    public StringBuffer toStringBuffer() {
        return this.buffer;
    }

    public String toString() {
        return this.buffer.toString();
    }

    /**
     * Writes each element's toString as its own line; a null list gives one null line and an empty
     * list writes nothing.
     */
    public ReportBuffer appendAsLines(Vector vector) {
        if (vector == null) {
            return appendln(NULL_STRING);
        }
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (o == null) {
                appendln(NULL_STRING);
                continue;
            }
            appendln(o.toString());
        }
        return this;
    }

    /**
     * Elements are joined with no separator, so [a, null, b] gives anullb.
     */
    public ReportBuffer append(Vector vector) {
        if (vector == null) {
            return append(NULL_STRING);
        }
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (o == null) {
                append(NULL_STRING);
                continue;
            }
            append(o.toString());
        }
        return this;
    }

    /**
     * Appends one space, not a tab character.
     */
    public ReportBuffer tab() {
        return append(SPACER);
    }

    public ReportBuffer append(String[] strings) {
        return append(strings, "");
    }

    /**
     * The spacer follows every non-null entry, including the last, but not a null one, so {"a",
     * null, "b"} with "," gives a,nullb, .
     */
    public ReportBuffer append(String[] strings, String spacer) {
        if (strings == null) {
            return append(NULL_STRING);
        }
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if (s == null) {
                append(NULL_STRING);
            } else {
                append(s);
                append(spacer);
            }
        }
        return this;
    }

    public ReportBuffer appendAsLines(String[] strings) {
        if (strings == null) {
            return appendln(NULL_STRING);
        }
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if (s == null) {
                appendln(NULL_STRING);
            } else {
                appendln(s);
            }
        }
        return this;
    }

    /**
     * Useful for creating formatted reports.
     */
    public ReportBuffer appendAndPadToLengthWithChar(String string, char padchar, int desiredLength) {
        // A null string is padded as the text null, which is 4 characters long.
        if (string == null) {
            return appendAndPadToLengthWithChar(NULL_STRING, padchar, desiredLength);
        }
        append(string);
        int currentLength = string.length();
        // Pads on the right up to desiredLength and never truncates: "abc" with '.' to 6 gives
        // abc..., while a 7-character string is written unchanged.
        for (; currentLength < desiredLength; currentLength++) {
            append(padchar);
        }

        return this; 
    }

    /**
     * Useful for creating formatted reports.
     */
    public ReportBuffer appendAndLeftPadToLengthWithChar(String string, char padchar, int desiredLength) {
        if (string == null) {
            return appendAndLeftPadToLengthWithChar(NULL_STRING, padchar, desiredLength);
        }
        int currentLength = string.length();
        // Writes the pad characters before the string, so "42" with '0' to 5 gives 00042; longer
        // strings are not cut.
        for (; currentLength < desiredLength; currentLength++) {
            append(padchar);
        }
        append(string);
        return this; 
    }

}
