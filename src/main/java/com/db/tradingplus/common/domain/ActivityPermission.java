/*
 * Defines a fixed catalogue of activity permissions as shared constants, each built through the
 * private constructor, which passes its string code to Permission and records the constant in a
 * static map keyed by that code. The map is filled once, while the class initializes, in
 * declaration order. getValues copies the map's values into a new array and valueOf maps a stored
 * code back to its constant, so code that keeps or receives codes as text can recover the same
 * instances.
 */
package com.db.tradingplus.common.domain;

import com.db.tradingplus.common.permission.Permission;

import java.util.HashMap;
import java.util.Map;

public class ActivityPermission extends Permission {

	/**
	 * Must stay above the constants: static fields initialize in textual order, so moving this
	 * below them would leave it null when the first constant's constructor calls put, failing
	 * class initialization with a NullPointerException.
	 */
	private static Map valuesByName = new HashMap();

	// FXO Trading
	public static final ActivityPermission TRADE_VANILLA = new ActivityPermission("FXO_TRADE_VANILLA");
	/**
	 * Each constant registers under the quoted code, not its field name; valueOf("BUY_NDO")
	 * returns null while valueOf("FXO_BUY_NDO") returns this constant.
	 */
	public static final ActivityPermission BUY_NDO = new ActivityPermission("FXO_BUY_NDO");
	public static final ActivityPermission SELL_NDO = new ActivityPermission("FXO_SELL_NDO");
	public static final ActivityPermission PRICE_VANILLA = new ActivityPermission("FXO_PRICE_VANILLA");
	public static final ActivityPermission TRADE_VANILLA_SPREAD = new ActivityPermission("FXO_TRADE_VANILLA_SPREAD");
	public static final ActivityPermission PRICE_VANILLA_SPREAD = new ActivityPermission("FXO_PRICE_VANILLA_SPREAD");

	/**
	 * Trade and price rights come as separate codes with no link here, so holding one of a pair
	 * implies nothing about the other through this class.
	 */
	public static final ActivityPermission TRADE_EXOTICS = new ActivityPermission("FXO_TRADE_EXOTICS");
	public static final ActivityPermission PRICE_EXOTICS = new ActivityPermission("FXO_PRICE_EXOTICS");

	public static final ActivityPermission TRADE_DCI = new ActivityPermission("FXO_TRADE_DCI");
	public static final ActivityPermission PRICE_DCI = new ActivityPermission("FXO_PRICE_DCI");
	/**
	 * The grid codes are a third, independent code beside each trade and price pair.
	 */
	public static final ActivityPermission DCI_GRID = new ActivityPermission("FXO_DCI_GRID");

	public static final ActivityPermission TRADE_DEPOSIT_PLUS = new ActivityPermission("FXO_TRADE_DEPOSIT_PLUS");
	public static final ActivityPermission PRICE_DEPOSIT_PLUS = new ActivityPermission("FXO_PRICE_DEPOSIT_PLUS");
	public static final ActivityPermission DEPOSIT_PLUS_GRID = new ActivityPermission("FXO_DEPOSIT_PLUS_GRID");

	/**
	 * The FFT variants are distinct strings from the plain deposit plus codes above, so each must
	 * be granted and looked up on its own.
	 */
	public static final ActivityPermission TRADE_FFT_DEPOSIT_PLUS = new ActivityPermission("FXO_TRADE_FFT_DEPOSIT_PLUS");
	public static final ActivityPermission PRICE_FFT_DEPOSIT_PLUS = new ActivityPermission("FXO_PRICE_FFT_DEPOSIT_PLUS");
	public static final ActivityPermission FFT_DEPOSIT_PLUS_GRID = new ActivityPermission("FXO_FFT_DEPOSIT_PLUS_GRID");

