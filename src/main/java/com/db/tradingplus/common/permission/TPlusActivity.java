/*
 * Defines a fixed registry of named activities, some depending on a parent activity, such as
 * FX_TERMS on FX_ACCESS, which in turn depends on FX. Each constructor records its instance in
 * BY_NAME, and readResolve uses that map to swap a deserialised copy for the existing constant.
 * Three static arrays group the constants into user, client and core sets, which are handed out as
 * copies. isCore scans the core set, and because equals is not overridden here, it compares by
 * identity.
 */
package com.db.tradingplus.common.permission;

import java.util.HashMap;
import java.util.Map;

public class TPlusActivity implements Activity
{
	private static final long serialVersionUID = 1L;

	/**
	 * Every constant by name, for readResolve; declared first so it exists when the constants
	 * register.
	 */
	private static final Map BY_NAME = new HashMap();

	/**
	 * Static fields initialise in textual order, so these parents must stay above the constants
	 * that name them; moved below, they would be null when captured as a dependency.
	 */
	public final static TPlusActivity 
		FX = new TPlusActivity( "FX" ), 
		FXO = new TPlusActivity( "FXO" ), 
		FI = new TPlusActivity( "FI" ),
		DBMP = new TPlusActivity( "DBMP" ),
		MM = new TPlusActivity( "MM" ),
		GTB = new TPlusActivity( "GTB" );
	
	public final static TPlusActivity RUN_ROUNDTRIP_TOOL_AT_STARTUP = new TPlusActivity( "RunRoundtripToolAtStartup" );
	public final static Activity CAN_EDIT_EMAIL_PREFERENCES = new TPlusActivity( "CanEditEmailPreferences" );
	
	/**
	 * Each constant keeps only its direct parent: FX_TERMS depends on FX_ACCESS, and FX_ACCESS
	 * depends on FX, so reaching FX from FX_TERMS takes two getDependsOn calls.
	 */
	public final static TPlusActivity FX_ACCESS      = new TPlusActivity( "FX/Access", FX );
	public final static TPlusActivity FX_TERMS       = new TPlusActivity( "FX/Terms", FX_ACCESS );
	public final static TPlusActivity FX_TEST_ACCESS = new TPlusActivity( "FX/TestAccess", FX );

	public final static TPlusActivity FXO_ACCESS      = new TPlusActivity( "FXO/Access", FXO );
	public final static TPlusActivity FXO_TERMS       = new TPlusActivity( "FXO/Terms", FXO_ACCESS );
	public final static TPlusActivity FXO_TEST_ACCESS = new TPlusActivity( "FXO/TestAccess", FXO );

	public final static TPlusActivity FI_ACCESS      = new TPlusActivity( "FI/Access", FI );
	public final static TPlusActivity FI_TERMS       = new TPlusActivity( "FI/Terms", FI_ACCESS );
	public final static TPlusActivity FI_TEST_ACCESS = new TPlusActivity( "FI/TestAccess", FI );
	
	public final static TPlusActivity DBMP_ACCESS      = new TPlusActivity( "DBMP/Access", DBMP );
	public final static TPlusActivity DBMP_TERMS       = new TPlusActivity( "DBMP/Terms", DBMP_ACCESS );
	public final static TPlusActivity DBMP_TEST_ACCESS = new TPlusActivity( "DBMP/TestAccess", DBMP );

	public final static TPlusActivity MM_ACCESS      = new TPlusActivity( "MM/Access", MM );
	public final static TPlusActivity MM_TERMS       = new TPlusActivity( "MM/Terms", MM_ACCESS );
	public final static TPlusActivity MM_TEST_ACCESS = new TPlusActivity( "MM/TestAccess", MM );
	
	public final static TPlusActivity GTB_ACCESS      = new TPlusActivity( "GTB/Access", GTB );
	public final static TPlusActivity GTB_TERMS       = new TPlusActivity( "GTB/Terms", GTB_ACCESS );
	public final static TPlusActivity GTB_TEST_ACCESS = new TPlusActivity( "GTB/TestAccess", GTB );
	
