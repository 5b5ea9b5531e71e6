package com.db.tradingplus.common.comms.callwrapper;

import com.db.tradingplus.common.command.CommandWrapper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * A request for a call to some remote object.
 * Instances of this class can be serialised through an object stream
 * if contained parameters are serialisable. 
 */
public class Request implements Serializable {
	private static final long serialVersionUID = 1L;
	// Identifier.
    private String id;
    // Remote ref.
    private RemoteReference remoteReference;
    // Method name.
    private String methodName;
    // Parameters types.
    private String [] formalParametersTypeNames;
    // Parameter values.
    private Object [] transportableParams;
    // Transient bus id.
    private transient long busId;
    
	/**
	 * Constructor.
	 * @param remoteReference Identifies the receiving end implementation. 
	 * @param id The request identifier.
	 * @param methodName Name of the method that is being called.
	 * @param formalParameters Formal method parameters.
	 * @param transportableParams The real parameters.
	 */
    public Request(RemoteReference remoteReference, String id, String methodName, Class[] formalParameters, Object[] transportableParams)
    {
        this.remoteReference = remoteReference;
        this.id = id;
        this.methodName = methodName;
        this.transportableParams = transportableParams;

        // When formalParameters is null, the type names stay null. writeExternal expects one type
        // name for each transportable parameter.
        if (formalParameters != null)
        {
            formalParametersTypeNames = new String[formalParameters.length];
            for (int i = 0; i < formalParameters.length; i++)
            {
                formalParametersTypeNames[i] = formalParameters[i].getName();
            }
        }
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
     * @return Returns the remoteReference.
     */
    public RemoteReference getRemoteReference()
    {
        return remoteReference;
    }

	/**
	 * Returns the objects representing the real parameters.
     * @return Returns the transportable parameters.
     */
    public Object[] getTransportableParams()
    {
        return transportableParams;
    }

	/**
	 * Returns the name of the method to be called.
     * @return Returns the methodName.
     */
    public String getMethodName()
    {
        return methodName;
    }

	/**
	 * Returns an array containing the full name of the parameters
	 * needed to identify the method to be called. 
     * @return Returns the formalParametersTypeNames.
     */
    public String[] getFormalParametersTypeNames()
    {
        return formalParametersTypeNames;
    }
    
    public String toString()
    {
        return new StringBuffer().append("Request[").append(id).append(", method ").append(methodName).append("]").toString();
    }

    /**
     * busId is never written to the stream, so a request read back has 0 until it is set.
     */
    public void setBusId(long busId)
    {
        this.busId = busId;
    }
    
    public long getBusId()
    {
        return busId;
    }
    
    /**
     * Used by E during deserialization; readExternal fills every field except busId.
     */
    public Request()
    {    
        
    }
    
    /**
     * The write order must match readExternal exactly: id, reference id, flag byte, then either
     * the CommandWrapper's own form or the method name, the count and the (type name, value)
     * pairs. remoteReference must be non-null.
     */
    public void writeExternal(ObjectOutput oo) throws IOException
    {
        oo.writeObject(id);
        oo.writeObject(remoteReference.getId());

        // A call to execute with a single CommandWrapper argument is written in a compact form.
        boolean isExecute = methodName.equals("execute") && transportableParams != null && transportableParams.length == 1 && transportableParams[0] instanceof CommandWrapper;
        // The compact form omits the method name and type names. The reader restores "execute" and
        // takes the declared parameter type to be CommandWrapper.
        oo.writeByte( isExecute ? 1 : 0);
        if (isExecute)
        {
            CommandWrapper wrp = (CommandWrapper)transportableParams[0];
            wrp.writeExternal(oo);
        }
        else
        {
            oo.writeObject(methodName);
            // Null parameters are written as a count of 0 and read back as empty arrays, not null.
            int np = transportableParams==null ? 0 : transportableParams.length;
            oo.writeInt(np);
            for (int i=0; i < np; i++)
            {
                oo.writeObject(formalParametersTypeNames[i]);
                oo.writeObject(transportableParams[i]);
            }
        }    
    }
    
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException 
    {
        id = (String)oi.readObject();
        remoteReference = new RemoteReference((String)oi.readObject());
        
        // Any byte other than 1 selects the general form.
        boolean isExecute = oi.readByte() == 1;
        if (isExecute)
        {
            methodName = "execute";
            formalParametersTypeNames = new String[] { CommandWrapper.class.getName() };
            CommandWrapper cw = new CommandWrapper();
            cw.readExternal(oi);
            transportableParams = new Object[] { cw };
        }
        else
        {
            methodName = (String)oi.readObject();
            int np = oi.readInt();
            formalParametersTypeNames = new String[np];
            transportableParams = new Object[np];
            for (int i=0; i < np; i++)
            {
                formalParametersTypeNames[i] = (String)oi.readObject();
                transportableParams[i] = oi.readObject();
            }
        }
    }
    
    /**
     * Object streams write an E in place of this request. Its fields therefore go only through
     * writeExternal, never through default serialization.
     */
    Object writeReplace()
    {
        return new E(this);
    }


	/**
	 * Externalizable serialised form of a request.
	 */
	public static class E implements Externalizable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * E has no serialized state of its own; all content passes through its external form.
		 */
		private transient Request rq;
		
		/**
		 * Externalizable requires a public no-arg constructor. This one supplies the empty Request
		 * that readExternal fills.
		 */
		public E()
		{
            this.rq = new Request();
		}
		
		public E(Request rq)
		{
		  this.rq = rq;
		}
		
		public void writeExternal(ObjectOutput oo) throws IOException
		{
		  rq.writeExternal(oo);
		}
		
		public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException
		{
		  rq.readExternal(oi);
		}
		
		/**
		 * Readers receive the rebuilt Request, never the E wrapper.
		 */
		protected Object readResolve()
		{
		  return rq;
		}
	}
    
}
