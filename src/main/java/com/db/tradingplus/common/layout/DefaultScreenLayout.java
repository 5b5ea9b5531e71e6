package com.db.tradingplus.common.layout;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 	A container for the data that describes a screen.
 */
public class DefaultScreenLayout implements ScreenLayout {
	/**
	 * The default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The type of the screen
	 */
	private String screenType;
	
	/**
	 * The product type of the screen
	 */
	private String productType;
	
	/**
	 * The identifier of the screen
	 */
	private String screenId;	
	
	/**
	 * The name of the screen
	 */
	private String name;

	/**
	 * The rule for the screen
	 */	
	private String rule;
	
	/**
	 * The state of the screen
	 */
	private String state;
	
	/**
	 * The top coord of the screen
	 */
	private int top;
	
	/**
	 * The left coord of the screen
	 */
	private int left;
	
	/**
	 * The width of the screen
	 */
	private int width;
	
	/**
	 * The height of the screen
	 */
	private int height;	
	
	/**
	 * The x coord of the screen
	 */
	private int x;
	
	/**
	 * The y coord of the screen
	 */
	private int y;	
	
	/**
	 * The zIndex coord of the screen
	 */
	private int zIndex;
	
	/**
	 * A hash table, containing the screen's data, with keys that relate to particular data entries
	 */
	private Hashtable nameValueTable;
	
	/**
	 * The id of the screen's tab
	 */
	private int tabId;
	
	/**
	 * Indicates (if false) that the user does not have access to the screen.
	 */
	private boolean isValidForUser;		
	
	/**
	 * Constructor.
	 * @param screenType String
	 * @param productType String
	 * @param screenId String
	 * @param name String
	 * @param rule String
	 * @param state String
	 * @param top int
	 * @param left int
	 * @param width int
	 * @param height int
	 * @param x int
	 * @param y int
	 * @param zIndex int
	 */
	public DefaultScreenLayout(
			String screenType, 
			String productType, 
			String screenId, 
			String name, 
			String rule, 
			String state, 
			int top, 
			int left, 
			int width, 
			int height, 
			int x, 
			int y, 
			int zIndex) {
		
		this.screenType = screenType;
		this.productType = productType;
		this.screenId = screenId;
		this.name = name;
		this.rule = rule;
		this.state = state;
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.zIndex = zIndex;
		nameValueTable = new Hashtable();
		this.isValidForUser = true;
	}