	/**
	 * The GTB constants appear in CORE but in neither this set nor CLIENT_RELATED.
	 */
	private static final Activity[] USER_RELATED = new Activity[] {
		FX_ACCESS, FX_TERMS, FX_TEST_ACCESS, FXO_ACCESS, FXO_TERMS, FXO_TEST_ACCESS, 
		FI_ACCESS, FI_TERMS, FI_TEST_ACCESS, MM_ACCESS, MM_TERMS, MM_TEST_ACCESS, DBMP_ACCESS, DBMP_TERMS, DBMP_TEST_ACCESS,
		RUN_ROUNDTRIP_TOOL_AT_STARTUP,
		CAN_EDIT_EMAIL_PREFERENCES
	};
	
	private static final Activity[] CLIENT_RELATED = new Activity[] {
		FX_ACCESS, FXO_ACCESS, FI_ACCESS, MM_ACCESS, RUN_ROUNDTRIP_TOOL_AT_STARTUP
	};
	private static final Activity[] CORE = new Activity[] {
		FX_ACCESS, FX_TERMS, FX_TEST_ACCESS, FXO_ACCESS, FXO_TERMS, FXO_TEST_ACCESS, 
		FI_ACCESS, FI_TERMS, FI_TEST_ACCESS, MM_ACCESS, MM_TERMS, MM_TEST_ACCESS, GTB_ACCESS, GTB_TERMS, GTB_TEST_ACCESS,
		DBMP_ACCESS, DBMP_TERMS, DBMP_TEST_ACCESS,
		RUN_ROUNDTRIP_TOOL_AT_STARTUP,
		CAN_EDIT_EMAIL_PREFERENCES
	};
	
	/**
	 * Name used as the map key for readResolve and as the toString value.
	 */
	private String activity;
	
	/**
	 * Never null, since the single-name constructor supplies an empty array.
	 */
	private Activity[] dependsOn;
	
	/**
	 * The clone is shallow, so callers can reorder or overwrite their copy without touching the
	 * shared set, but they get the same constant instances.
	 */
	public static Activity[] userRelated() 
	{
		return USER_RELATED.clone();
	}
	
	public static Activity[] clientRelated()
	{
		return CLIENT_RELATED.clone();
	}
	
	/**
	 * Same defensive copy as the other accessors, made with arraycopy instead of clone.
	 */
	public static Activity[] coreActivities()
	{
		Activity[] arr = new Activity[CORE.length];
		System.arraycopy( CORE, 0, arr, 0, CORE.length );
		return arr;
	}
	
	/**
	 * A null argument returns false, since CORE[i].equals(null) is false for every entry.
	 */
	public static boolean isCore( Activity activity )
	{
		for( int i=0; i<CORE.length; ++i )
		{
			if( CORE[i].equals( activity ) )
			{
				return true;
			}
		}
		return false;
	}
	
	private TPlusActivity( String activity )
	{
		this( activity, new Activity[0] );
	}
	
	private TPlusActivity( String activity, Activity dependsOn )
	{
		this( activity, new Activity[] { dependsOn } );
	}
	
	/**
	 * Registering in the constructor fills BY_NAME as each static field initialises; a second
	 * constant with the same name would replace the first in the map.
	 */
	private TPlusActivity( String activity, Activity[] dependsOn )
	{
		this.activity = activity;
		this.dependsOn = dependsOn;
		BY_NAME.put( activity, this );
	}

	/**
	 * Resolves a deserialised copy to the constant of the same name, so identity comparisons such
	 * as isCore hold.
	 */
	public Object readResolve()
	{
		// A name missing from the map yields null.
		return BY_NAME.get( activity );
	}
	
	public Activity[] getDependsOn()
	{
		return dependsOn.clone();
	}
	
	public String toString()
	{
		return activity;
	}
}
