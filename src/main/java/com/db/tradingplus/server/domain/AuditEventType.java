/*
 * Defines the fixed set of audit event types as shared constants of a custom enum base class. Each
 * constant carries a display name, a severity from AuditSeverity and, for some error types, a
 * resolution hint text. Every constant is built during static initialization through one of three
 * private factories. Each factory calls a constructor that registers the instance in the shared
 * values Vector and takes the next number from a static ordinal counter, so ordinals follow
 * declaration order. Lookups go through that same Vector: valueOf searches by name, and
 * readResolve searches by ordinal after deserialization.
 */
package com.db.tradingplus.server.domain;

import java.util.Vector;

/**
 * The lookup helper get and the getOrdinal accessor used below are not declared here, so they come
 * from this superclass.
 */
public class AuditEventType extends com.db.tradingplus.common.util.enum_.Enum
{
    /**
     * Part of the serialized form; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Must stay declared above every constant, because static fields initialize in textual order;
     * if this moved below them, each constructor would hand null to the superclass as the
     * registry.
     */
    private static Vector values = new Vector();
    
    /**
     * First constant, so it takes ordinal 0: the counter starts at its default of 0 and is
     * post-incremented, so the next constant gets 1, and so on down the list. Inserting or moving
     * a constant shifts the ordinal of every later one.
     */
    public static final AuditEventType DBUS_ERROR = createErrorType("DBUS ERROR", "Contact DBUS support, note vtname and channel.");
    /**
     * Severity comes only from which factory is used, not from the name: this reconnect event is
     * ERROR even though its resolution text says to ignore it.
     */
    public static final AuditEventType DBUS_RECONNECTED = createErrorType("DBUS RECONNECTED", "Ignore - this indicates an earlier problem has been resolved.");
    public static final AuditEventType DBUSJMS_ERROR = createErrorType("DBUSJMS ERROR", "Contact DbusJMS support.");
    public static final AuditEventType DBUSJMS_RECONNECTED = createErrorType("DBUSJMS RECONNECTED", "Ignore - this indicates an earlier problem has been resolved.");
    public static final AuditEventType SECURITY_ALERT = createErrorType("SECURITY ALERT", "Critical Contact FXO Support.");
    /**
     * Error types that carry guidance use the two-argument factory, and getResolution returns that
     * text.
     */
    public static final AuditEventType CREDIT_CHECK_FAILURE = createErrorType("CREDIT CHECK FAILURE", "Contact ISG. Client can be made pre-deal if trading should be discontinued.");
    public static final AuditEventType CREDIT_SYSTEM_FAILURE = createErrorType("CREDIT SYSTEM FAILURE", "Contact ARCS support.");
    public static final AuditEventType SYSTEM_ERROR = createErrorType("SYSTEM ERROR", "Critical Contact Support.");
    public static final AuditEventType TRADE_EXCEPTION = createErrorType("TRADE EXCEPTION", "Critical. A trade may not be booked correctly. Contact TradeBus support.");
    public static final AuditEventType TRADE_POLLER_ALERT = createErrorType("TRADE POLLER ALERT", "Critical. A trade may not be booked correctly. Contact TradeBus support.");
    public static final AuditEventType LIQUIDITY_EXHAUSTED = createErrorType("LIQUIDITY EXHAUSTED", "Critical. Contact trading floor with full details.");
    public static final AuditEventType VOLATILITY_NOT_TRADABLE = createErrorType("VOLATILITY NOT TRADABLE", "Contact trading floor with full details.");
    public static final AuditEventType TRADE_BUS_ERROR = createErrorType("TRADE BUS ERROR", "Critical. Contact TradeBus support.");
    public static final AuditEventType FX_RATES_UNAVAILABLE = createErrorType("FX RATES UNAVAILABLE", "Contact FX+ support to check these rates available.");
    public static final AuditEventType PUBLICATION_ERROR = createErrorType("PUBLICATION ERROR", "Contact deployment team.");
    public static final AuditEventType VSS_ERROR = createErrorType("VSS ERROR", "Critical. Contact RMS support with full details from the error message.");
    
