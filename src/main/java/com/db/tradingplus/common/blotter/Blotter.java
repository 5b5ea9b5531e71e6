package com.db.tradingplus.common.blotter;

public interface Blotter {
    /**
     * Outer delimiter of the header and row strings; it is a non-ASCII character, so encoders must
     * keep it intact.
     */
    public static final char FIRST_DELIMITER = '¬';
    public static final char SECOND_DELIMITER = '~';

    /**
     * The prefix built here reads, between the first delimiters, SECOND_DELIMITER + ",0" +
     * SECOND_DELIMITER + "0" + SECOND_DELIMITER + "false".
     */
    public static final String NO_PAGING_HEADER_PREFIX = 
        FIRST_DELIMITER + String.valueOf(SECOND_DELIMITER) + "," + 0 + SECOND_DELIMITER 
        + 0 + SECOND_DELIMITER + "false" + FIRST_DELIMITER;

    /**
     * 
     * Returns a formatted String header 
     * 
	 * @return String which represents header line of entity
     */
    public String getHeader();

	/**
	 * Returns BlotterLayout that describes entity's columns
	 * 
	 * @return BlotterLayout that describes entity's columns 
	 */
	public BlotterLayout getBlotterLayout();
}
