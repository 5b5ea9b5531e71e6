/*
 * Enum of four rules for moving a date onto a business day of a HolidayCalendar. moveToBusinessDay
 * dispatches on identity to a private helper. MODIFIED_FOLLOWING and END_OF_MONTH are built on the
 * FOLLOWING and PREVIOUS rules.
 */
package com.db.tradingplus.common.domain;

import java.util.Vector;

public class RollConvention extends com.db.tradingplus.common.util.enum_.Enum {

   private static final long serialVersionUID = 1L;
   
   /**
    * Must precede the constants, because static initialisation runs top-down and the constructor
    * registers each constant here.
    */
   private static Vector values = new Vector();

  public static final RollConvention FOLLOWING = new RollConvention("Following", 1);


  public static final RollConvention MODIFIED_FOLLOWING = new RollConvention("Modified Following", 2);

  public static final RollConvention PREVIOUS = new RollConvention("Previous", 3);

  public static final RollConvention END_OF_MONTH = new RollConvention("End of Month", 4);

  
  public FinDate moveToBusinessDay(FinDate d, HolidayCalendar hols) {

	  FinDate ret = null;
	  
     if (this == FOLLOWING) {
		  ret = moveToBusnessDayFollowing(d, hols);
	  }
			
	  if (this == MODIFIED_FOLLOWING) {
		  ret = moveToBusinessDayModifiedFollowing(d, hols);
	  }
	  
	  if (this == PREVIOUS) {
		  ret = moveToBusinessDayPrevious(d, hols);
	  }
	  
	  if (this == END_OF_MONTH) {
		  ret = moveToBusinessDayEndOfMonth(d, hols);
	  }

	  // Reached only if a constant matches no branch above.
	  if (ret == null) throw new RuntimeException("Unknown Roll convention " + this);
	  
	  return ret;
  }
  
  
   private RollConvention(String name, int ordinal) {
      super(values, name, ordinal);
   }
   
   public static RollConvention valueOf(String name) {
      return (RollConvention) RollConvention.get(values, name);
   }

   public Object readResolve() {
      return RollConvention.get(values,getOrdinal());
   }    
   
   private FinDate moveToBusnessDayFollowing(FinDate d, HolidayCalendar hols) {
      
    FinDate ret = d;
    
    // Steps one day at a time until the calendar accepts the date; an already valid date is
    // returned unchanged.
    while (! hols.isBusinessDay(ret)) {
      ret = ret.addDays(1);
    }
      
    return ret;
  }
    
  private FinDate moveToBusinessDayModifiedFollowing(FinDate s, HolidayCalendar hols) {

    FinDate d = FOLLOWING.moveToBusinessDay(s, hols);
    
    // If rolling forward crosses into the next month, the date rolls backwards from the original
    // instead. For example, a Saturday on the 31st goes back to Friday the 30th.
    if (d.getMonth() != s.getMonth()) d = PREVIOUS.moveToBusinessDay(s, hols);
        
    return d;
  }
  
  private FinDate moveToBusinessDayPrevious(FinDate d, HolidayCalendar hols) {
    
    FinDate ret = d;
    
    while (! hols.isBusinessDay(ret)) {
      ret = ret.addDays(-1);
    }
      
    return ret;
  }

  private FinDate moveToBusinessDayEndOfMonth(FinDate d, HolidayCalendar hols) {
     // Starts from the month's last day and rolls back to the latest business day.
     return PREVIOUS.moveToBusinessDay(d.getEndOfMonth(), hols);
  }
}
