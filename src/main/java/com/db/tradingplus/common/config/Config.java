/*
 * Declares typed reads of named configuration parameters, a delimited multi-value read and a
 * string setter; each method reports failures through the unchecked ConfigException.
 */
package com.db.tradingplus.common.config;

public interface Config {

   int getIntParameter(String name) throws ConfigException;
   
   long getLongParameter(String name) throws ConfigException;
   
   boolean getBooleanParameter(String name) throws ConfigException;

   byte[] getByteArrayParameter(String name) throws ConfigException;
   
   String getStringParameter(String name) throws ConfigException;
   
   String[] getStringParameters(String name, String delimeter) throws ConfigException;

   void setParameter(String name, String value) throws ConfigException;
}