    public static final AuditEventType VSS_FAILOVER = createErrorType("VSS FAILOVER", "Contact RMS support with full details from the error message.");
    public static final AuditEventType SPREAD_BAND_NOT_FOUND = createErrorType("SPREAD BAND NOT FOUND", "Critical. Contact RMS support with full details from the error message.");
    public static final AuditEventType HOLIDAY_CALENDAR_NOT_FOUND = createErrorType("HOLIDAY CALENDAR NOT FOUND", "Critical. Contact RMS support with full details from the error message.");
    
    public static final AuditEventType OPERA_DEACTIVATED = createErrorType("OPERA DEACTIVATED", "Not critical. Check with RMS support that this is scheduled OPERA downtime.");
    public static final AuditEventType OPERA_ACTIVATED = createErrorType("OPERA ACTIVATED", "Ignore - this indicates an earlier problem has been resolved.");
    
    public static final AuditEventType PRICER_ERROR = createErrorType("PRICER ERROR", "Critical. Contact RMS support with full details from the error message.");
    public static final AuditEventType PRICER_FAILOVER = createErrorType("PRICER FAILOVER", "Contact RMS support with full details from the error message.");
    public static final AuditEventType PRICER_MARKETSTALE = createErrorType("PRICER MARKETSTALE", "Critical. Contact RMS support with full details from the error message.");
    
    public static final AuditEventType VOLS_STALE = createErrorType("VOLS STALE", "Not critical. Contact trading floor with full details.");
    
    public static final AuditEventType VOL_UPDATES_ERROR = createErrorType("VOL UPDATES ERROR", "Contact RMS support with full details from the error message.");
    public static final AuditEventType VOL_UPDATES_FAILOVER = createErrorType("VOL UPDATES FAILOVER", "Contact RMS support with full details from the error message.");
    
    public static final AuditEventType MARKET_DATA_ERROR = createErrorType("MARKET DATA ERROR", "Critical. Contact RMS support with full details from the error message.");
    public static final AuditEventType MARKET_DATA_FAILOVER = createErrorType("MARKET DATA FAILOVER", "Contact RMS support with full details from the error message.");
    
    public static final AuditEventType EDGE_RULES_ERROR = createErrorType("EDGE RULES ERROR", "Critical. Contact RMS support with full details from the error message.");
    public static final AuditEventType EDGE_RULES_FAILOVER = createErrorType("EDGE RULES FAILOVER", "Contact RMS support with full details from the error message.");
    
    public static final AuditEventType ARCS_FAILOVER = createErrorType("ARCS FAILOVER", "Contact ARCS support.");
    /**
     * Built with the single-argument factory, so no resolution is stored: hasResolution is false
     * and getResolution throws for this constant.
     */
    public static final AuditEventType GEM_FAILOVER = createErrorType("GEM FAILOVER");
    
    public static final AuditEventType TRADE_ROUTING_MISSING = createErrorType("TRADE ROUTING MISSING", "Contact Torex Database support.");
    
    public static final AuditEventType LIVE_HEDGE_BOOKING_FAILED = createErrorType("LIVE HEDGE BOOKING FAILED", "Contact FX+ support.");
    public static final AuditEventType LIVE_HEDGE_ROLLED_BACK = createErrorType("LIVE HEDGE ROLLED BACK", "Contact FXO Support.");
    
    public static final AuditEventType EXERCISE_SERVICE_FAILOVER = createErrorType("EXERCISE SERVICE FAILOVER", "Contact RMS support with full details from the error message.");
    public static final AuditEventType EXERCISE_SERVICE_ERROR = createErrorType("EXERCISE SERVICE ERROR", "Critical. Contact RMS support with full details from the error message.");
    public static final AuditEventType OPTION_EXERCISE_FAILED = createErrorType("OPTION EXERCISE FAILED", "Contact RMS support with full details from the error message.");
    public static final AuditEventType OPTION_EXPIRY_FAILED = createErrorType("OPTION EXPIRY FAILED", "Contact RMS support with full details from the error message.");
    /**
     * Info severity via createInfoType; that factory takes no resolution, so no constant created
     * through it has one.
     */
    public static final AuditEventType EXPIRY_FIXING_RATE_RECEIVED = createInfoType("EXPIRY FIXING RATE RECEIVED");
    
