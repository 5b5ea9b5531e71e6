/*
 * Holds a flat list of strings plus child TokenizedStrings and flattens them into one delimited
 * String. toString joins the strings with this object's delimiter, writing null entries as empty
 * text, then appends each child's own flattened text, with the delimiter in front of every child
 * except when nothing has been written yet. getDelimiter reports, without duplicates, the
 * delimiters that flattening can produce. size counts the direct strings plus the direct children,
 * not nested entries.
 */
package com.db.tradingplus.common.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a tokenized String. Allows to keep appending tokens at deeper
 * levels. From other classes you're supposed to manipulate instances of this
 * class using concat and add. Use toString to get the underlying String
 * (IMPORTANT: toString must always return the flattened String).
 *
 */
public class TokenizedString
{
    /**
     * Starts as an empty array so size, concat and addElement work before any strings are set.
     */
    private String[] strings = {};

    /**
     * Children are flattened in the order added, each with its own delimiter.
     */
    private Vector children = new Vector();

    private char delimiter;

    public final static char RECORD_DELIMITER = '~';

    public final static char FIELD_DELIMITER = 172;

    public TokenizedString(char delimiter)
    {
        this.delimiter = delimiter;
    }

    /**
     * The array is stored, not copied, so later changes to it by the caller show in the output.
     */
    public TokenizedString(String[] strings, char delimiter)
    {
        this.strings = strings;
        this.delimiter = delimiter;
    }

    /**
     * copyInto fails with ArrayStoreException if an element is not a String.
     */
    public TokenizedString( Vector strings, char delimiter )
    {
        this.strings = new String[ strings.size() ];
        strings.copyInto( this.strings );
        this.delimiter = delimiter;
    }


    /**
     * Checks through Assert.equals that both delimiters match, then appends the fragment's
     * children after this object's children and its strings after this object's strings. The
     * fragment is left unchanged, and its child objects become shared with this one.
     */
    public void concat( TokenizedString fragment )
    {
        Assert.equals("Delimiters", new Character(fragment.delimiter),
                new Character(this.delimiter));

        for (Enumeration e = fragment.children.elements(); e.hasMoreElements();)
            this.children.addElement(e.nextElement());

        String[] newStrings = new String[this.strings.length
                + fragment.strings.length];

        System.arraycopy(this.strings, 0, newStrings, 0, this.strings.length);
        System.arraycopy(fragment.strings, 0, newStrings, this.strings.length,
                fragment.strings.length);

        this.strings = newStrings;
    }

    /**
     * Copies into a new array one longer on each call, so adding n elements costs O(n²) copying.
     */
    public void addElement( String element )
    {
        String[] arr = new String[this.strings.length + 1];
        int i = 0;
        for (; i < this.strings.length; i++)
            arr[i] = this.strings[i];
        arr[i] = element;
        strings = arr;
    }

    /**
     * Existing entries shift up by one to free slot 0.
     */
    public void prependElement(String element) {
        String[] arr = new String[this.strings.length + 1];
        for (int i = 0; i < this.strings.length; i++)
            arr[i + 1] = this.strings[i];
        arr[0] = element;
        strings = arr;
    }

    public void add( TokenizedString tokenizedString )
    {
        children.addElement( tokenizedString );
    }

    public void setDelimiter( char delimiter )
    {
        this.delimiter = delimiter;
    }

    public void setStrings( String[] strings )
    {
        this.strings = strings;
    }

    /**
     * Example: '~' with one string and one child that has only strings and a field delimiter gives
     * "~" followed by that delimiter. With exactly one child and no strings, the own delimiter is
     * skipped because toString would not write it.
     */
    public String getDelimiter()
    {
        StringBuffer delimiterString = new StringBuffer();

        if( children.size() > 0 )
        {
            // The own delimiter is listed when toString uses it: between two children, or between
            // the flat strings and the children.
            if( children.size() > 1 || (strings != null && strings.length > 0) )
                delimiterString.append( delimiter+"" );

            for( int i=0; i<children.size(); i++ )
            {
                TokenizedString element = (TokenizedString)children.elementAt( i );
                String childDelimiters = element.getDelimiter();

                for( int j=0; j<childDelimiters.length(); j++ )
                {
                    char delim = childDelimiters.charAt( j );
                    if( delimiterString.toString().indexOf( delim ) < 0 )
                        delimiterString.append( delim );
                }
            }
        }
        else
            delimiterString.append( delimiter+"" );

        return delimiterString.toString();
    }

    public String toString()
    {
        // 5000 only sets the initial capacity; the buffer grows as needed.
        StringBuffer tokenizedString = new StringBuffer(5000);
        if (strings != null && strings.length > 0)
        {
            tokenizedString.append(strings[0] != null ? strings[0] : "");
            for (int i = 1; i < this.strings.length; i++)
            {
                tokenizedString.append(this.delimiter);
                tokenizedString.append(strings[i] != null ? strings[i] : "");
            }
        }
        if (this.children != null && this.children.size() > 0)
        {
            Enumeration e = children.elements();
            // Don't append an initial delimiter
            if (e.hasMoreElements() && tokenizedString.length() == 0)
                tokenizedString.append(e.nextElement().toString());
            while (e.hasMoreElements())
            {
                tokenizedString.append(this.delimiter);
                tokenizedString.append(e.nextElement().toString());
            }
        }
        return tokenizedString.toString();
    }

    /**
     * A child counts as one, whatever its own size.
     */
    public int size()
    {
        return strings.length + children.size();
    }

    public boolean isEmpty()
    {
        return this.size() == 0;
    }
}
