package com.db.tradingplus.common.blotter;

import java.io.Serializable;

public interface BlotterColumn extends Serializable {
    
    /**
     * Alignment codes returned by getColumnAligned.
     */
    public static final char RIGHT_ALIGN = 'R';	
    public static final char LEFT_ALIGN = 'L';
    public static final char CENTER_ALIGN = 'C';
    
	/**
	 * Column Identifier
	 * 
	 * @return Column identifier
	 */
	public String getColumnName();
	
	/**
	 * Column Position
	 * 
	 * @return int column position
	 */
	public int getColumnPosition();
	
	/**
	 * Column Width
	 * 
	 * @return int columnWidth
	 */
	public int getColumnWidth();
	
	/**
	 * Updates column width
	 * 
	 * @param newWidth the width to be updated
	 * 
	 * @return true if the column width was changed
	 */
	public boolean updateColumnWidth(int newWidth);
	
	/**
	 * Resets the column width to it's original value.
	 * The above update might update the column 
	 * width and this can be reset to original value.
	 *  
	 */
	public void resetColumnWidthToOriginalWidth();
	
	/** 
	 * Column Aligned
	 * 
	 * @return char LEFT_ALIGN, RIGHT_ALIGN or CENTER_ALIGN
	 */
	public char getColumnAligned();
	
	/**
	 * Column Header Text String Id
	 * 
	 * @return String text
	 */
	public String getColumnHeaderKey();
	
	/**
	 * Returns true if column has a fixed width
	 * 
	 * @return boolean fixed width flag
	 */
	public boolean isFixedWidthColumn();
}
