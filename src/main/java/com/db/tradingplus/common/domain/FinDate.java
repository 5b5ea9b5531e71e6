package com.db.tradingplus.common.domain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date without time, held as year, month 1 to 12 and day; every conversion goes through a GMT
 * calendar so the local zone cannot shift the day.
 */
public class FinDate {

  /**
   * SimpleDateFormat is not thread-safe; every use of this shared instance is synchronized on it.
   */
  private static DateFormat STANDARD_DATE_FORMAT;

  static {
    // English, not UK: the UK short name of September is "Sept", of every other month three letters.
    DateFormat result = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
    result.setTimeZone(TimeZone.getTimeZone("GMT"));
    STANDARD_DATE_FORMAT = result;
  }

  private int day;
  private int month;
  private int year;
  private static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

  /**
   * No range check here; forYMD(2024, 2, 30) is stored as given while calendar-based methods would
   * treat it as 1 March.
   */
  private FinDate(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  private FinDate(Calendar calendar) {
    // Calendar months are 0-based, so 1 is added to store months 1 to 12.
    this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int minutes = calendar.get(Calendar.MINUTE);
    int seconds = calendar.get(Calendar.SECOND);
    int millis = calendar.get(Calendar.MILLISECOND);
    // Rejects any time of day, so a calendar must be at midnight in its own zone.
    if (hours > 0 || minutes > 0 || seconds > 0 || millis > 0) {
      throw new IllegalArgumentException("Unexpected time component " + hours + ":" + minutes + ":" + seconds + "." + millis);
    }
  }

  private Calendar getCalendar() {
    Calendar calendar = new GregorianCalendar(GMT_TIMEZONE);
    // Clearing zeroes the time fields so the calendar is exactly midnight GMT.
    calendar.clear();
    calendar.set(Calendar.YEAR, getYear());
    calendar.set(Calendar.MONTH, getMonth() - 1);
    calendar.set(Calendar.DATE, getDay());
    return calendar;
  }

  public FinDate roll(RollConvention roll, HolidayCalendar hols) {
    return roll.moveToBusinessDay(this, hols);
  }

  /**
   * Is it a Saturday or a Sunday
   */
  public boolean isWeekend() {
    Calendar calendar = getCalendar();
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
  }

  /**
   * Adds the number of business days that you request
   */
  public FinDate addBusinessDays(int days, HolidayCalendar hols) {
    // Only one loop runs: positive days move forward, negative back, zero returns this date.
    FinDate date = this;
    // first move forwards
    for (int f = 0; f < days; f++) {
      // Each step rolls onto a business day, so a weekend or holiday never counts.
      date = date.addDays(1).roll(RollConvention.FOLLOWING, hols);
    }
    // then move backwards (go back as many as call for)
    for (int b = 0; b > days; b--) {
      date = date.addDays(-1).roll(RollConvention.PREVIOUS, hols);
    }
    return date;
  }

  /**
   * Adds the number of real calendar days that you request
   */
  public FinDate addDays(int days) {
    Calendar calendar = getCalendar();
    calendar.add(Calendar.DATE, days);
    return new FinDate(calendar);
  }

  /**
   * Add the year to the given date
   */
  public FinDate addYears(int years) {
    return addMonths(12 * years);
  }

  /**
   * Add the month to the given date
   */
  public FinDate addMonths(int months) {
    Calendar calendar = getCalendar();
    calendar.add(Calendar.MONTH, months);
    return new FinDate(calendar);
  }

  /**
   * Is the given date is the last business day of the month (i.e. having rolled)
   */
  public boolean isLastBusinessDayOfMonth(HolidayCalendar hols) {
    // Rolls to a business day, then finds the next one; a month change means no later business day
    // remains in this month.
    FinDate date = RollConvention.FOLLOWING.moveToBusinessDay(this, hols).addDays(1);
    date = RollConvention.FOLLOWING.moveToBusinessDay(date, hols);
    return date.getMonth() != getMonth();
  }

  /**
   * Gets the first calculatedDate in this given month with the given dayOfWeek
   */
  public FinDate getFirstOccurrenceInMonth(int weekday) {

    FinDate beginningOfMonth = getStartOfMonth();
    int beginningDayOfWeek = beginningOfMonth.getDayOfWeek();
    // Wrapping by 7 keeps the move within 0 to 6 days, e.g. month starting Thursday, Wednesday
    // wanted: -1 + 7 = 6.
    int daysToMove = weekday - beginningDayOfWeek;
    if (daysToMove < 0) {
      daysToMove += 7;
    }
    return beginningOfMonth.addDays(daysToMove);
  }

  /**
   * Gets the 1st calendar day of the quarter in which the given calculatedDate is in
   */
  public FinDate getStartOfQuarter() {
    // Quarter 2 gives month 4, April.
    int month = (getQuarter() * 3 - 2);
    return forYMD(getYear(), month, 1);
  }

  /**
   * Gets the last calendar day of the quarter in which the given calculatedDate is in
   */
  public FinDate getEndOfQuarter() {
    int month = getQuarter() * 3;
    return forYMD(getYear(), month, 1).getEndOfMonth();
  }

  /**
   * Gets the quarter in which the given calculatedDate is in
   */
  public int getQuarter() {
    // Months 1-3 give 1, 10-12 give 4.
    return ( (getMonth() - 1) / 3) + 1;
  }
  /**
   * This finds the next IMM dates of a given date.
   */
  public FinDate getNextImmDate() {
    // find go back to begin of quater
    FinDate endQuarter = getStartOfQuarter().addMonths( -1);

    // The third Wednesday is the first Wednesday plus 14 days.
    FinDate imm1 = endQuarter.getFirstOccurrenceInMonth( Calendar.WEDNESDAY).addDays( 14);
    if(imm1.after( this)){
      return imm1;
    }
    FinDate imm2 = endQuarter.addMonths( 3).getFirstOccurrenceInMonth( Calendar.WEDNESDAY).addDays( 14);
    if(imm2.after( this)){
      return imm2;
    }
    // Two quarters on always lies after this date, so no check is needed.
    return endQuarter.addMonths( 6).getFirstOccurrenceInMonth( Calendar.WEDNESDAY).addDays( 14);
  }

  /**
   * Gets the day of the week - Calendar.SATURDAY etc.
   */
  public int getDayOfWeek() {
    return getCalendar().get(Calendar.DAY_OF_WEEK);
  }

  /**
   * Gets date of the first of the month for the input date
   */
  public FinDate getStartOfMonth() {
    Calendar calendar = getCalendar();
    calendar.set(Calendar.DATE, 1);
    return new FinDate(calendar);
  }

  /**
   * Gets date of the last day in the month for the input date
   */
  public FinDate getEndOfMonth() {
    // Adding a month first copes with varying month lengths, e.g. 15 Feb 2024 gives 29 Feb.
    return addMonths(1).getStartOfMonth().addDays( -1);
  }

  /**
   * Getters
   */
  public int getDay() {
    return day;
  }

  public int getMonth() {
    return month;
  }

  public int getYear() {
    return year;
  }

  public Date getDate(){
    return getCalendar().getTime();
  }

  /**
   * Object level methods
   */
  public int compareTo(Object obj) {
    // Fields are small, so plain subtraction cannot overflow.
    FinDate finDate = (FinDate) obj;
    if (year - finDate.year != 0) {
      return year - finDate.year;
    } else if (month - finDate.month != 0) {
      return month - finDate.month;
    } else {
      return day - finDate.day;
    }
  }

  public boolean after(FinDate date) {
    return compareTo(date) > 0;
  }

  public boolean before(FinDate date) {
    return compareTo(date) < 0;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof FinDate) {
      FinDate that = (FinDate) obj;
      return getDay() == that.getDay()
          && getMonth() == that.getMonth()
          && getYear() == that.getYear();
    }
    return false;
  }

