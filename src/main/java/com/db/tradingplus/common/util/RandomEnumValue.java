/*
 * Chooses among configured strings at random, each with probability proportional to its integer
 * weight, by drawing below the weight total and walking the weights cumulatively.
 */
package com.db.tradingplus.common.util;

import java.util.Random;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Random value generator for enum values with weights given as the content of
 * &lt;random value="..."&gt;weight&lt;/random&gt; elements. 
 * 
 *
 */
public class RandomEnumValue {

	private Random random;
	private String[] values;
	private int[] weights;
	private int sum;

	public RandomEnumValue(Configuration config) throws ConfigurationException {
		Configuration[] valueConfigs = config.getChildren("random");
		values = new String[valueConfigs.length];
		weights = new int[valueConfigs.length];
		sum = 0;
		for (int i = 0; i < valueConfigs.length; i++) {
			values[i] = valueConfigs[i].getAttribute("value");
			weights[i] = valueConfigs[i].getValueAsInteger();
			sum += weights[i]; 
		}
		random = new Random();
	}
	
	public String nextValue() {
		// The weight total must be positive, otherwise nextInt throws; this needs at least one
		// child element.
		int r = random.nextInt(sum);
		int index = 0;
		// Example: weights {1, 3}, sum 4: r=0 picks index 0, r=1..3 drops by 1 to 0..2 and picks
		// index 1, giving odds of 1/4 and 3/4; a zero weight is never chosen.
		while (r >= weights[index]) {
			r -= weights[index];
			index++;
		}
		return values[index];
	}
}