	/**
	 * Lookups match the whole code string, digits included, so valueOf("FXO_TRADE_215") finds
	 * nothing.
	 */
	public static final ActivityPermission TRADE_2150 = new ActivityPermission("FXO_TRADE_2150");
	public static final ActivityPermission PRICE_2150 = new ActivityPermission("FXO_PRICE_2150");

	public static final ActivityPermission TRADE_2250 = new ActivityPermission("FXO_TRADE_2250");
	public static final ActivityPermission PRICE_2250 = new ActivityPermission("FXO_PRICE_2250");

	/**
	 * From here pairs are declared price first; declaration order has no effect on getValues,
	 * whose order follows HashMap iteration.
	 */
	public static final ActivityPermission PRICE_RKI_DCI = new ActivityPermission("FXO_PRICE_RKI_DCI");
	public static final ActivityPermission TRADE_RKI_DCI = new ActivityPermission("FXO_TRADE_RKI_DCI");

	public static final ActivityPermission PRICE_RKO_DCI = new ActivityPermission("FXO_PRICE_RKO_DCI");
	public static final ActivityPermission TRADE_RKO_DCI = new ActivityPermission("FXO_TRADE_RKO_DCI");

	public static final ActivityPermission PRICE_EKI_DCI = new ActivityPermission("FXO_PRICE_EKI_DCI");
	public static final ActivityPermission TRADE_EKI_DCI = new ActivityPermission("FXO_TRADE_EKI_DCI");

	public static final ActivityPermission PRICE_RKI_DEPOSIT_PLUS = new ActivityPermission("FXO_PRICE_RKI_DEPOSIT_PLUS");
	public static final ActivityPermission TRADE_RKI_DEPOSIT_PLUS = new ActivityPermission("FXO_TRADE_RKI_DEPOSIT_PLUS");

	public static final ActivityPermission PRICE_RKO_DEPOSIT_PLUS = new ActivityPermission("FXO_PRICE_RKO_DEPOSIT_PLUS");
	public static final ActivityPermission TRADE_RKO_DEPOSIT_PLUS = new ActivityPermission("FXO_TRADE_RKO_DEPOSIT_PLUS");

	public static final ActivityPermission PRICE_EKI_DEPOSIT_PLUS = new ActivityPermission("FXO_PRICE_EKI_DEPOSIT_PLUS");
	public static final ActivityPermission TRADE_EKI_DEPOSIT_PLUS = new ActivityPermission("FXO_TRADE_EKI_DEPOSIT_PLUS");

	public static final ActivityPermission VIEW_GDS_DETAILS = new ActivityPermission("FXO_VIEW_GDS_DETAILS");

	public static final ActivityPermission TRADING_ADMIN = new ActivityPermission("FXO_TRADING_ADMIN");

	public static final ActivityPermission VIEW_OPTIONS_TRADES = new ActivityPermission("FXO_VIEW_OPTIONS_TRADES");
	public static final ActivityPermission VIEW_DEPOSIT_TRADES = new ActivityPermission("FXO_VIEW_DEPOSIT_TRADES");
	/**
	 * The code shortens the field name to EXT, so the field name cannot be turned into the code by
	 * adding a prefix.
	 */
	public static final ActivityPermission VIEW_EXTERNAL_TRADES = new ActivityPermission("FXO_VIEW_EXT_TRADES");

	public static final ActivityPermission STREAM_VOLS = new ActivityPermission("FXO_STREAM_VOLS");

	public static final ActivityPermission VANILLA_PRICING_WINDOW = new ActivityPermission("FXO_VANILLA_PRICING_WINDOW");

	/**
	 * This code has no FXO_ prefix, unlike its neighbours.
	 */
	public static final ActivityPermission CLIENT_MANAGEMENT = new ActivityPermission("CLIENT_MANAGEMENT");

	public static final ActivityPermission PRICING_WINDOW = new ActivityPermission("FXO_PRICING_WINDOW");

	public static final ActivityPermission TRADE_LIVE_HEDGE = new ActivityPermission("FXO_TRADE_LIVE_HEDGE");

