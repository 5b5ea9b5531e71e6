package com.db.tradingplus.common.layout;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A static utility class to perform conversion of Tab objects to
 * TabLayout objects, and of layout data to JavaScript.
 */
public class LayoutUtil {
	
	/**
	 * The literal for array open
	 */
	private static final String OPEN_JS_ARRAY = "[";
	
	/**
	 * The literal for array close
	 */
	private static final String CLOSE_JS_ARRAY = "]";
	
	/**
	 * The literal for array element delimiter
	 */
	private static final String DELIM_JS_ARRAY = ",";
	
	/**
	 * The literal for screen definition
	 */
    private static final String JS_SCREENS_VAR = "var CFG_aScreenObjects = ";
    
    /**
     * The literal for tab definition
     */
    private static final String JS_TABS_VAR = "var CFG_aTabObjects = ";
    
    /**
     * The single character for name value entries
     */
	private static final char SCREEN_ATTRIB_EQUAL_TO = '=';
	
	/**
	 * The single character for end of statement
	 */
	private static final char JS_TERMINATOR = ';';
	
	/**
	 * The single character for an open of an array element
	 */
	private static final char JS_OPEN_ARRAY_ELEMENT = '{';
	
	/**
	 * The single character for an close of an array element
	 */
	private static final char JS_CLOSE_ARRAY_ELEMENT = '}';

	/**
     * The label for tab id
     */	
	private static final String TAB_ID_FIELD = "sTabID";
	
	/**
     * The label for tab state
     */
	private static final String TAB_STATE_FIELD = "nState";
	
	/**
     * The label for tab order
     */
	private static final String TAB_ORDER_FIELD = "nOrder";
	
	/**
     * The label for tab value
     */
	private static final String TAB_VALUE_FIELD = "sValue";
	
	/**
     * The label for tab selected field
     */
	private static final String TAB_SELECTED_FIELD = "bSelected";
	
	/**
     * The label for screen name
     */
	private static final String SCREEN_NAME_FIELD = "sScreenName";
	
	/**
     * The label for screen type
     */
	private static final String SCREEN_TYPE_FIELD = "sScreenType";
	
	/**
     * The label for screen state
     */
	private static final String SCREEN_STATE_FIELD = "nScreenState";
	
	/**
     * The label for screen left
     */
	private static final String SCREEN_LEFT_FIELD = "nScreenL";
	
	/**
     * The label for screen top
     */
	private static final String SCREEN_TOP_FIELD = "nScreenT";
	
	/**
     * The label for screen width
     */
	private static final String SCREEN_WIDTH_FIELD = "nScreenW";
	
	/**
     * The label for  screen height
     */
	private static final String SCREEN_HEIGHT_FIELD = "nScreenH";
	
	/**
     * The label for screen x
     */
	private static final String SCREEN_X_FIELD = "nScreenX";
	
	/**
     * The label for screen y
     */
	private static final String SCREEN_Y_FIELD = "nScreenY";
	
	/**
     * The label for screen z index
     */
	private static final String SCREEN_Z_FIELD = "nScreenZ";
	
	/**
     * The label for screen tab
     */
	private static final String SCREEN_TAB_ID_FIELD = "sScreenTab";
	
	/**
     * The label for screen name values
     */
	private static final String SCREEN_NAME_VALUES = "sScreenData";
	
	/**
     * The label for name values join
     */
	private static final String SCREEN_NAME_VALUES_DELIM_FIELD = "sScreenJoin";
	
	/**
     * A single char to specify the data delim
     */
	private static final char SCREEN_NAME_VALUES_DELIM_VALUE = '#';

	/**
	 * Converts a Tab to a TabLayout containing the layouts of all its screens.
	 * @return TabLayout
	 * @param tab Tab
	 */
	public static TabLayout convertTabToLayout(Tab tab) {
		Vector screenLayouts = new Vector();
		// Screen order follows the tab's enumeration; each layout is taken as the screen returns
		// it.
		for (Enumeration screens = tab.getScreens(); screens.hasMoreElements();) {
			Screen screen = (Screen)screens.nextElement();
			screenLayouts.addElement(screen.getScreenLayout());
		}
		ScreenLayout[] layouts = new ScreenLayout[screenLayouts.size()];
		for (int i = 0, length = screenLayouts.size(); i < length; ++ i)
			layouts[i] = (ScreenLayout)screenLayouts.elementAt(i);
		return new DefaultTabLayout(tab.getTabId(),tab.getTabName(),tab.getTabStatus(),tab.getTabNumber(),layouts);		
	}
	
