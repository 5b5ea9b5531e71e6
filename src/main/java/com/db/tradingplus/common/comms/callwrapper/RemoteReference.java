package com.db.tradingplus.common.comms.callwrapper;

import java.io.Serializable;

/**
 * Remote reference to an instance on the server side.
 */
public class RemoteReference implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Computed once from id. Equality also uses only id, so equal references always have equal
	 * hash codes.
	 */
	private int hashCode;

	/**
	 * Constructor.
	 * @param id The identifier.
	 */
	public RemoteReference(final String id) 
    {
		this.id = id;
		// A null id throws NullPointerException here.
		this.hashCode = id.hashCode();		
	}

	/**
	 * Returns the identifier.
	 * @return The identifier.
	 */
	public String getId() {
		return id;
	}
    
    public String toString()
    {
        return new StringBuffer().append("RemoteReference[").append(id).append("]").toString();
    }
	
	public boolean equals(Object o) {
		return o instanceof RemoteReference && ((RemoteReference)o).id.equals(this.id);
	}
	
	public int hashCode() {
		return hashCode;
	}
}