	public static final ActivityPermission EXERCISE_OPTIONS = new ActivityPermission("FXO_EXERCISE_OPTIONS");

	public static final ActivityPermission OVERRIDE_PRICE = new ActivityPermission("FXO_OVERRIDE_PRICE");
	public static final ActivityPermission TRADER_INTERVENTION = new ActivityPermission("FXO_TRADER_INTERVENTION");
	/**
	 * Here the code abbreviates the field name to INTERV.
	 */
	public static final ActivityPermission TRADER_INTERVENTION_EXOTICS = new ActivityPermission("FXO_TRADER_INTERV_EXOTICS");
	public static final ActivityPermission SPLIT_TRADES = new ActivityPermission("FXO_SPLIT_TRADES");
	public static final ActivityPermission REVIEW_TRADES = new ActivityPermission("FXO_REVIEW_TRADES");
	public static final ActivityPermission GENERATE_TERMSHEET = new ActivityPermission("FXO_GENERATE_TERMSHEET");

	public static final ActivityPermission RECEIVE_OTHERS_EMAILS = new ActivityPermission("FXO_RECEIVE_OTHERS_EMAILS");
	
	public static final ActivityPermission EDIT_DEPOSIT_START_DATE = new ActivityPermission("FXO_EDIT_DEPOSIT_START_DATE");

    public static final ActivityPermission EDIT_INTERBANK_YIELD = new ActivityPermission("FXO_EDIT_INTERBANK_YIELD");
	
	public static final ActivityPermission OVERRIDE_COUNTERPARTY = new ActivityPermission("FXO_OVERRIDE_COUNTERPARTY");
	public static final ActivityPermission SPECIFY_CUSTOMER = new ActivityPermission("FXO_SPECIFY_CUSTOMER");
	public static final ActivityPermission OVERRIDE_SPOT = new ActivityPermission("FXO_OVERRIDE_SPOT");
	
	public static final ActivityPermission SEND_CUSTOMER_EMAIL = new ActivityPermission("FXO_SEND_CUSTOMER_EMAIL");
	
	public static final ActivityPermission RECEIVE_NEWS = new ActivityPermission("FXO_RECEIVE_NEWS");
	public static final ActivityPermission MANAGE_NEWS = new ActivityPermission("FXO_MANAGE_NEWS");
	
	public static final ActivityPermission MANAGE_MIN_START_DATE = new ActivityPermission("FXO_MANAGE_MIN_START_DATE");
	
	public static final ActivityPermission SOLVE_FOR_MARKUP = new ActivityPermission("FXO_SOLVE_FOR_MARKUP");
	
    public static final ActivityPermission ADMINISTER_PWM_CLIENTS = new ActivityPermission("FXO_ADMINISTER_PWM_CLIENTS");
    public static final ActivityPermission ADMINISTER_EXT_CLIENTS = new ActivityPermission("FXO_ADMINISTER_EXT_CLIENTS");
    
    public static final ActivityPermission EDIT_USER_PREFERENCES = new ActivityPermission("FXO_EDIT_USER_PREFERENCES");
    
    public static final ActivityPermission VIEW_TI_REQUESTS = new ActivityPermission("FXO_VIEW_TI_REQUESTS");
    
    public static final ActivityPermission TRADE_ON_NON_BUSINESS_DAY = new ActivityPermission("FXO_TRADE_ON_NON_BUSINESS_DAY");
    
    public static final ActivityPermission CHANGE_TERMSHEETS = new ActivityPermission("FXO_CHANGE_TERMSHEETS");
    
    public static final ActivityPermission ADMINISTER_VOL_LADDERING = new ActivityPermission("FXO_ADMINISTER_VOL_LADDERING");
    
