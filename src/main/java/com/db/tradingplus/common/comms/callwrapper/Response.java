package com.db.tradingplus.common.comms.callwrapper;

import java.io.Serializable;

/**
 * A received reponse to a call request.
 *
 */
public class Response implements Serializable {
	private static final long serialVersionUID = 1L;
	// Result.
    private Object result;
    // Exception given to server-side from reflection.invoke().
    private Throwable targetException;
    // Request identifier.
	private String id;

	/**
	 * Constructor.
	 * @param id The identifier.
	 * @param result The result.
	 * @param targetException The target exception.
	 */
	public Response(String id, Object result, Throwable targetException)
	{
		// id is the identifier of the request this answers, so the caller can pair the two.
		this.id = id;
		this.result = result;
		this.targetException = targetException;
	}
	
	/**
	 *
     * @return Returns the id.
     */
    public String getId()
    {
        return id;
    }
	/**
	 *
     * @return Returns the result.
     */
    public Object getResult()
    {
        return result;
    }
	/**
	 *
     * @return Returns the targetException.
     */
    public Throwable getTargetException()
    {
        // When written through Utils.toByteArray, stack trace element arrays are replaced by null,
        // so this exception travels without its trace.
        return targetException;
    }
    
    public String toString()
    {
        return new StringBuffer().append("Response[").append(id).append("]").toString();
    }
}
