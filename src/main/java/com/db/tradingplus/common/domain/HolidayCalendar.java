package com.db.tradingplus.common.domain;

/**
 * a HolidayCalendar contains information about bank holidays and can be used 
 * to decide if a given date is a bank holiday or not.
 */
public abstract class HolidayCalendar {
	
	/**
	 * @return true, if the FinDate is a business day
	 */	
	public abstract boolean isBusinessDay(FinDate aDay);

	/**
	 * @return true, if the day is a holiday. false otherwise;	 
	 */
	public abstract boolean isHoliday(FinDate day);
	
	/**
	 * returns all holidays (excluding weekends) as an unsorted array
	 */
	public abstract FinDate[] getHolidays();
			
	/**
	 * creates a HolidayCalendar that combines and/or concatenates the two given HolidayCalendar s.
	 */	
	public static HolidayCalendar union(final HolidayCalendar hc1, final HolidayCalendar hc2) {

    // A day is a business day only if both calendars agree, and it is a holiday if either calendar
    // lists it.
    return new HolidayCalendar() {
  
  		public boolean isBusinessDay(FinDate day) {
  			return hc1.isBusinessDay(day) && hc2.isBusinessDay(day);
  		}

  		public boolean isHoliday(FinDate day) {
  			return hc1.isHoliday(day) || hc2.isHoliday(day);
  		}
  				
  		public FinDate[] getHolidays() {
  			// The arrays are concatenated without removing duplicates, so a date held by both
  			// calendars appears twice. Each getHolidays call here is made again on the wrappers.
  			FinDate[] r = new FinDate[hc1.getHolidays().length + hc2.getHolidays().length];
  			System.arraycopy(hc1.getHolidays(),0,r,0,hc1.getHolidays().length);
  			System.arraycopy(hc2.getHolidays(),0,r,hc1.getHolidays().length,hc2.getHolidays().length);
  			return r;	
  		}
  	
  		public String toString() {
  			return hc1.toString() + " + " + hc2.toString();
  		}
    };
  }
  
  /**
   * a simple predefined HolidayCalendar that contains no holidays but weekends
   */
  public static final HolidayCalendar NO_HOLIDAYS_ONLY_WEEKENDS = new HolidayCalendar() {
  
  	// Weekends are not holidays here. isHoliday stays false and only isBusinessDay excludes them.
  	public boolean isBusinessDay(FinDate day) {
  	  return !day.isWeekend();
  	}
  
  	public boolean isHoliday(FinDate day) {
  	  return false;
  	}
  	
  	public FinDate[] getHolidays() {
  	  return new FinDate[0];
  	}
  };
  
  /**
   * a simple predefined HolidayCalendar that contains neither holidays nor weekends
   */
  public static final HolidayCalendar NO_HOLIDAYS_NO_WEEKENDS = new HolidayCalendar() {
  
  	// Every date is a business day, so the roll conventions return their input unchanged.
  	public boolean isBusinessDay(FinDate day) {
  	  return true;
  	}
  
  	public boolean isHoliday(FinDate day) {
  	  return false;
  	}
  	
  	public FinDate[] getHolidays() {
  	  return new FinDate[0];
  	}
  };
}
