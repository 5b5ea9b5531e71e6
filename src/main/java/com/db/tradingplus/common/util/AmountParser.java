package com.db.tradingplus.common.util;

/**
 * Utility class for parsing formatted amounts (like 2k, 3.14mio).
 * 
 */
public class AmountParser {

    /**
     * Index-aligned with AMOUNT_SUFFIXES; both arrays must keep the same order and length.
     */
    private static final double[] AMOUNT_MULTIPLIERS = { 1000d, 1000 * 1000d, 1000 * 1000d, 1000 * 1000d * 1000d };
    private static final String[] AMOUNT_SUFFIXES = { "k", "m", "mio", "b" };

    /**
     * Converts an amount to a double value according to the following rules:
     * <ul>
     * <li>If the amount ends with k, the value is multiplied by 1000.
     * <li>If the amount ends with m or mio, the value is multiplied by one million.
     * <li>If the amount ends with b, the value is multiplied by one billion.
     * </ul>
     * 
     * @param amount
     *            the formatted string
     * @return the corresponding value as a <code>double</code>
     * @throws NumberFormatException
     *             if the amount cannot be parsed
     */
    public static double parseAmount(String amount) throws NumberFormatException {
        double multiplier = 1d;
        // A null amount throws NullPointerException here.
        amount = amount.trim().toLowerCase();
        // The first matching suffix wins. " 3.14MIO " becomes "3.14" times 1,000,000 = 3140000,
        // and "2k" gives 2000. Without a suffix the multiplier stays 1.
        for (int i = 0; i < AMOUNT_SUFFIXES.length; i++) {
            if (amount.endsWith(AMOUNT_SUFFIXES[i])) {
                amount = amount.substring(0, amount.length() - AMOUNT_SUFFIXES[i].length());
                multiplier = AMOUNT_MULTIPLIERS[i];
                break;
            }
        }
        // An empty number part, as in "k", throws NumberFormatException.
        return Double.parseDouble(amount) * multiplier;
    }

}