	/**
	 * Constructor.
	 * @param screenType String
	 * @param productType String
	 * @param screenId String
	 * @param name String
	 * @param rule String
	 * @param state String
	 * @param top int
	 * @param left int
	 * @param width int
	 * @param height int
	 * @param x int
	 * @param y int
	 * @param zIndex int
	 * @param tabId int
	 */
	public DefaultScreenLayout(
			String screenType, 
			String productType, 
			String screenId, 
			String name, 
			String rule, 
			String state, 
			int top, 
			int left, 
			int width, 
			int height, 
			int x, 
			int y, 
			int zIndex,
			int tabId) {
		
		this.screenType = screenType;
		this.productType = productType;
		this.screenId = screenId;
		this.name = name;
		this.rule = rule;
		this.state = state;
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.zIndex = zIndex;
		this.tabId = tabId;
		nameValueTable = new Hashtable();
		this.isValidForUser = true;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getScreenType()
	 */
	public String getScreenType() {
		return this.screenType;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getProductType()
	 */
	public String getProductType() {
		return this.productType;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getScreenId()
	 */
	public String getScreenId() {
		return this.screenId;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getName()
	 */
	public String getName() {
		return this.name;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getRule()
	 */
	public String getRule() {
		return this.rule;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getState()
	 */
	public String getState() {
		return this.state;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getTop()
	 */
	public int getTop() {
		return this.top;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getLeft()
	 */
	public int getLeft() {
		return this.left;
	}		
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getWidth()
	 */
	public int getWidth() {
		return this.width;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getHeight()
	 */
	public int getHeight() {
		return this.height;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getX()
	 */
	public int getX() {
		return this.x;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getY()
	 */
	public int getY() {
		return this.y;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getzIndex()
	 */
	public int getzIndex() {
		return this.zIndex;
	}		
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setState(java.lang.String)
	 */
	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setTop(int)
	 */
	public void setTop(int top) {
		this.top = top;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setLeft(int)
	 */
	public void setLeft(int left) {
		this.left = left;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setWidth(int)
	 */
	public void setWidth(int width) {
		this.width = width;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setHeight(int)
	 */
	public void setHeight(int height) {
		this.height = height;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setX(int)
	 */
	public void setX(int x) {
		this.x = x;
	}	
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setY(int)
	 */
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#setzIndex(int)
	 */
	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#addNameValue(int, java.lang.String, java.lang.String)
	 */
	public void addNameValue(int orderInJS, String name, String value) {
		// A repeat name with the same order replaces the entry; with a different order it is kept
		// alongside under "name~order", e.g. "col" at order 2 then 5 gives keys "col" and "col~5".
		if (this.nameValueTable.containsKey(name)) {
			ScreenAttribute presentAttrubte = (ScreenAttribute)nameValueTable.get(name);
			if (presentAttrubte.getOrderInJs() == orderInJS) {
				//same order in js, replace the existing entry
				this.nameValueTable.put(name, new DefaultScreenAttribute(name, value, orderInJS));
			} else {
				/* The name is already present with a different orderInJs, so it can't be overwritten.
				 * Store the attribute under a composite key of name, '~' and order in js. */
				this.nameValueTable.put(name + ScreenLayout.END_OF_NAME_KEY_CHAR + orderInJS, new DefaultScreenAttribute(name, value, orderInJS));
			}
		} else {
			//put it in the table, first time
			this.nameValueTable.put(name, new DefaultScreenAttribute(name, value, orderInJS));
		}
	}

	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getNameValue(java.lang.String)
	 */
	public ScreenAttribute getNameValue(String name) {
		// Lookup is by table key, so a second copy stored as "name~order" is found only by that
		// composite key, not by its plain name.
		if (this.nameValueTable.containsKey(name))
			return (ScreenAttribute)this.nameValueTable.get(name);
		else
			return null;
	}

	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getNameValuesOrderedForJS()
	 */
	public ScreenAttribute[] getNameValuesOrderedForJS() {
		// The hashtable holds no order, so entries are copied out and sorted by order in js; the
		// result is never null, an empty table gives an empty array.
		Enumeration nameValues = this.nameValueTable.elements();
		Vector nameValueVector = new Vector();
		ScreenAttribute[] screenAttributes = null;
		if (nameValues != null) {
			while (nameValues.hasMoreElements())
				nameValueVector.addElement(nameValues.nextElement());
			screenAttributes = new ScreenAttribute[nameValueVector.size()];
			for (int i = 0, length = screenAttributes.length; i < length; ++ i)
				screenAttributes[i] = (ScreenAttribute)nameValueVector.elementAt(i);
			// Attributes that share an order in js compare as equal and keep the table's
			// unspecified relative order.
			if (screenAttributes.length > 0) {
				Arrays.sort(screenAttributes,new NameValueComparator());
			}
		}
		return screenAttributes;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getValueNames()
	 */
	public Enumeration getValueNames() {
		// Despite the name this enumerates the attribute objects, not the names or keys.
		return this.nameValueTable.elements();
	}

	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#removeAllNameValues()
	 */
	public void removeAllNameValues() {
		this.nameValueTable.clear();		
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#getTabId()
	 */
	public int getTabId() {
		return tabId;
	}

	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#isValidForUser()
	 */
	public boolean isValidForUser() {
		return this.isValidForUser;
	}
	
	/**
	 * @see com.db.tradingplus.common.layout.ScreenLayout#markAsInvalidForUser()
	 */
	public void markAsInvalidForUser() {
		this.isValidForUser = false;
	}	
	
	/**
	 * Return a string representation of the screen, primarily intended for debugging
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer()
			.append("[DefaultScreenLayout(TabId=")
			.append(this.tabId)
			.append(",screenId=")
			.append(this.screenId)
			.append(",ProductType=")
			.append(this.productType)
			.append(",ScreenType=")
			.append(this.screenType)
			.append(",Name=")
			.append(this.name)
			.append(",Rule=")
			.append(this.rule)
			.append(",State=")
			.append(this.state)
			.append(",Top=")
			.append(this.top)
			.append(",Left=")
			.append(this.left)
			.append(",Width=")
			.append(this.width)
			.append(",Height=")
			.append(this.height)
			.append(",x=")
			.append(this.x)
			.append(",y=")
			.append(this.y)
			.append(",zIndex=")
			.append(this.zIndex)
			.append(",isValidForUser=")
			.append(this.isValidForUser)
			.append(",NameValues=[");
		// Attributes print in hashtable order, not by order in js.
		Enumeration enumeration = this.nameValueTable.elements();
		while (enumeration.hasMoreElements()) {
			buffer.append(enumeration.nextElement());
			if (enumeration.hasMoreElements())
				buffer.append(",");
		}
		buffer.append("]]");
		return buffer.toString();
	}

	/*
	 * Orders screen attributes by their order in js.
	 */
	private class NameValueComparator implements Comparator, Serializable {
		private static final long serialVersionUID = 1L;
		private final static boolean ASCENDING = true;
		
		public NameValueComparator() {
		}
		/**
		 * Ascending order in js; a ClassCastException follows if an element is not a
		 * ScreenAttribute.
		 */
		public int compare(Object o1, Object o2) {
			return compare(ASCENDING,((ScreenAttribute)o1).getOrderInJs(),((ScreenAttribute)o2).getOrderInJs());
		}
		
		/**
		 * Compares explicitly rather than by subtraction, so extreme int values cannot overflow
		 * into the wrong sign.
		 */
		public int compare(boolean ascending, int value1, int value2) {
			if (value1 == value2)
				return 0;
			else 
				if (ascending)
					if (value1 < value2)
						return -1;
					else
						return 1;
				else
					if (value1 < value2)
						return 1;
					else
						return -1;
		}
	}
}
