/*
 * Checks business-day arithmetic on FinDate against a calendar made of two listed holidays united
 * with a weekends-only calendar. Rolling, adding business days and month-end checks all go through
 * that union. Parsing and formatting use a dd-MMM-yyyy text form by default, and one test
 * round-trips a date through the external converter and shows that a Date carrying a time of day
 * is refused.
 */
package com.db.tradingplus.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * Financial dates rolled over a holiday calendar, parsed, formatted and sent.
 */
public class FinDateTest {

    /**
     * This calendar knows only its two listed days; weekends come from the union below.
     */
    private static final HolidayCalendar CHRISTMAS = new HolidayCalendar() {
        private final FinDate[] days = {FinDate.forYMD(2024, 12, 25), FinDate.forYMD(2024, 12, 26)};

        public boolean isBusinessDay(FinDate day) {
            return !isHoliday(day);
        }

        public boolean isHoliday(FinDate day) {
            return Arrays.asList(days).contains(day);
        }

        public FinDate[] getHolidays() {
            return days;
        }
    };

    /**
     * A day is a business day only if neither calendar treats it as a holiday or weekend, as the
     * Saturday check below shows.
     */
    private static final HolidayCalendar LONDON = HolidayCalendar.union(CHRISTMAS, HolidayCalendar.NO_HOLIDAYS_ONLY_WEEKENDS);

    @Test
    public void rollsOverHolidaysAndWeekends() throws Exception {
        FinDate christmas = FinDate.parse("25-Dec-2024");
        // From the first holiday, FOLLOWING skips both holidays to the next day and PREVIOUS steps
        // back one day.
        assertEquals(FinDate.forYMD(2024, 12, 27), christmas.roll(RollConvention.FOLLOWING, LONDON));
        assertEquals(FinDate.forYMD(2024, 12, 24), christmas.roll(RollConvention.PREVIOUS, LONDON));
        // From the day before the holidays, the Friday after them counts as one business day and,
        // after the weekend, the Monday as two.
        assertEquals("30-Dec-2024", FinDate.forYMD(2024, 12, 24).addBusinessDays(2, LONDON).format());
        assertEquals("30-Sep-2024", FinDate.forYMD(2024, 9, 30).format());
        // Month names parse regardless of case.
        assertEquals(FinDate.forYMD(2024, 9, 30), FinDate.parse("30-SEP-2024"));
        // A two-digit year parses through the given pattern; 24 reads as 2024.
        assertEquals(FinDate.forYMD(2024, 9, 2), FinDate.parse("02-Sep-24", "dd-MMM-yy"));
        // END_OF_MONTH goes to the month's last business day, here the 31st, a Tuesday.
        assertEquals(FinDate.forYMD(2024, 12, 31), christmas.roll(RollConvention.END_OF_MONTH, LONDON));
        // Saturday 30 November: the following business day is in December, so it rolls back
        assertEquals(FinDate.forYMD(2024, 11, 29), FinDate.forYMD(2024, 11, 30).roll(RollConvention.MODIFIED_FOLLOWING, LONDON));
        assertTrue(FinDate.forYMD(2024, 12, 31).isLastBusinessDayOfMonth(LONDON));
        assertFalse(LONDON.isBusinessDay(FinDate.forYMD(2024, 12, 28)));
        // The union reports only the listed holidays; weekend days are not counted among them.
        assertEquals(2, LONDON.getHolidays().length);
    }

    @Test
    public void travelsAsThreeIntsAndRejectsTimesOfDay() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The converter writes the date and readExternal rebuilds it; a leap day checks that the
        // day survives.
        FinDateConverter.writeExternal(out, FinDate.forYMD(2024, 2, 29));
        out.close();
        FinDate read = FinDateConverter.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("2024-02-29", read.format("yyyy-MM-dd"));
        try {
            // 3600 * 1000 milliseconds is one hour past the epoch's GMT midnight, so the Date
            // carries a time of day.
            FinDate.forGmtDate(new Date(3600 * 1000));
            fail("a time of day is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