  public int hashCode() {
    // Collisions are common (1 March and 2 Jan same year), but it agrees with equals.
    return year + month + day;
  }

  public String toString() {
    return format();
  }

  /**
   * Format a calulatedDate using a standard format
   */
  public String format() {
    synchronized (STANDARD_DATE_FORMAT) {
      return STANDARD_DATE_FORMAT.format(getCalendar().getTime());
    }
  }

  /**
   * Format a calulatedDate with an input format
   */
  public String format(String dateFormatString) {
    return format(dateFormatString, Locale.ENGLISH);
  }

  public String format(String dateFormatString, Locale locale) {
    return createDateFormat(dateFormatString, locale).format(getCalendar().getTime());
  }

  private static DateFormat createDateFormat(String dateFormatString, Locale locale) {
    DateFormat df = locale == null ? new SimpleDateFormat(dateFormatString, Locale.ENGLISH) : new SimpleDateFormat(dateFormatString, locale);
    df.setTimeZone(GMT_TIMEZONE);
    return df;
  }

  /**
   * Static factory methods
   */
  public static FinDate forYMD(int year, int month, int day) {
    return new FinDate(year, month, day);
  }

  public static FinDate valueOf(Calendar calendar) {
    return new FinDate(calendar);
  }

  public static FinDate valueOf(DateTO d) {
    return new FinDate(d.getYear(), d.getMonth(), d.getDay());
  }

