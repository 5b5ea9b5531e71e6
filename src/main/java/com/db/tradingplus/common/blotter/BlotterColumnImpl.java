package com.db.tradingplus.common.blotter;

/**
 * BlotterColumnImpl is an implementation of BlotterColumn
 */
public class BlotterColumnImpl implements BlotterColumn {

   private static final long serialVersionUID = 1L;

   /**
    * Any columnType other than 'F' counts as variable width, because isFixedWidthColumn tests only
    * for 'F'.
    */
   private static final char FIXED_WIDTH_COLUMN = 'F';
   private static final char VARIABLE_WIDTH_COLUMN = 'V';

   private String columnName;
   private int columnPosition;
   private int columnWidth;
   private int originalColumnWidth;
   private char columnType;
   private char columnAligned;
   private String columnHeaderKey;

   /**
    * BlotterColumnImpl constructor
    * 
    * @param columnName <code>String</code> column identifier
    * @param columnPosition <code>int</code> column position
    * @param columnWidth <code>int</code> column width
    * @param columnType <code>char</code> FIXED_WIDTH_COLUMN or VARIABLE_WIDTH_COLUMN
    * @param columnAligned <code>char</code> RIGHT_ALIGN, LEFT_ALIGN or CENTER_ALIGN
    * @param columnHeaderKey <code>String</code> column header text key
    */
   public BlotterColumnImpl(String columnName, int columnPosition, 
         int columnWidth, char columnType, char columnAligned, String columnHeaderKey) {
      this.columnName = columnName;
      this.columnPosition = columnPosition;
      this.columnWidth = columnWidth;
      // The starting width is saved so resetColumnWidthToOriginalWidth can undo growth from
      // updateColumnWidth.
      this.originalColumnWidth = columnWidth;
      this.columnType = columnType;
      this.columnAligned = columnAligned;
      this.columnHeaderKey = columnHeaderKey;
   }

   public String getColumnName() {
      return this.columnName;
   }

   public int getColumnPosition() {
      return this.columnPosition;
   }

   public int getColumnWidth() {
      return this.columnWidth;
   }

   public char getColumnAligned() {
      return this.columnAligned;
   }

   public String getColumnHeaderKey() {
      return this.columnHeaderKey;
   }

   public void resetColumnWidthToOriginalWidth() {
      this.columnWidth = this.originalColumnWidth;
   }

   /**
    * on update of column value if column width is greater than current width 
    * then new width is populated.
    *
    */
   public boolean updateColumnWidth(int columnWidth) {
      if ((isFixedWidthColumn() == false) &&
          (this.columnWidth < columnWidth)) {
         this.columnWidth = columnWidth;
         return true;
      }
      return false;
   }

   public boolean isFixedWidthColumn() {
      return (this.columnType == BlotterColumnImpl.FIXED_WIDTH_COLUMN);
   }

}