	/**
	 * Codes from here to the end carry no FXO_ prefix and equal their field names, except the next
	 * one.
	 */
	public static final ActivityPermission MARKETPLACE_CAN_USE_LW = new ActivityPermission("MARKETPLACE_CAN_USE_LW");
	/**
	 * Its code ends ORDRS, not ORDERS, so a lookup spelled like the field name returns null.
	 */
	public static final ActivityPermission MARKETPLACE_CAN_VIEW_ALL_ORDERS = new ActivityPermission("MARKETPLACE_CAN_VIEW_ALL_ORDRS");

	public static final ActivityPermission ENTER_AUTO_SL_ORDERS = new ActivityPermission("ENTER_AUTO_SL_ORDERS");

	public static final ActivityPermission ENTER_AUTO_TP_ORDERS = new ActivityPermission("ENTER_AUTO_TP_ORDERS");

	public static final ActivityPermission ENTER_MANUAL_ORDERS = new ActivityPermission("ENTER_MANUAL_ORDERS");

	public static final ActivityPermission ENTER_SELF_ORDERS = new ActivityPermission("ENTER_SELF_ORDERS");
	public static final ActivityPermission ENTER_IFDOCO_ORDERS = new ActivityPermission("ENTER_IFDOCO_ORDERS");

	public static final ActivityPermission ENTER_IFDSMP_ORDERS = new ActivityPermission("ENTER_IFDSMP_ORDERS");

	public static final ActivityPermission ENTER_LOOP_ORDERS = new ActivityPermission("ENTER_LOOP_ORDERS");
	public static final ActivityPermission ENTER_OCO_ORDERS = new ActivityPermission("ENTER_OCO_ORDERS");
	public static final ActivityPermission ENTER_STOPLS_ORDERS = new ActivityPermission("ENTER_STOPLS_ORDERS");

	public static final ActivityPermission ENTER_TAKEPR_ORDERS = new ActivityPermission("ENTER_TAKEPR_ORDERS");
	public static final ActivityPermission ENTER_DLOOP_ORDERS = new ActivityPermission("ENTER_DLOOP_ORDERS");
	public static final ActivityPermission ENTER_ONE_TOUCH_ORDERS = new ActivityPermission("ENTER_ONE_TOUCH_ORDERS");
	
	public static final ActivityPermission STREAMING_PRICES = new ActivityPermission("STREAMING_PRICES");
	public static final ActivityPermission RFS_PRICES = new ActivityPermission("RFS_PRICES");
	public static final ActivityPermission CAN_TRADE = new ActivityPermission("CAN_TRADE");
	public static final ActivityPermission USE_AGGREGATION_FLOW = new ActivityPermission("USE_AGGREGATION_FLOW");
	public static final ActivityPermission MEDIATE = new ActivityPermission("MEDIATE");

	/**
	 * Calls Permission's no-argument constructor and never touches valuesByName, so instances made
	 * here are not returned by getValues or valueOf and are distinct objects from the constants.
	 */
	public ActivityPermission() {
		super();
	}

	/**
	 * Private, so only the constants declared above go through here. A repeated code would make
	 * put replace the earlier constant, so valueOf and getValues would never return that earlier
	 * one.
	 */
	private ActivityPermission(final String name) {
		super(name, false);
		// Registration happens inside construction, so declaring a constant with this constructor
		// is enough to add it; no separate list needs updating.
		valuesByName.put(name, this);
	}

	/**
	 * Each call builds a new array, so callers may reorder or overwrite it without changing the
	 * registry; its length is the number of distinct codes.
	 */
	public static ActivityPermission[] getValues() {

		ActivityPermission[] values = new ActivityPermission[valuesByName.size()];
		// toArray fills the passed array because it was sized to the map; the returned array is
		// that same array, cast to the constant type.
		values = (ActivityPermission[]) valuesByName.values().toArray(values);
		return values;
	}

	/**
	 * Matching is exact and case-sensitive; an unknown code, a lowercase variant such as
	 * "fxo_buy_ndo", or null returns null rather than throwing.
	 */
	public static ActivityPermission valueOf(final String name) {
		return (ActivityPermission) valuesByName.get(name);
	}

}
