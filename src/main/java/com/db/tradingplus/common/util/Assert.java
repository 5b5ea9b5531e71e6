package com.db.tradingplus.common.util;

/**
 * Assertion helpers that throw an {@link AssertionException} when a check fails.
 * 
 */
public final class Assert {

    /**
     * Whether assertions are enabled.
     */
    public static final boolean ENABLED = true;

    /**
     * Construction is FORBIDDEN.
     */
    private Assert() {
    }

    /**
     * Ensures that the specified assertion name is not <code>null</code>.
     */
    private static void checkAssertionNameNotNull(String assertionName) {
        // Calls notNull, which checks its own name inline, so this cannot recurse.
        Assert.notNull("assertionName cannot be null", assertionName);
    }

    /**
     * Checks that the specified values are equal and throws an exception if they are not.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if the values are not equal, or <code>assertionName</code> is <code>null</code>
     */
    public static void equals(String assertionName, long value1, long value2)
            throws AssertionException {
        // The name is checked first, so a null name fails even when the values match.
        checkAssertionNameNotNull(assertionName);
        if (value1 != value2) {
            throw new AssertionException(assertionName + ": " + value1 + ", " + value2);
        }
    }
    

    /**
     * Checks that the specified values are equal and throws an exception if they are not (or if they are
     * <code>null</code>).
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @param value1
     *            this <em>must</em> be non-null - force your caller to think
     * @param value2
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if the values are not equal, or any of them is <code>null</code>
     */
    public static void equals(String assertionName, Object value1, Object value2)
            throws AssertionException {
        checkAssertionNameNotNull(assertionName);
        // Nulls are rejected, so equals(name, null, null) throws rather than passing.
        Assert.notNull(assertionName + ":value1 cannot be null", value1);
        Assert.notNull(assertionName + ":value2 cannot be null", value2);
        // value1's equals decides, so argument order matters when equals is asymmetric.
        if (!value1.equals(value2)) {
            throw new AssertionException(assertionName + ": " + value1 + ", " + value2);
        }
    }

    /**
     * Asserts that the specified value is greater than or equal to the specified minimum value.
     */
    public static void greaterThanOrEqualTo(String assertionName, double min, double value)
            throws AssertionException {
        checkAssertionNameNotNull(assertionName);
        // Comparisons with NaN are false, so a NaN value or min passes this check.
        if (value < min) {
            throw new AssertionException(assertionName + ": min=" + min + ". value=" + value);
        }
    }

    /**
     * Asserts that the specified value is greater than or equal to the specified minimum value.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if the test fails (or <code>assertionName</code> is <code>null</code>)
     */
    public static void greaterThanOrEqualTo(String assertionName, long min, long value)
            throws AssertionException {
        checkAssertionNameNotNull(assertionName);
        // Message example: "qty: min=1. value=0".
        if (value < min) {
            throw new AssertionException(assertionName + ": min=" + min + ". value=" + value);
        }
    }