	/**
	 * Creates the JavaScript representation of an empty layout.
	 * Two statements are created:
	 * The first is:
	 *   var CFG_aTabObjects = [];
	 * The second is:
	 *   var CFG_aScreenObjects = [];
	 * @return String
	 */
	public static String convertLayoutToJSarrayNoLayout() {
		StringBuffer jsArray = new StringBuffer();
		jsArray.append(JS_TABS_VAR);
		jsArray.append(OPEN_JS_ARRAY);
		jsArray.append(CLOSE_JS_ARRAY);
		jsArray.append(JS_TERMINATOR);
		jsArray.append(JS_SCREENS_VAR);
		jsArray.append(OPEN_JS_ARRAY);
		jsArray.append(CLOSE_JS_ARRAY);
		jsArray.append(JS_TERMINATOR);	
		return jsArray.toString();
	}
	
	/**
	 * Converts an array of TabLayout objects to an equivalent JavaScript representation.
	 * Two statements are created:
	 * The first is:
	 *   var CFG_aTabObjects = [...]; // where each element of the js array is a single tab;
	 * The second is:
	 *   var CFG_aScreenObjects = [...]; // where each element of the js array is a single screen;
	 * @return String
	 * @param tabLayouts com.db.tradingplus.common.layout.TabLayout[]
	 */
	public static String convertLayoutToJSarray(TabLayout[] tabLayouts) {
		StringBuffer jsArray = new StringBuffer();
		jsArray.append(JS_TABS_VAR);
		jsArray.append(OPEN_JS_ARRAY);
		// Tabs are written in array order, with commas only between elements, and a null array
		// throws.
		for (int i = 0, length = tabLayouts.length; i < length; ++ i) {
			jsArray.append(convertTabLayoutToJSArray(tabLayouts[i]));
			if (i < (length - 1)) jsArray.append(DELIM_JS_ARRAY);
		}
		jsArray.append(CLOSE_JS_ARRAY);
		jsArray.append(JS_TERMINATOR);
		jsArray.append(JS_SCREENS_VAR);
		jsArray.append(OPEN_JS_ARRAY);
		// Every screen of every tab goes into one flat array, each tagged with its tab id.
		for (int i = 0, length = tabLayouts.length; i < length; ++ i) {
			if (tabLayouts[i].getScreenLayouts() != null) {
				for (Enumeration screenLayouts = tabLayouts[i].getScreenLayouts(); screenLayouts.hasMoreElements();) {
					// A comma goes before every screen but the first one in the array.
					if (jsArray.charAt(jsArray.length() - 1) == JS_CLOSE_ARRAY_ELEMENT) jsArray.append(DELIM_JS_ARRAY);
					jsArray.append(convertScreenLayoutToJSArray(tabLayouts[i].getTabId(), (ScreenLayout)screenLayouts.nextElement()));
				}
			}
		}
		jsArray.append(CLOSE_JS_ARRAY);
		jsArray.append(JS_TERMINATOR);		
		return jsArray.toString();
	}	
	