    public static final AuditEventType FX_PRICER_REPOSITORY_ERROR = createErrorType("FX PRICER REPOSITORY ERROR", "Critical. Contact RMS support with full details from the error message.");
    public static final AuditEventType FX_PRICER_REPOSITORY_FAILOVER = createErrorType("FX PRICER REPOSITORY FAILOVER", "Contact RMS support with full details from the error message.");
    
    public static final AuditEventType TRADE_SPLIT_ERROR = createErrorType("TRADE SPLIT ERROR", "Contact FXO Support.");
    public static final AuditEventType TRADE_AFFIRMATION_ERROR = createErrorType("TRADE AFFIRMATION ERROR", "Contact FXO Support.");
    public static final AuditEventType TERMSHEET_GENERATION_ERROR = createErrorType("TERMSHEET GENERATION ERROR", "Contact FXO Support.");
    public static final AuditEventType TRADE_AFFIRMATION_POLLER_ALERT = createErrorType("TRADE AFFIRMATION POLLER ALERT", "Some trade affirmations may not be sent correctly. Contact FXO Support.");
    
    /**
     * From here on, most error types carry no resolution, so callers showing guidance must test
     * hasResolution first.
     */
    public static final AuditEventType COMMAND_TIMEOUT = createErrorType("COMMAND TIMEOUT");
    public static final AuditEventType TRADE_BOOKING_FAILED = createErrorType("TRADE BOOKING FAILED");
    public static final AuditEventType GENERIC_BOOKING_ERROR = createErrorType("GENERIC BOOKING ERROR");
    public static final AuditEventType FAILED_TRADE_PUBLISHED_TO_TRADEBUS = createErrorType("FAILED TRADE PUBLISHED TO TRADEBUS");
    /**
     * The registered name differs from the field name, so valueOf must be given the quoted text
     * here, not TRADE_NACKED.
     */
    public static final AuditEventType TRADE_NACKED = createErrorType("TRADE NOT ACKNOWLEDGED BY RMS");
    public static final AuditEventType ORDER_BOOKING_FAILED = createErrorType("ORDER BOOKING FAILED");
    public static final AuditEventType TRADE_AFFIRMATION_FAILED = createErrorType("NO TRADE AFFIRMATION FROM CLIENT");
    
    
    /**
     * Breach events are INFO severity, so a filter that keeps only ERROR severity would skip them.
     */
    public static final AuditEventType CREDIT_BREACH = createInfoType("CREDIT BREACH");
    public static final AuditEventType MARGIN_BREACH = createInfoType("MARGIN BREACH");
    public static final AuditEventType TPM_ERROR = createErrorType("TPM ERROR");
    public static final AuditEventType TRADE_PROCESSING_FAILED = createErrorType("TRADE PROCESSING FAILED");
    public static final AuditEventType TRADE_PROCESSING_SLOW = createErrorType("TRADE PROCESSING SLOW");
    /**
     * Unlike most names here, this one keeps underscores, so a lookup by name needs them exactly
     * as written.
     */
    public static final AuditEventType TRADE_PROCESSING_BUFFER_SIZE_BELOW_WATERMARK = createErrorType("TRADE_PROCESSING_BUFFER_SIZE_BELOW_WATERMARK");
    public static final AuditEventType TRADE_PROCESSING_BUFFER_SIZE_ABOVE_WATERMARK = createErrorType("TRADE_PROCESSING_BUFFER_SIZE_ABOVE_WATERMARK");
    