    /**
     * Ensures that the specified value is equal to some member of the specified list of values.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @param values
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if <code>value</code> does not equal any member of <code>values</code>, or
     *             <code>values</code> is <code>null</code>
     */
    public static void isOneOf(String assertionName, int[] values, int value)
            throws AssertionException {
        checkAssertionNameNotNull(assertionName);
        // A null array fails with the message "<name>: values".
        Assert.notNull(assertionName + ": values", values);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return;
            }
        }
        // Example: values {1,2,3} and value 5 give "name: allowed={1,2,3} - got 5". An empty array
        // rejects every value.
        throw new AssertionException(assertionName + ": allowed=" + toSetString(values) + " - got "
                + value);
    }

    /**
     * Utility method which converts the passed parameter to a <code>Set</code>-like string description.
     * 
     * @param values
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if <code>values</code> is <code>null</code>
     */
    private static String toSetString(int[] values) {
        Assert.notNull("values", values);
        StringBuffer buffer = new StringBuffer();
        buffer.append('{');
        // An empty array yields "{}".
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(',');
            }
            buffer.append(values[i]);
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Checks that the specified condition is true and throws an exception if it is not.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if the condition is false, or <code>assertionName</code> is <code>null</code>
     */
    public static void isTrue(String assertionName, boolean value) throws AssertionException {
        checkAssertionNameNotNull(assertionName);
        if (!value) {
            // The message is the name alone, so the name should say what was expected.
            throw new AssertionException(assertionName);
        }
    }

    /**
     * Checks that the specified value is less than or equal to the specified maximum value and throws an
     * exception if not.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if the test fails (or <code>assertionName</code> is <code>null</code>)
     */
    public static void lessThanOrEqualTo(String assertionName, double max, double value)
            throws AssertionException {
        checkAssertionNameNotNull(assertionName);
        // As with the minimum checks, a NaN value or max passes.
        if (value > max) {
            throw new AssertionException(assertionName + ": max=" + max + ". value=" + value);
        }
    }

    /**
     * Checks that the specified value is less than or equal to the specified maximum value and throws an
     * exception if not.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if the test fails (or <code>assertionName</code> is <code>null</code>)
     */
    public static void lessThanOrEqualTo(String assertionName, long max, long value)
            throws AssertionException {
        checkAssertionNameNotNull(assertionName);
        if (value > max) {
            throw new AssertionException(assertionName + ": max=" + max + ". value=" + value);
        }
    }

    /**
     * Checks that the specified value is <code>null</code> and throws an exception if it is not.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if <code>obj</code> is not <code>null</code>, or <code>assertionName</code> is
     *             <code>null</code>
     */
    public static void isNull(String assertionName, Object obj) throws AssertionException {
        // Checked inline for the same reason as in notNull.
        if (null == assertionName) {
            throw new AssertionException("assertionName cannot be null");
        }
        if (null != obj) {
            throw new AssertionException(assertionName);
        }
    }

    /**
     * Checks that the specified value is non-<code>null</code> and throws an exception if it is not.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if <code>obj</code> is <code>null</code>, or <code>assertionName</code> is
     *             <code>null</code>
     */
    public static void notNull(String assertionName, Object obj) throws AssertionException {
        // Checked inline, not through checkAssertionNameNotNull. That helper calls notNull, so
        // going through it would recurse without end.
        if (null == assertionName) {
            throw new AssertionException("assertionName cannot be null");
        }
        if (null == obj) {
            throw new AssertionException(assertionName);
        }
    }

    /**
     * Checks that the specified array and all of its elements are non-<code>null</code>.
     * 
     * @param assertionName
     *            this <em>must</em> be non-null - force your caller to think
     * @throws AssertionException
     *             if the array or any of its elements is <code>null</code>
     */
    public static void noNullElements(String assertionName, Object[] array)
            throws AssertionException {
        // A null array reports the bare name. A null element reports its index, as in "ids element
        // 2".
        Assert.notNull(assertionName, array);
        for (int i = 0; i < array.length; i++) {
            Assert.notNull(assertionName + " element " + i, array[i]);
        }
    }

    /**
     * Assert that the specified value is in the closed range of [min, max].
     * 
     * @param assertionName
     *            must be non-<code>null</code>
     */
    public static void withinClosedRange(String assertionName, double min, double max,
            double value) throws AssertionException {
        // min is not checked against max, so with min 10 and max 5 every value fails. The lower
        // bound is tested first, so its message wins when both fail.
        greaterThanOrEqualTo(assertionName, min, value);
        lessThanOrEqualTo(assertionName, max, value);
    }

    /**
     * Assert that the specified value is in the closed range of [min, max].
     * 
     * @param assertionName
     *            must be non-<code>null</code>
     */
    public static void withinClosedRange(String assertionName, long min, long max, long value)
            throws AssertionException {
        // Same order as the double form: below min reports min, above max reports max.
        greaterThanOrEqualTo(assertionName, min, value);
        lessThanOrEqualTo(assertionName, max, value);
    }

}
