/*
 * Turns numbers, dates and delimited strings into display text and back. Number formatting and
 * parsing build a DecimalFormat pattern, fetch the single instance cached for that pattern from
 * getFormatter and use it only while holding its lock, because that one instance is shared by
 * every caller. The cache is never emptied, so it grows with each distinct pattern. Separators and
 * signs come from the static block rather than the default locale, and the date fields pass fixed
 * patterns to Utilities.formatDate and map null to an empty string.
 */
package com.db.tradingplus.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides common methods which
 * are used for formatting data for
 * presentation.
 */
public class Format {
	
	public static final String JS_DELIMITER = "#";
    public static final String JS_OBJECT_DELIMITER = "\u00AC";
    public static final String STANDARD_COMMA_PATTERN = "#,##0";
    public static final double ONE_MILLION = 1000000;
    public static final double ONE_THOUSAND = 1000;
	/**
	 * Configured by the static block before any formatter can be built, and passed to every
	 * DecimalFormat the cache creates.
	 */
	public static final DecimalFormatSymbols DECIMAL_FORMAT_SYMBOLS = new DecimalFormatSymbols();
	
    /**
     * Maps each pattern string to its one shared DecimalFormat; reads and inserts happen under
     * this table's own lock in getFormatter.
     */
    private static Hashtable decimalFormatters = new Hashtable();
    /**
     * Maps each pattern to a reusable output buffer, stored by getFormatter alongside the
     * formatter and read only by toUnit.
     */
    private static Hashtable formatBuffers = new Hashtable();
	
	static {

		DECIMAL_FORMAT_SYMBOLS.setDecimalSeparator('.');
		DECIMAL_FORMAT_SYMBOLS.setDigit('#');
		DECIMAL_FORMAT_SYMBOLS.setGroupingSeparator(',');
		DECIMAL_FORMAT_SYMBOLS.setMinusSign('-');
		DECIMAL_FORMAT_SYMBOLS.setPatternSeparator(';');
		DECIMAL_FORMAT_SYMBOLS.setZeroDigit('0');
	
	}

	
    //converts a String obtained from the JavaScript and consistent
	//with the specifications of this class to an array of Strings
    public static String[] ParseJSStringToArray(String inputString) {
    	
    	return parseJSStringToArray(inputString, JS_DELIMITER);
    
    }

    public static String[] parseJSStringToArray(String inputString, String delimiter) {

        // StringTokenizer treats each character of delimiter as a separator and skips empty
        // tokens, so "a##b" yields two entries and an empty input yields an empty array.
        StringTokenizer st = new StringTokenizer(inputString, delimiter, false);
        String[] theArgs = new String[st.countTokens()];
        int tokenCount = 0;
        while (st.hasMoreTokens()) {
            theArgs[tokenCount] = st.nextToken();
            // A token spelled null becomes a Java null, so callers must expect null elements.
            if ("null".equals(theArgs[tokenCount])) {
                theArgs[tokenCount] = null;
            }
            tokenCount ++;
        }
        return theArgs;
    
	}

    public static String[] ParseJSObjectArray(String inputString) {
    	
        return parseJSObjectArray(inputString, JS_OBJECT_DELIMITER);
    
    }

    public static String[] parseJSObjectArray(String inputString, String delimiter) {

        // Same splitting as parseJSStringToArray, but the text null is kept as a string.
        StringTokenizer st = new StringTokenizer(inputString, delimiter, false);
        String[] theArgs = new String[st.countTokens()];
        int tokenCount = 0;
        while (st.hasMoreTokens()) {
            theArgs[tokenCount] = st.nextToken();
            tokenCount ++;
        }
        return theArgs;
    
	}