	/**
	 * Converts a TabLayout to a JavaScript element for inclusion into the
	 * CFG_aTabObjects array.
	 * @return String
	 * @param tabLayout TabLayout
	 */
	private static String convertTabLayoutToJSArray(TabLayout tabLayout) {
		StringBuffer jsArray = new StringBuffer();
		jsArray.append(JS_OPEN_ARRAY_ELEMENT);
		jsArray.append(TAB_ID_FIELD).append(":'").append(tabLayout.getTabId()).append("'").append(DELIM_JS_ARRAY);
		// An active tab is written with state 0 and bSelected true; otherwise the raw status goes
		// in unquoted inside parentheses.
		jsArray.append(TAB_STATE_FIELD).append(":(").append(tabLayout.isActive() ? "0" : tabLayout.getTabStatus()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(TAB_ORDER_FIELD).append(":(").append(tabLayout.getTabNumber()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(TAB_VALUE_FIELD).append(":'").append(escapeJsString(tabLayout.getTabName())).append("'").append(DELIM_JS_ARRAY);
		jsArray.append(TAB_SELECTED_FIELD).append(":").append(String.valueOf(tabLayout.isActive()));
		jsArray.append(JS_CLOSE_ARRAY_ELEMENT);
		return jsArray.toString();
	}
	
	/**
	 * Converts a ScreenLayout to a JavaScript element for inclusion into the
	 * CFG_aScreenObjects array.
	 * @return String
	 * @param tabId long
	 * @param screenLayout ScreenLayout
	 */
	private static String convertScreenLayoutToJSArray(long tabId, ScreenLayout screenLayout) {
		StringBuffer jsArray = new StringBuffer();
		jsArray.append(JS_OPEN_ARRAY_ELEMENT);
		jsArray.append(SCREEN_NAME_FIELD).append(":'").append(escapeJsString(screenLayout.getName())).append("'").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_TYPE_FIELD).append(":'").append(escapeJsString(screenLayout.getScreenType())).append("'").append(DELIM_JS_ARRAY);
		// State is inserted unescaped and unquoted, so it must already be a valid JavaScript
		// expression.
		jsArray.append(SCREEN_STATE_FIELD).append(":(").append(screenLayout.getState()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_LEFT_FIELD).append(":(").append(screenLayout.getLeft()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_TOP_FIELD).append(":(").append(screenLayout.getTop()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_WIDTH_FIELD).append(":(").append(screenLayout.getWidth()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_HEIGHT_FIELD).append(":(").append(screenLayout.getHeight()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_X_FIELD).append(":(").append(screenLayout.getX()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_Y_FIELD).append(":(").append(screenLayout.getY()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_Z_FIELD).append(":(").append(screenLayout.getzIndex()).append(")").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_TAB_ID_FIELD).append(":(").append(tabId).append(")").append(DELIM_JS_ARRAY);
		// Data is joined first and then escaped as a whole, so '#' and '=' inside values are not
		// escaped and a value holding them will split wrongly when parsed.
		jsArray.append(SCREEN_NAME_VALUES).append(":'").append(escapeJsString(createNameValuesJSString(screenLayout.getNameValuesOrderedForJS()))).append("'").append(DELIM_JS_ARRAY);
		jsArray.append(SCREEN_NAME_VALUES_DELIM_FIELD).append(":'").append(SCREEN_NAME_VALUES_DELIM_VALUE).append("'");
		jsArray.append(JS_CLOSE_ARRAY_ELEMENT);
		return jsArray.toString();
	}
	
	/**
	 * Escapes a string for inclusion within a quoted JavaScript string literal.
	 * @param string java.lang.String
	 * @return java.lang.String
	 */
	private static String escapeJsString(String string) {
		// Null passes through, and appending null to the buffer writes the text "null" inside the
		// quotes.
		if (string == null) return null;
		StringBuffer escaped = new StringBuffer(string.length());
		for (int i = 0, length = string.length(); i < length; ++ i) {
			char c = string.charAt(i);
			switch (c) {
				case '\\': escaped.append("\\\\"); break;
				case '\'': escaped.append("\\'"); break;
				case '"': escaped.append("\\\""); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				default:
					if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
						String hex = Integer.toHexString(c);
						// Pads the hex to four digits; every char escaped here is at most 0x2029,
						// so the hex is never longer than four.
						escaped.append("\\u").append("0000".substring(hex.length())).append(hex);
					} else {
						escaped.append(c);
					}
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Returns the part of a name key before the end-of-name-key character, i.e. the name without
	 * any unique suffix that has been added to it.
	 * @param string java.lang.String
	 * @return java.lang.String
	 */
	private static String getNameMinusUniqueKey(String string) {
		// A '~' at position 0 is left alone, so only a non-empty name before the '~' gets the
		// suffix removed.
		if (string.indexOf(ScreenLayout.END_OF_NAME_KEY_CHAR) > 0) {
			return string.substring(0, string.indexOf(ScreenLayout.END_OF_NAME_KEY_CHAR));
		} else {
			return string;
		}
	}
	
	/**
	 * Returns the screen data passed in as a single string of name=value entries, in the given order
	 * and joined by '#'. Names have any unique suffix removed.
	 * @param nameValues com.db.tradingplus.common.layout.ScreenAttribute[]
	 * @return java.lang.String
	 */
	private static String createNameValuesJSString(ScreenAttribute[] nameValues) {
		StringBuffer nameValuesString = new StringBuffer();
		for (int i = 0, length = nameValues.length; i < length; ++ i) {
			ScreenAttribute attribute = nameValues[i];
			String value = attribute.getValue();
			String key = getNameMinusUniqueKey(attribute.getName());
			// A null value is written as an empty string, e.g. "col=".
			if (value == null) value = "";
			nameValuesString.append(key).append(SCREEN_ATTRIB_EQUAL_TO).append(value);
			// No trailing '#', so an empty array gives an empty string.
			if (i < length - 1)
				nameValuesString.append('#');
		}
		return nameValuesString.toString();
	}
}