    public static final AuditEventType SERVER_STATUS = createInfoType("SERVER STATUS");
    public static final AuditEventType OPTION_EXERCISE_DONE = createInfoType("OPTION EXERCISE DONE");
    public static final AuditEventType OPTION_EXPIRY_DONE = createInfoType("OPTION EXPIRY DONE");
    public static final AuditEventType OPTION_EXERCISE_ACKNOWLEDGED = createInfoType("OPTION EXERCISE ACKNOWLEDGED");
    public static final AuditEventType EXERCISE_STATUS_DISCREPANCY = createErrorType("EXERCISE STATUS DISCREPANCY", "Contact Trading desk with full details from the message.");
    public static final AuditEventType EXERCISE_RECORD_NOT_FOUND = createErrorType("EXERCISE RECORD NOT FOUND", "Contact FXO Support.");
    /**
     * The registered name lacks the EXERCISE prefix of the field name; valueOf works only with the
     * quoted text.
     */
    public static final AuditEventType EXERCISE_JMS_TOPIC_UNAVAILABLE = createErrorType("JMS TOPIC UNAVAILABLE", "Contact RMS support with full details from the error message.");
    public static final AuditEventType FIXING_RATE_NOT_RECEIVED = createErrorType("FIXING RATE NOT RECEIVED", "Contact RMS support with full details from the error message.");
    public static final AuditEventType EXPIRY_RECONCILIATION_ERROR = createErrorType("EXPIRY RECONCILIATION ERROR", "Notify trading about the all the EXERCISE STATUS DISCREPANCY alerts raised before.");
    public static final AuditEventType TRADES_ACKNOWLEDGED = createInfoType("TRADES ACKNOWLEDGED");
    public static final AuditEventType TRADE_AFFIRMATIONS_SENT = createInfoType("TRADE AFFIRMATIONS SENT");
    public static final AuditEventType LIVE_HEDGE_BOOKED = createInfoType("LIVE HEDGE BOOKED");
    public static final AuditEventType RECORDS_PURGED = createInfoType("RECORDS PURGED");
    public static final AuditEventType PATCH = createInfoType("PATCH");
    public static final AuditEventType TRADING_ENABLED = createInfoType("TRADING ENABLED");
    public static final AuditEventType TRADE_ACKNOWLEDGEMENT = createInfoType("TRADE ACKNOWLEDGEMENT");
    public static final AuditEventType QUOTE_EXPIRED = createInfoType("QUOTE EXPIRED");
    public static final AuditEventType SESSION_STALE = createInfoType("SESSION STALE");
    public static final AuditEventType MANUAL_TRADE_ACKNOWLEDGEMENT = createInfoType("MANUAL TRADE ACKNOWLEDGEMENT");
    public static final AuditEventType LIVE_OPTION_REJECTED = createInfoType("LIVE OPTION REJECTED");
    public static final AuditEventType LIVE_HEDGE_CANCELLED = createInfoType("LIVE HEDGE CANCELLED");
    public static final AuditEventType INTERVENTION_EXCEPTION = createInfoType("INTERVENTION EXCEPTION");
    public static final AuditEventType ORDER_CANCELLED = createInfoType("ORDER CANCELLED");
    public static final AuditEventType ROUNDTRIP_PASSED = createInfoType("ROUNDTRIP TEST PASSED");
    /**
     * The pass and fail outcomes are separate constants: the pass case above is INFO and this one
     * is ERROR.
     */
    public static final AuditEventType ROUNDTRIP_FAILED = createErrorType("ROUNDTRIP TEST FAILED");
    public static final AuditEventType REFLEX_DISCONNECTED = createErrorType("REFLEX DISCONNECTED");
    public static final AuditEventType REFLEX_RECONNECTED = createErrorType("REFLEX RECONNECTED");
    
    public static final AuditEventType CLIENT_TRADING_DISABLED = createInfoType("CLIENT TRADING DISABLED");
    public static final AuditEventType CLIENT_TRADING_ENABLED = createInfoType("CLIENT TRADING ENABLED");
    
    public static final AuditEventType PIP_WAIVER_STATUS = createInfoType("PIP WAIVER STATUS");
    public static final AuditEventType TRADE_ACCEPTOR_TRADE_REJECTED = createInfoType("TRADE REJECTED");
    public static final AuditEventType ORDER_ENTRY_FAILED = createErrorType("ORDER ENTRY FAILED");
    public static final AuditEventType ORDER_CANCELLATION_FAILED = createErrorType("ORDER CANCELLATION FAILED");
    public static final AuditEventType PRICING_SUSPENDED = createInfoType("PRICING SUSPENDED");
    public static final AuditEventType PRICING_RESUMED = createInfoType("PRICING RESUMED");    
    
