package com.db.tradingplus.common.comms.callwrapper;

import com.db.tradingplus.common.util.uid.GUIDFactory;

/**
 * Network call manager that binds local objects to remote references and sends requests for them.
 */
public interface Manager
{
	/**
	 * Returns the named property if this is supported, null otherwise.
	 *
	 * @param name
	 *            <code>String</code>, name of the property to return.
	 * @return <code>Object</code>, the property (if supported) associated
	 *         with the specified name.
	 */
	public Object getProperty(String name);

	/**
	 * Sets the named property to be used by this manager.
	 *
	 * @param name <code>Object</code>, the name of the property to set.
	 * @param Value <code>Object</code>, the property value.
	 */
	public void setProperty(Object name, Object Value);

	/**
	 * Finds an object held in the manager for the specified RemoteReference.
	 *
	 * @param remoteRef
	 *            <code>RemoteReference</code>, the remote reference to find.
	 * @return <code>Object</code>, the object associated with the remote
	 *         reference passed it, null if not found.
	 * @see #lookup(RemoteReference, Class, boolean)
     */
	public Object findObject(RemoteReference remoteRef);

	/**
	 * Binds the passed object to the specified remote reference.
	 *
	 * @see #bind(RemoteReference remoteRef, Object object, boolean verifyRemote)
	 */
	public RemoteReference bind(RemoteReference remoteRef, Object object)
	throws AlreadyBoundException;

	/**
	 * Binds the passed object to the specified remote reference performing
	 * an optional check on the object passed that it is of the type
	 * <code>CallWrapperRemote</code> (or subclass).  This check is performed
	 * if the <code>verifyRemote</code> is true.
	 *
	 * @param remoteRef <code>RemoteReference</code>, the remote reference
	 *                  to call this object with.
	 * @param object <code>object</code>, the object to bind to the specified
	 *               remote reference.
	 * @param verifyRemote <code>boolean</code>, true if the object is to
	 *                     be checked to make sure it is a CallWrapper remote
	 *                     object.
	 * @throws AlreadyBoundException
	 * @see #findObject(RemoteReference remoteRef)
     */
	public RemoteReference bind(
		RemoteReference remoteRef,
		Object object,
		boolean verifyRemote)
	throws AlreadyBoundException;

	/**
	 * Unbinds the object contained for the specified RemoteReference
	 *
	 * @param remoteRef <code>RemoteReference</code> of the object to unbind.
	 */
	public void unbind(RemoteReference remoteRef);

	/**
	 * Looks up a remote reference object for the specified reference.
	 *
	 * @param remoteRef <code>RemoteReference</code>, the reference to find.
	 * @param returnType <code>Class</code>, the return type of the remote
	 *                   reference.
	 * @return <code>Object</code>, the reference found, null if not.
	 * @see #lookup(RemoteReference remoteRef, Class returnType, boolean wrap)
	 */
	public Object lookup(RemoteReference remoteRef, Class returnType)
	throws Exception;

	/**
	 * Looks up a remote reference object for the specified reference.
	 * If <code>wrap</code> is true then wrapping will be performed, false otherwise.
	 *
	 * @param remoteRef <code>RemoteReference</code>, the reference to find.
	 * @param returnType <code>Class</code>, the return type of the remote reference.
	 * @param wrap <code>boolean</code>, true to force wrapping.
	 *
	 * @return <code>Object</code>, the reference found, null if not.
     */
	public Object lookup(RemoteReference remoteRef, Class returnType, boolean wrap)
	throws Exception;

	/**
	 * Signals that all network resources are to be shut down.
	 */
	public void shutdown();

	/**
	 * Sets the call timeout value in milliseconds.
	 *
	 * @param lTimeout <code>long</code>, timeout to use for internal requests
	 *                 in milliseconds.
	 */
	public void setCallTimeout(long lTimeout);

	/**
	 * Returns the running status of the manager.
	 *
	 * @return <code>boolean</code>, true if this instance is running,
	 *         false otherwise.
	 */
	public boolean isRunning();

	/**
	 * Sends out a request down the wire.
	 *
	 * @param request <code>Request</code>, the request to send.
	 * @param returnType <code>Class</code>, the return type generated from
	 *                   invoking the request.
	 *
	 * @return <code>Object</code>, representing the result of the
	 *         request invocation.
	 */
	public Object send(Request request, Class returnType)
	throws CallWrapperException;

	/**
	 * Returns the GUID Factory
	 * 
	 * @return the GUID factory
	 */
	public GUIDFactory getGUIDFactory();

	/**
	 * Returns a list of objects suitable for transmission along the wire.
	 *
	 * @param objects <code>Object[]</code>, list to convert.
	 * @return <code>Object[]</code>, the list in transportable form.
     */
	public Object[] toTransportableParameters(Object[] objects);
}