  /**
   * Parse string
   */
  public static FinDate parse(String dateAsString, String dateFormatString, Locale locale) throws ParseException {
    // The format is also GMT, so the parsed instant reads back as midnight.
    Calendar calendar = new GregorianCalendar();
    calendar.setTimeZone(GMT_TIMEZONE);
    calendar.setTime(createDateFormat(dateFormatString, locale).parse(dateAsString));
    return new FinDate(calendar);
  }

  public static FinDate parse(String dateAsString, String dateFormatString) throws ParseException {
    return parse(dateAsString, dateFormatString, Locale.ENGLISH);
  }

  public static FinDate parse(String dateAsString) throws ParseException {
    synchronized (STANDARD_DATE_FORMAT) {
      Calendar calendar = new GregorianCalendar();
      calendar.setTimeZone(GMT_TIMEZONE);
      calendar.setTime(STANDARD_DATE_FORMAT.parse(dateAsString));
      return new FinDate(calendar);
    }
  }

  public static FinDate min(FinDate date1, FinDate date2) {
    if(date1 == null) throw new IllegalArgumentException("date1 is null");
    if(date2 == null) throw new IllegalArgumentException("date2 is null");
    // On equal dates the second argument is returned.
    return date1.before(date2) ? date1 : date2;
  }

  public static FinDate max(FinDate date1, FinDate date2) {
    if(date1 == null) throw new IllegalArgumentException("date1 is null");
    if(date2 == null) throw new IllegalArgumentException("date2 is null");
    return date1.after(date2) ? date1 : date2;
  }

  public DateTO createTO() {
    return new DateTO(getYear(), getMonth(), getDay());
  }

  /**
   * Whole days between two GMT midnights; negative when endDate is earlier, e.g. 1 Jan to 31 Jan
   * gives 30.
   */
  public static int getDaysInPeriod(FinDate startDate, FinDate endDate) {
    long startDateTS = startDate.getDate().getTime();
    long endDateTS = endDate.getDate().getTime();
    long durationInMillis = endDateTS - startDateTS;
    long milliSecondsPerDay = 1000L * 60 * 60 * 24;
    long durationInDays = durationInMillis / milliSecondsPerDay;
    return (int) durationInDays;
  }
  
  public static FinDate forGmtDate(Date date) {
    Calendar calendar = new GregorianCalendar(GMT_TIMEZONE);
    calendar.setTime(new Date(date.getTime()));
    // Milliseconds are not checked here, but the FinDate constructor still rejects them.
    if (calendar.get(Calendar.HOUR_OF_DAY) != 0 ||
        calendar.get(Calendar.MINUTE) != 0 ||
        calendar.get(Calendar.SECOND) != 0) {
      throw new IllegalArgumentException("date should not contain time part");
    }
    return valueOf(calendar);
  }
}