    /**
     * CONNECTION_UNAVAILABLE and CONNECTION_ESTABLISHED are INFO, while CONNECTION_DISCONNECTED
     * below is ERROR.
     */
    public static final AuditEventType CONNECTION_UNAVAILABLE = createInfoType("CONNECTION UNAVAILABLE");
    public static final AuditEventType CONNECTION_ESTABLISHED = createInfoType("CONNECTION ESTABLISHED");
    public static final AuditEventType CONNECTION_DISCONNECTED = createErrorType("CONNECTION DISCONNECTED");
    
    public static final AuditEventType NIRVANA_DISCONNECTED = createErrorType("NIRVANA DISCONNECTED");
    /**
     * This reconnect is INFO, whereas some reconnect constants earlier in the list are ERROR.
     */
    public static final AuditEventType NIRVANA_RECONNECTED = createInfoType("NIRVANA RECONNECTED");
    public static final AuditEventType NIRVANA_SLOW = createErrorType("NIRVANA SLOW");
    public static final AuditEventType TRADE_BOOKING_SLOW = createErrorType("TRADE BOOKING SLOW");
    public static final AuditEventType SEND_CUSTOMER_EMAIL = createInfoType("CUSTOMER EMAIL SENT");    
    public static final AuditEventType SPOT_RATE_DELAY = createErrorType("SPOT RATE DELAY");
    public static final AuditEventType CHANNELS_NOT_ADDED = createErrorType("CHANNELS NOT ADDED");
    public static final AuditEventType TOO_MANY_CONCURRENT_LOGIN_REQUESTS = createErrorType("TOO MANY CONCURRENT LOGIN REQUESTS");
    
    public static final AuditEventType VSS_EVENT_DELAY_ERROR = createErrorType("VSS EVENT DELAY");
    public static final AuditEventType VSS_EVENT_DELAY_INFO = createInfoType("VSS EVENT DELAY INFO");
    
    public static final AuditEventType CAN_NOT_SEND_EMAIL_AFTER_USER_UPDATED = createErrorType("CAN NOT SEND EMAIL AFTER USER UPDATED");
    
    public static final AuditEventType PRODUCT_SPLITTER_ERROR = createErrorType("PRODUCT SPLITTER ERROR", "Critical. Contact RMS support with full details from the error message.");
    public static final AuditEventType PRODUCT_SPLITTER_FAILOVER = createErrorType("PRODUCT SPLITTER FAILOVER", "Contact RMS support with full details from the error message.");
    public final static AuditEventType FBO_ERROR = createErrorType("ERROR BOOKING FBO BREAKOUTS");
    public static final AuditEventType PARTIAL_SSP_BOOKING = createErrorType("PARTIAL SSP BOOKING");
    
    public final static AuditEventType BAD_CLIENT_SETUP = createErrorType("BAD CLIENT SETUP");
    
    
    public final static AuditEventType TRADE_ACCEPTANCE_SLOW = createErrorType("TRADE ACCEPTANCE SLOW");
    public final static AuditEventType TRADE_ACCEPTANCE_RETRY_SUCCESS = createInfoType("TRADE ACCEPTANCE RETRY SUCCESS");
    
    public final static AuditEventType REFLEX_BAD_PRICE_CONFIG = createErrorType("REFLEX BAD PRICE CONFIG");
    
    public final static AuditEventType MARKETPLACE_ORDER_AFFIRMATION_FAILED= createErrorType("MARKETPLACE ORDER AFFIRMATION FAILED");
    public final static AuditEventType MARKETPLACE_HEARTBEATS_LOST = createErrorType("MARKETPLACE HEARTBEATS ARE LOST");
    public final static AuditEventType MARKETPLACE_HEARTBEATS_RESUMED= createInfoType("MARKETPLACE HEARTBEATS ARE RESUMED");
    
