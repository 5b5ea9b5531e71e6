package com.db.tradingplus.common.blotter;

import java.io.Serializable;

/**
 * Describes a named blotter and its columns
 */
public interface BlotterLayout extends Serializable {

   /**
    * Identifies the layout.
    */
   public String getBlotterName();

   public BlotterColumn[] getBlotterColumns();
}
