package com.db.tradingplus.common.util.uid;

import java.util.Date;

/**
 * Unique ID Generator
 *
 * An identifier consists of the optional process identifier, followed by the
 * current time in milliseconds as a zero-padded radix-32 number of
 * TIME_PORTION_LENGTH characters, followed by a per-millisecond counter as a
 * zero-padded radix-32 number of COUNTER_LENGTH characters. At most
 * MAX_COUNT identifiers are issued for the same time value; beyond that the
 * generator waits for the clock to advance.
 */
public class DefaultUIDFactory implements UIDFactory
{
    private static final int SHIFT = 5;
    private static final int TIME_PORTION_LENGTH = 9;
    /**
     * Two radix-32 digits hold 0 to 1023, which is why MAX_COUNT is 1024.
     */
    private static int COUNTER_LENGTH  = 2;
    private static int MAX_COUNT        = 1024;

    // Digits for radix-32 numbers
    //
    private static final char[] digits32 = {
        '0','1','2','3','4','5','6','7','8','9',
        'a','b','c','d','e','f','g','h','i','j',
        'k','l','m','n','o','p','q','r','s','t',
        'u','v'
    };
	
	static {
	    // numberToString indexes digits32 with a SHIFT-bit mask, so the table needs exactly
	    // 2^SHIFT entries.
	    if(digits32.length!=(1<<SHIFT))
      throw new RuntimeException("Assert failed: digits32.length==" +
                                 digits32.length);
	}


    /**
     * State is static, so all instances share one counter and never issue the same time and count
     * pair.
     */
    private static Object     mutex      = new Object();
    private static long       lastTime   = System.currentTimeMillis();
    private static int        lastCount  = 0;

    // string representation of process identifier
    private String pid = null;

    public DefaultUIDFactory(String processId) {
      pid = processId;
    }

    public DefaultUIDFactory() {
      pid = null;
    }

    public int getLength() {
      return TIME_PORTION_LENGTH+COUNTER_LENGTH+(pid!=null ? pid.length() : 0);
    }

    public String create() {
      String result = null;
      long time = 0;
      int count;
      synchronized(mutex)
      {
          // Once 1024 ids share a time value, spin until the clock moves to a different
          // millisecond.
          if(lastCount==MAX_COUNT)
          {
              boolean done = false;

              while(!done)
              {
                  time = System.currentTimeMillis();
                  // Only an equal time waits; a clock that steps back is taken as a new value and
                  // restarts the count.
                  if(time==lastTime)
                  {
                      try
                      {
                          Thread.currentThread().sleep(1);
                          System.err.println(new Date() + " WARNING DefaultUID has to pause because of high load");
                      }
                      catch(InterruptedException ex)
                      {
                          Thread.currentThread().interrupt();
                      }
                  }
                  else
                  {
                      lastTime  = time;
                      lastCount = 0;
                      done = true;
                  }
              }
          }
          else
          {
              // Use lastTime as is
              //
              time = lastTime;
          }

          // Counts 0 to 1023 for each time value, so the two-digit counter never overflows.
          count = lastCount++;
          if(count<0)
            throw new RuntimeException("Assertion failed");
      }

      // Nine radix-32 digits cover 45 bits, enough for millisecond epoch times for over a thousand
      // years.
      String timeId  = numberToString(time, SHIFT);
      String countId = numberToString(count, SHIFT);

      // Pads to a fixed width so ids of equal pid have equal length; e.g. a 7-digit time gets
      // "00".
      timeId  = ZERO_PADDING[TIME_PORTION_LENGTH-timeId.length()]+timeId;
      countId = ZERO_PADDING[COUNTER_LENGTH-countId.length()]+countId;
                                                      
      result  = timeId + countId;

      if (pid!=null)
      {
          result = pid + result;
      }
      return result;

    }

    private static String[] ZERO_PADDING;
    static
    {
        // 32 entries cover padding of 0 to 31 zeros, at most the 32-char buffer of numberToString.
        ZERO_PADDING = new String[1<<SHIFT];
        ZERO_PADDING[0] = "";
        for(int i=1; i<ZERO_PADDING.length; ++i)
          ZERO_PADDING[i] = "0"+ZERO_PADDING[i-1];
    }


    /**
     * Unsigned shift makes negative numbers print as 64-bit two's complement, up to 13 digits;
     * e.g. 33 with shift 5 gives "11".
     */
    public static String numberToString( long i, int shift )
    {
        char[] buf    = new char[32];
        int charPos   = 32;
        int radix     = 1 << shift;
        int mask      = radix - 1;
        do
        {
            buf[--charPos] = digits32[ (int)(i & mask) ];
            i >>>= shift;
        } while (i != 0);


        return new String( buf, charPos, (32 - charPos) );
    }
}
