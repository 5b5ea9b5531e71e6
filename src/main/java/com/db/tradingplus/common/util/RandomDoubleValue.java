/*
 * Produces doubles from a configuration node: a value attribute fixes the result, otherwise min
 * and max define a range from which generateValue draws uniformly on a grid of 10^-decimals.
 */
package com.db.tradingplus.common.util;

import java.util.Random;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class RandomDoubleValue {

	private Random random;
	private double minValue;
	private double maxValue;

	public RandomDoubleValue(Configuration config) throws ConfigurationException {
		try {
			String valueString = config.getAttribute("value", "");
			// An absent or empty value attribute selects range mode.
			if (!valueString.equals("")) {
				minValue = maxValue = Double.parseDouble(valueString);
			} else {
				minValue = Double.parseDouble(config.getAttribute("min"));
				maxValue = Double.parseDouble(config.getAttribute("max"));
				// The generator exists only in range mode, so a null random marks a fixed value.
				random = new Random();
			}
		} catch (NumberFormatException e) {
			throw new ConfigurationException(
					"Can not parse definition for random value", e);
		}
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public double generateValue(int decimals) {
		if (random == null) {
			return minValue;
		}
		double multiplier = Math.pow(10, decimals);
		// Example: min 1, max 2, decimals 2 gives multiplier 100 and nextInt(101), so results run
		// from 1.00 to 2.00 inclusive; max must not be far enough below min to make the bound zero
		// or negative, or nextInt throws.
		int randomValue = random.nextInt((int) ((maxValue - minValue) * multiplier) + 1);
		return minValue + randomValue / multiplier;
	}
}
