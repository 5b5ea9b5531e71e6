package com.db.tradingplus.common.layout;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Container for tab data.
 * Regards tab status as one value. The implementation makes no distinction
 * between a visible tab, and an active or selected tab.
 */
public class DefaultTabLayout implements TabLayout {
	
	/**
	 * The default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id of the tab
	 */
	private long tabId;
	
	/**
	 * The name of the tab
	 */
	private String tabName;
	
	/**
	 * The status of the tab
	 */
	private String tabStatus;
	
	/**
	 * The ordinal number of the tab
	 */
	private int tabNumber;
	
	/**
	 * The hashtable containing the screen layouts associated with this tab
	 */
	private Hashtable screenLayouts;

	/**
	 * Constructor.
	 * @param tabId long
	 * @param tabName String
	 * @param tabStatus String
	 * @param tabNumber int
	 * @param screenLayouts ScreenLayout[]
	 */
	public DefaultTabLayout(long tabId, String tabName, String tabStatus, int tabNumber, ScreenLayout[] screenLayouts) {
		this.tabId = tabId;
		this.tabName = tabName;
		this.tabStatus = tabStatus;
		this.tabNumber = tabNumber;
		this.screenLayouts = new Hashtable();
		// Layouts are keyed by screen id; a repeated id keeps only the last layout, and a null id
		// throws from Hashtable.
		if (screenLayouts != null && screenLayouts.length > 0) {
			for (int i = 0, length = screenLayouts.length; i < length; ++ i)
				this.screenLayouts.put(screenLayouts[i].getScreenId(),screenLayouts[i]);
		}
	}

	/**
	 * Constructor.
	 * @param tabId int
	 * @param tabName String
	 * @param tabStatus String
	 * @param tabNumber int
	 */
	public DefaultTabLayout(int tabId, String tabName, String tabStatus, int tabNumber) {
		// The int id widens to the long field, so both constructors share one tab id range.
		this.tabId = tabId;
		this.tabName = tabName;
		this.tabStatus = tabStatus;
		this.tabNumber = tabNumber;
		this.screenLayouts = new Hashtable();
	}

	/**
	 * @see com.db.tradingplus.common.layout.TabLayout#getTabId()
	 */
	public long getTabId() {
		return this.tabId;
	}

	/**
	 * @see com.db.tradingplus.common.layout.TabLayout#getTabName()
	 */
	public String getTabName() {
		return this.tabName;
	}

	/**
	 * @see com.db.tradingplus.common.layout.TabLayout#getTabStatus()
	 */
	public String getTabStatus() {
		return this.tabStatus;
	}

	/**
	 * @see com.db.tradingplus.common.layout.TabLayout#getTabNumber()
	 */
	public int getTabNumber() {
		return this.tabNumber;
	}

	/**
	 * @see com.db.tradingplus.common.layout.TabLayout#getKey()
	 */
	public String getKey() {
		// Id and name are joined with no separator, e.g. id 12 with "3x" and id 123 with "x" both
		// give "123x".
		return new StringBuffer().append(new Long(this.tabId).toString()).append(this.tabName).toString();
	}

	/**
	 * @return Enumeration containing ScreenLayouts.
	 */
	public Enumeration getScreenLayouts() {
		if (this.screenLayouts != null)
			return this.screenLayouts.elements();
		else 
			return null;
	}

	/**
	 * @return ScreenLayout
	 * @param screenId String
	 */
	public ScreenLayout getScreenLayout(String screenId) {
		// Hashtable throws on a null key; the catch turns that into a null result the same as an
		// unknown id.
		try {
			ScreenLayout screenLite = null;
			if (this.screenLayouts.containsKey(screenId)) {
				screenLite = (ScreenLayout)this.screenLayouts.get(screenId);
			}
			return screenLite;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Stringify this object
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("[DefaultTabLayout(");
		buffer.append("TabId=")
			.append(this.tabId)
			.append(",")
			.append("TabName=")
			.append(this.tabName)
			.append(",")
			.append("TabStatus=")
			.append(this.tabStatus)
			.append(",")
			.append("TabNumber=")
			.append(this.tabNumber)
			.append(",")
			.append("screens=");
		Enumeration enumeration = this.screenLayouts.elements();
		while (enumeration.hasMoreElements())
			buffer.append(enumeration.nextElement().toString());
		buffer.append(")]");
		return buffer.toString();
	}
	
	/**
	 * Remove a given screenLayout 
	 * @param screenId String
	 * @return com.db.tradingplus.common.layout.ScreenLayout
	 */
	public ScreenLayout deleteScreenLayout(String screenId) {
		// Layouts are keyed by screen id.
		return (ScreenLayout) this.screenLayouts.remove(screenId);
	}
	
	/**
	 * Add the screenlayout
	 * @param aScreen com.db.tradingplus.common.layout.ScreenLayout
	 */
	public void addScreenLayout(ScreenLayout aScreen) {
		// Keyed by screen id, as in the constructor, so getScreenLayout(screenId) finds it.
		this.screenLayouts.put(aScreen.getScreenId(), aScreen);
	}

	/**
	 * Change the tab's status
	 * @param aStatus java.lang.String
	 */
	public void setTabStatus(String aStatus) {
		this.tabStatus = aStatus;
	}

	/**
	 * Set the tab number (or position)
	 * @param aNumber int
	 */
	public void setTabNumber(int aNumber) {
		this.tabNumber = aNumber;
	}

	/**
	 * Set the tab's name
	 * @param aName java.lang.String
	 */
	public void setTabName(String aName) {
		this.tabName = aName;
	}

	/**
	 * Returns true if the Tab is active
	 * @return boolean
	 */
	public boolean isActive() {
		// Throws NullPointerException when the status is null; "3" matches Tab.ACTIVE.
		return this.tabStatus.equals(Tab.ACTIVE);
	}
}
