package com.db.tradingplus.common.util.enum_;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base class for enumeration classes. Derived classes must call the
 * constructor below, passing the vector that holds all values of their type.
 *
 * @see #Enum( Vector values, String name, int ordinal )
 */
abstract public class Enum implements Serializable
{
  private static final long serialVersionUID = 1;
  private String            name;
  private int               ordinal;

  /**
   * Instantiate a new Enumeration and register it in <code>values</code>.
   *
   * @param name
   *          of the new enumeration item; must be unique within
   *          <code>values</code>.
   * @param ordinal
   *          of the enumeration; must be unique within <code>values</code>.
   * @param values vector of all enumeration values for this type
   *
   * @throws IllegalArgumentException if enumeration type
   *           with same name or ordinal has already been defined.
   */
  protected Enum( Vector values, String name, int ordinal )
  {
    this.name = name;
    this.ordinal = ordinal;

	// Fields are set before the check so the exception text can name the item; a rejected item is
	// never added to values.
	if (containsOrdinal( values, ordinal ) || containsName( values, name ))
      throw new IllegalArgumentException("Enumeration '" + name + "' with " +
                                         "ordinal " + ordinal +
                                         " has duplicate name or ordinal");
    // Registering in the constructor means a subclass's static instances fill values as they are
    // initialised.
    values.addElement( this );
  }

  /**
   * Return true if there is an Enum using specified ordinal value
   * @param v list of existing enums
   * @param ordinal value sought
   * @return true, if ordinal value exists
   */
  protected boolean containsOrdinal( Vector v, int ordinal )
  {
    for( int i = 0; i < v.size(); i++ )
    {
      Enum e = (Enum)v.elementAt( i );
      if( e.ordinal == ordinal ) return true;
    }
    return false;
  }

  /**
   * Return true if there is an Enum using specified name
   * @param v list of existing enums
   * @param name value sought
   * @return true, if name value exists
   */
  protected boolean containsName( Vector v, String name )
  {
    for( int i = 0; i < v.size(); i++ )
    {
      Enum e = (Enum)v.elementAt( i );
      // A null name makes this throw NullPointerException once values is not empty.
      if(e.name.equals(name))
        return true;
    }
    return false;
  }

  /**
   * Convenience method. Retrieves enumeration item by ordinal number.
   *
   * @param ordinal of an Enumeration. must have been set during enumeration
   *          construction, typically at static initializer time.
   *
   * @throws IllegalArgumentException if enumeration number is unknown.
   */
  protected static Enum get( Vector values, int ordinal )
  {
    // Linear search; each lookup costs one pass over all values of the type.
    for( int i = 0; i < values.size(); ++i )
    {
      Enum e = (Enum)values.elementAt( i );
      if( e.ordinal == ordinal ) return e;
    }

    throw new IllegalArgumentException( "Ordinal "+ordinal+" not known" );
  }


  /**
   * Convenience method. Retrieves enumeration item by name.
   *
   * @param name of an Enumeration. must have been set during enumeration
   *          construction, typically at static initializer time.
   *
   * @throws IllegalArgumentException if enumeration name is unknown.
   */
  protected static Enum get( Vector values, String name )
  {
    for( int i = 0; i < values.size(); ++i )
    {
      Enum e = (Enum)values.elementAt( i );
      if(e.name.equals(name))
        return e;
    }

    throw new IllegalArgumentException( "Name '"+name+"' not known" );
  }


  /**
   * Retrieve ordinal number of this Enumeration.
   *
   * @see #equals(Object)
   */
  public int getOrdinal()
  {
    return ordinal;
  }

  /**
   * Get the name of this item.
   */
  public String getName()
  { return name; }

  /**
   * Get a String representation of this item, which is its name.
   */
  public String toString()
  { return getName(); }

  /***
   * Make this final as there should only be one instance of any Eumeration
   * item so cloning is dysfunctional.
   */
  final protected Object clone() throws CloneNotSupportedException
  { throw new CloneNotSupportedException(); }

  /**
   * Compare this Enumeration to another Object. Will always generate a
   * ClassCastException if the object being compared to is not of the same type.
   *
   * @return true if other object is the same ordinal number, false otherwise.
   */
  final public boolean equals( Object o )
  {
    // Equality goes through compareTo, so comparing with null or another class throws
    // ClassCastException instead of returning false.
    return compareTo(o) == 0;
  }

  /**
   *  Compute a hashCode for this Enumeration based upon its ordinal number.
   *
   */
  final public int hashCode()
  {
    // Consistent with equals, since equal items share an ordinal.
    return ordinal;
  }

  /**
   * Returns other minus this, the reverse of the usual sign: an item with ordinal 2 compared to
   * one with ordinal 5 gives 3.
   */
  final public int compareTo( Object o )
  {
    if( o == null )
      throw new ClassCastException( "object is null" );
    else if( o.getClass() != getClass() )
      throw new ClassCastException();
    else
      return ((Enum)o).ordinal - ordinal; 
  }
}
