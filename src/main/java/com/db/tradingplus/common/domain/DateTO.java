/*
 * Immutable value of year, month and day, compared and hashed on all three fields and printed
 * without padding, so month 3 and day 5 print as "-3-5" after the year.
 */
package com.db.tradingplus.common.domain;

import java.io.Serializable;

/**
 * Transfer form of a date: year, month and day as FinDate gives them.
 */
public class DateTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month;
    private final int day;

    public DateTO(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * instanceof makes null and other types unequal; subclasses compare by the three fields.
     */
    public boolean equals(Object o) {
        if (!(o instanceof DateTO)) {
            return false;
        }
        DateTO other = (DateTO) o;
        return year == other.year && month == other.month && day == other.day;
    }

    /**
     * Equal values give equal hashes because only the three compared fields are mixed in.
     */
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
