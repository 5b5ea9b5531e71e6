/*
 * Unchecked exception for configuration failures, so callers need not declare or catch it.
 */
package com.db.tradingplus.common.config;

public class ConfigException extends RuntimeException {

   private static final long serialVersionUID = 1L;
   
   public ConfigException(){
      super();
   }
   
   public ConfigException(String message){
      super(message);
   }
   
}
