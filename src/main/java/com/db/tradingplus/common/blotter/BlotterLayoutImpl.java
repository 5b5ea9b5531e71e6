/*
 * Pairs a blotter name with its column array as a serializable layout.
 */
package com.db.tradingplus.common.blotter;

/**
 * BlotterLayoutImpl is an implementation of BlotterLayout
 */
public class BlotterLayoutImpl implements BlotterLayout {

   private static final long serialVersionUID = 1L;
   private String blotterName;
   private BlotterColumn[] blotterColumns;

   public BlotterLayoutImpl(String blotterName, BlotterColumn[] blotterColumns) {
      this.blotterName = blotterName;
      // The array is kept as passed, not copied, so the caller and getBlotterColumns share it.
      this.blotterColumns = blotterColumns;
   }

   public String getBlotterName() {
      return this.blotterName;
   }

   public BlotterColumn[] getBlotterColumns() {
      return this.blotterColumns;
   }
}
