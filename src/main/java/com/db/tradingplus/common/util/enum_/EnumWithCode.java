package com.db.tradingplus.common.util.enum_;

import java.util.Map;
import java.util.Vector;

/**
 * An enumeration that also includes a String code value.
 */
public abstract class EnumWithCode extends Enum
{
  /**
   * Get the enumeration code value.
   */
  public String getCode()
  { return code; }

  private String code;

  /**
   * Throws IllegalArgumentException for an unknown code instead of returning null.
   */
  static public EnumWithCode valueFromCode( String code, Map codeToEnum )
  {
    EnumWithCode res = (EnumWithCode)codeToEnum.get( code );

    if( null == res )
      throw new IllegalArgumentException( "Code '" + code + "' is unknown" );
    else
      return res;
  }

  /**
   * Constructor is only accessible from the Enumeration item, typically when
   * static members are initialized.
   */
  protected EnumWithCode( Vector values, Map codeToEnum,
                          String name, String code, int ordinal )
  {
    // The super call throws before the code is mapped, so a duplicate name or ordinal leaves
    // codeToEnum untouched.
    super( values, name, ordinal );
    this.code = code;
    // A repeated code is not checked and replaces the earlier item in codeToEnum.
    codeToEnum.put( code, this );
  }
}