    public static final AuditEventType CHAT_MESSAGE = createInfoType("CHAT MESSAGE");

    public static final AuditEventType TRADE_BUFFER_STATUS = createInfoType("TRADE BUFFER STATUS");
    
    /**
     * Underscored name, as with the buffer watermark types above; lookups must match it exactly.
     */
    public static final AuditEventType AGGREGATION_FAILED = createErrorType("AGGREGATION_FAILED");
    
    public static final AuditEventType FIXING_ORDERS_DEALT = createInfoType("FIXING ORDERS DEALT");
    
    
    /**
     * Running counter that both constructors read and then post-increment. It has no initializer,
     * and that matters: static initializers run in textual order and this line comes after all
     * constants, so an explicit "= 0" would reset it after they were numbered. A later
     * construction, such as through a subclass of the protected constructors, would then reuse
     * ordinal 0.
     */
    private static int ordinal;
    
    /**
     * Set once at construction; each factory passes AuditSeverity.INFO or AuditSeverity.ERROR, so
     * no constant declared here has a null severity.
     */
    private AuditSeverity severity;
    
    /**
     * Hint text for handling the event; null when the constant came from the one-argument
     * createErrorType or from createInfoType.
     */
    private String resolution;
    
    /**
     * Used only by the constant initializers above; the resulting type reports no resolution.
     */
    private static AuditEventType createErrorType(String name)
    {
        return new AuditEventType(name, AuditSeverity.ERROR);
    }
    
    /**
     * The resolution string is stored as given; a null here would make hasResolution false just
     * like the one-argument form.
     */
    private static AuditEventType createErrorType(String name, String resolution)
    {
        return new AuditEventType(name, AuditSeverity.ERROR, resolution);
    }
    
    /**
     * The info factory has no resolution variant, so info types never carry guidance text.
     */
    private static AuditEventType createInfoType(String name)
    {
        return new AuditEventType(name, AuditSeverity.INFO);
    }
    
    /**
     * Numbers and registers the instance through the superclass and leaves resolution null.
     */
    protected AuditEventType(String name, AuditSeverity severity)
	{
		// Passes the current counter value and then increments it, so each new instance gets the
		// next ordinal in creation order.
		super(values, name, ordinal++);
		this.severity = severity;
	}
    
    /**
     * Same numbering and registration as the two-argument constructor, plus the stored resolution.
     */
    protected AuditEventType(String name, AuditSeverity severity, String resolution)
    {
        super(values, name, ordinal++);
        this.severity = severity;
        this.resolution = resolution;
    }
	
    /**
     * Returns the shared registry itself, not a copy, so anything a caller adds or removes changes
     * what valueOf and readResolve search.
     */
    public static Vector getValues()
	{
		return values;
	}
	
	/**
	 * Looks the name up in the registry through the inherited get and casts the result. The
	 * argument must match the registered display text, for example "TRADE PROCESSING SLOW" for
	 * TRADE_PROCESSING_SLOW.
	 */
	public static AuditEventType valueOf(String name)
	{
		return (AuditEventType)get(values, name);
	}
	
	/**
	 * Maps a deserialized instance back to the shared constant with the same ordinal.
	 */
	private Object readResolve()
	{
		// Java serialization calls this after reading an instance and substitutes the returned
		// object, so code can keep comparing constants by identity. The match relies on ordinals
		// being the same as when the instance was written, so reordering constants changes what
		// old data resolves to.
		return get(values, getOrdinal());
	}
    
    /**
     * Fixed at construction; either INFO or ERROR for the constants above.
     */
    public AuditSeverity getSeverity()
    {
        return severity;
    }
    
    /**
     * Check this before calling getResolution, which throws when no text was given.
     */
    public boolean hasResolution()
    {
        return resolution != null;
    }
    
    public String getResolution()
    {
        // Fails fast instead of returning null, so a caller that skips hasResolution gets an
        // IllegalStateException; for example, GEM_FAILOVER reaches this branch.
        if (resolution == null)
        {
            throw new IllegalStateException("resolution is null");
        }
        
        return resolution;
    }
    
	
}
