package com.db.tradingplus.common.blotter;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A single row of a blotter. Its values come back as one Hashtable per column, and its row state
 * string is used when the row is fetched.
 */
public interface BlotterRow extends Serializable {

    /**
     * Values for an array of BlotterColumns.
     * 
     * @param rowId 
     * Name of row
     * 
     * @return Hashtable[] of column values
     */
    public Hashtable[] getColumnValues(String rowId);
    
    /**
     * Returns String which represents state of row for it's 
     * retrieval. 
     * 
     * @return String row state;
     */
    public String getRowState();
    
    /**
     * Returns Hashtable of row attributes which can be used to control 
     * the look and feel of row
     *  
     * @return Hashtable of attributes
     */
    public Hashtable getRowAttributes(String rowId);
}
