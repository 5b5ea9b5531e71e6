package com.db.tradingplus.common.layout;

/**
 * Container for a screen attribute name and value. These are data instances used by
 * screens to identify their data, and the precise format is known only
 * to the screens.
 */
public class DefaultScreenAttribute implements ScreenAttribute {
	
	/**
	 * Default Serial Version Id
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The name/key of the attribute
	 */
	private String name;

	/**
	 * The data value for the attribute
	 */
	private String value;
	
	/**
	 * The position of the attribute in the value array for this screen
	 */
	private int orderInJs;
	
	/**
	 * Constructor to set the name, value and order in js for the attribute.
	 * @param name String
	 * @param value String
	 * @param orderInJs int
	 */
	public DefaultScreenAttribute(String name, String value, int orderInJs) {
		this.name = name;
		this.value = value;
		this.orderInJs = orderInJs;
	}

	/**
	 * @see com.db.tradingplus.common.layout.ScreenAttribute#getOrderInJs()
	 */
	public int getOrderInJs() {
		return this.orderInJs;
	}
	
	/**
	 * Get the name for the value
	 * @return String
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get the value of the attribute
	 * @return String
	 */
	public String getValue() {
		return this.value;
	}
	
	/** Get the key used to identify this entity. */
	public String getKey() {
		return this.name;
	}

	/**
	 * Shows only name and value; the order in js is left out.
	 */
	public String toString() {
		return new StringBuffer()
		.append("[DefaultScreenAttribute(Name=")
		.append(this.name)
		.append(",Value=")
		.append(this.value)
		.append(")]")
		.toString();		
	}
}
