/*
 * Checked exception for a key a static data cache does not hold; it keeps the key, readable
 * through getKey.
 */
package com.db.tradingplus.common.data.exception;

public class StaticDataKeyDoesNotExistException extends Exception {

   private static final long serialVersionUID = 1L;
   private String key;
   
   public StaticDataKeyDoesNotExistException(String key){
      super("Key "+key+" does not exist"); 
      this.key = key;
      
   }

   public String getKey() {
      return key;
   }
   
   
}
