/*
 * Compares doubles within a tolerance, interpolates linearly and rounds to a step size through the
 * Rounder strategies. convertToInteger and eliminateInaccuracy round half-up and throw when the
 * input moved by more than 0.0001, while roundFloor and roundCeil switch direction when the price
 * lies within a percentage of a step from the other side.
 */
package com.db.tradingplus.common.util;

/**
 * Convenience methods for comparisons of floating point numbers. 
 * 
 * 
 */
public class FloatingPointUtils {

	private static final double ALLOWED_INACCURACY = 0.0001;
	
	/**
	 * Values closer than threshold compare as 0, and a gap of exactly threshold counts as
	 * different: compare(1.5, 1.0, 0.5) gives 1.
	 */
	public static int compare(double number1, double number2, double threshold) {
		
		if (number1 == number2) {
			return 0;
		}
		
		if (number1 >= number2 + threshold) {
			return 1;
		}
		
		if (number1 <= number2 - threshold) {
			return -1;
			
		}
		
		return 0;
		
	}

	public static int compareToDecimalPlaces(double number1, double number2, double resolution) {
		// The resolution is divided by 100, so a resolution of 1 compares with a threshold of
		// 0.01.
		return compare(number1, number2, resolution / 100);
	}
	
    public static double interpolate(
            double x1, double x2, double x0, double y1, double y2) {
            
        // Value at x2 on the line through (x1, y1) and (x0, y2), so x0 must differ from x1; x1=0,
        // x0=10, y1=0, y2=100, x2=5 gives (0 + 100*5)/10 = 50.
        return (y1 * (x0 - x2) + y2 * (x2 - x1)) / (x0 - x1);
    }
	
    public static int convertToInteger(double value) {
    	// Step 1 rounds to the nearest whole number: 2.99999 becomes 3 and passes, while 2.5 also
    	// becomes 3 but is 0.5 away and throws.
    	double result = round(value, 1, Rounder.HALF_UP);
    	if (Math.abs(result - value) > ALLOWED_INACCURACY) {
    		throw new IllegalArgumentException(value + " does not seem to be an integer");
    	}
    	return (int)result;
    }

    public static double eliminateInaccuracy(double value, double precision) {
    	double result = round(value, precision, Rounder.HALF_UP);
    	if (Math.abs(result - value) > ALLOWED_INACCURACY) {
    		throw new IllegalArgumentException(value + " does not seem to rounded to " + precision);
    	}
    	return result;
    }
    
    public static double round(double value, double precision, Rounder rounder) {
    	return rounder.round(value, precision);
	}


    public static double roundFloor(final double price, double precision, double roundingTolerance) {
        double ceiling = round(price, precision, Rounder.CEIL);
        double tolerance = precision * (roundingTolerance / 100);
        // Example: price 1.998, precision 0.01, roundingTolerance 50 gives a tolerance of 0.005;
        // the ceiling 2.00 is only 0.002 away, so 2.00 is returned instead of 1.99.
        return ceiling - price < tolerance ? ceiling : round(price, precision, Rounder.FLOOR);
    }

    public static double roundCeil(final double price, double precision, double roundingTolerance) {
        double floor = round(price, precision, Rounder.FLOOR);
        double tolerance = precision * (roundingTolerance / 100);
        return price - floor < tolerance ? floor : round(price, precision, Rounder.CEIL);
    }
    
	public static double max(double a, double b) {
		return Math.max(a, b);
	}

	public static double min(double a, double b) {
		return Math.min(a, b);
	}
}