	/**
	 * Keeps tokens in first-seen order and drops repeats; contains is a linear scan, so the cost
	 * grows with the square of the token count.
	 */
	public static Vector ParseJSObjectVector(String inputString) {

		StringTokenizer st = new StringTokenizer(inputString, JS_OBJECT_DELIMITER, false);

		Vector vect = new Vector();
		String token;

		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (vect.size() > 0) {
				if (!vect.contains(token)) {
					vect.addElement(token);
				}
			} else {
				vect.addElement(token);
			}
		}
		return vect;
	}
    
	public static String toMillionUnits(double value) {
		
		return toUnit(value, ONE_MILLION);
	
	}
	
	public static String toThousandUnit(double value) {
		
		return toUnit(value, ONE_THOUSAND);
	
	}
	
	public static String toUnits(double value) {
	   	return toUnits(value, false);
	}
	
	/**
	 * Negative values and values under 1000 get no suffix. The value is truncated, not rounded, to
	 * one decimal: 1,234,567 becomes 1.234567, then 12.34567, floor 12, so 1.2M; floor pulls
	 * negatives down, so -1.25 becomes -1.3.
	 */
	public static String toUnits(double value, boolean showDecimals) {
		String suffix = "";
	  	if(value >= 1e9) {
	  		value /= 1e9;
	  		suffix = "B";
	  	} else if (value >= ONE_MILLION) {
	  		value /= ONE_MILLION;
	  		suffix = "M";
	  	} else if (value >= ONE_THOUSAND) {
			value /= ONE_THOUSAND;
			suffix = "K";
	  	}
	  	value *= 10;
	  	value = Math.floor(value);
	  	value /= 10;
		// With showDecimals false the pattern is #,##0.#, so 2.0 prints as 2 while 1.2 keeps its
		// decimal.
		return formatDouble(value, 1, showDecimals) + suffix;
	}

	private static String toUnit(double value, double unit) {
		
		StringBuffer formatPattern = new StringBuffer(STANDARD_COMMA_PATTERN);
		StringBuffer buf = new StringBuffer(500);
				
		/*
		 * If the value, after conversion to the unit, is
		 * less than 100.0 show the value with one decimal place.
		 */ 
		
		double val = value / unit;
				
		// Example: 2,500,000 in millions is 2.5, below 100, so the pattern #,##0.0 gives 2.5;
		// 150,000,000 gives 150 with no decimal.
		if (val < 100.0) {
				
			formatPattern.append(".0");
				
		}

		DecimalFormat formatter = getFormatter(formatPattern.toString());
		// The cached buffer is shared by every call for the same pattern, so it is reset and used only
		// under the formatter's lock.
		buf = (StringBuffer)formatBuffers.get(formatPattern.toString());
		
		if (buf == null) {
			buf = new StringBuffer(500);
		}
		
		synchronized (formatter) {
			// Clears text left by an earlier call before the formatter appends into the shared
			// buffer.
			buf.setLength(0);
			return formatter.format(val, buf, new FieldPosition(0)).toString();
		}
			
	}

	/**
	 Formats the double value to text using the standard comma pattern
	 with the given number of decimal places.
	 @param value The value to be formated.
	 @param decimalPlaces The number of decimal places to show.
	 @return The formated value.
	 @see java.text.DecimalFormat
     @see Format
     */
	public static String formatDouble(double value, int decimalPlaces) {

		return formatDouble(value, STANDARD_COMMA_PATTERN, decimalPlaces, true);
		
	}
	
	public static String formatDouble(double value, int decimalPlaces, boolean showDecimals) {

		return formatDouble(value, STANDARD_COMMA_PATTERN, decimalPlaces, showDecimals);
		
	}			
	
	/**
	 * Adds decimalPlaces fraction digits to the base pattern: 1234.5 with 2 places prints
	 * 1,234.50, or 1,234.5 when showDecimals is false and the digits become optional #. Zero or
	 * negative decimalPlaces adds no fraction part, so the value is printed as a whole number.
	 */
	public static String formatDouble(double value, String pattern, int decimalPlaces, boolean showDecimals) {

		char zeroChar = '0';
		DecimalFormat formatter = null;

		if (!showDecimals) {

			zeroChar = '#';

		}
		
		StringBuffer format = new StringBuffer(pattern);

		if (decimalPlaces > 0) {

			format.append(".");

			for (int i = 0; i < decimalPlaces; i++) {

				format.append(zeroChar);

			}

		}
		
		String formatPattern = format.toString();
		formatter = getFormatter(formatPattern);

		synchronized (formatter) {
			// A fresh StringBuffer per call keeps the returned text independent of other callers.
			return formatter.format(value, new StringBuffer(), new FieldPosition(0)).toString();
		}
	
		
	}

	public static double parseDouble(String value) throws ParseException {

		return parseDouble(value, STANDARD_COMMA_PATTERN);

	}

	/**
	 * Shares the cached formatter with formatting, so both contend for the same lock.
	 * DecimalFormat.parse reads a leading number, throws ParseException when none is found and
	 * ignores any text after it.
	 */
	public static double parseDouble(String value, String formatPattern) throws ParseException {

		DecimalFormat formatter = null;

		formatter = getFormatter(formatPattern);

		Number num = null;

		synchronized(formatter) {
			num = formatter.parse(value);
		}

		return num.doubleValue();

	}

	public static String formatDouble(double value, int minDecimalPlaces, int maxDecimalPlaces) {

		return formatDouble(value, STANDARD_COMMA_PATTERN, minDecimalPlaces, maxDecimalPlaces);
		
	}	

	public static String formatDouble(double value, String pattern, int minDecimalPlaces, int maxDecimalPlaces) {

		DecimalFormat formatter = null;

		StringBuffer format = new StringBuffer(pattern);

		// Appends minDecimalPlaces zeros and then optional digits up to maxDecimalPlaces: min 1,
		// max 3 gives #,##0.0##, printing 1.5 as 1.5 and 1.23456 as 1.235; a max below min adds no
		// optional digits.
		if ((minDecimalPlaces > 0) || (maxDecimalPlaces > 0)) {

			format.append(".");

			for (int i = 0; i < minDecimalPlaces; i++) {

				format.append('0');

			}

			for (int i = minDecimalPlaces; i < maxDecimalPlaces; i++) {

				format.append('#');

			}

		}
		
		String formatPattern = format.toString();
		formatter = getFormatter(formatPattern);

		synchronized (formatter) {
			return formatter.format(value, new StringBuffer(), new FieldPosition(0)).toString();
		}
			
	}

	private static DecimalFormat getFormatter(String formatPattern) {

		DecimalFormat formatter;

		// The check and the insert share the table lock, so concurrent first calls for a pattern
		// still end with one formatter; the caller then locks that formatter itself for each use.
		synchronized(decimalFormatters) {

			if (decimalFormatters.containsKey(formatPattern)) {

				formatter = (DecimalFormat)decimalFormatters.get(formatPattern);

			} else {

				formatter = new DecimalFormat(formatPattern, DECIMAL_FORMAT_SYMBOLS);
				decimalFormatters.put(formatPattern, formatter);
				// A buffer is stored with every new formatter, so toUnit finds one for any pattern
				// that has passed through here.
				formatBuffers.put(formatPattern, new StringBuffer(500));

			}

		}
		return formatter;
	}
	
	/**
	 * Pads on the right to fieldWidth; content already that long or longer comes back unchanged.
	 */
	public static String appendSpaces(String content, int fieldWidth) {
		int padding = fieldWidth - content.length();
		StringBuffer contentBuffer = new StringBuffer(content);
		for (int i = 0; i < padding; i++) {
			contentBuffer.append(" ");
		}
		return contentBuffer.toString();
	}

	/**
	 * Right-aligns within fieldWidth minus 2 and always appends two spaces: "42" at width 6 gives
	 * two spaces, 42, then two spaces; longer content gets no leading spaces but still the
	 * trailing two.
	 */
	public static String prependSpaces(String content, int fieldWidth) {
		int padding = fieldWidth - content.length() - 2;
		StringBuffer contentBuffer = new StringBuffer();
		for (int i = 0; i < padding; i++) {
			contentBuffer.append(" ");
		}
		contentBuffer.append(content);
		contentBuffer.append("  ");				
		return contentBuffer.toString();
	}

	public static String getTimestampField(Date date) {
		if (date != null) {

			return Utilities.formatDate(date, "dd MMM yyyy HH:mm:ss");

		} else {

			return "";

		}
	}

	public static String getDateField(Date date) {
		if (date != null) {

			return Utilities.formatDate(date, "dd MMM yyyy");

		} else {

			return "";

		}
	}

	public static String getDateField(Date date, String pattern) {
		if (date != null) {

			return Utilities.formatDate(date, pattern);

		} else {

			return "";

		}
	}

	public static String getTimeField(Date time) {
		if (time != null) {

			return Utilities.formatDate(time, "HH:mm");

		} else {

			return "";

		}
	}		

	/**
	 * Null and the empty string both become a hyphen; whitespace-only text is returned as is.
	 */
	public static String replaceBlankStringWithHyphen(String string) {
		if ((string != null) && (!string.equals(""))) {

			return string;

		} else {

			return "-";

		}

	}
	
	public static String getStringField(String str) {
		if (str != null) {

			return str;

		} else {

			return "";

		}

	}

	public static String replaceNullWithBlankString(String string) {

		if (string == null) {

			return "";

		} else {

			return string;

		}

	}
}
