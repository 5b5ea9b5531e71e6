/*
 * Sends a heartbeat through a serialization proxy: writeReplace swaps in E, whose writeExternal
 * delegates to the inherited HeartbeatCommand writer. On reading, E's no-argument constructor
 * creates a fresh TinyHeartbeatCommand and readExternal delegates to it. readResolve then hands
 * that object back in place of the proxy.
 */
package com.db.tradingplus.common.command.heartbeat;

import com.db.tradingplus.common.command.PreExternalizable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class TinyHeartbeatCommand extends HeartbeatCommand
{

	private static final long serialVersionUID = -5760384296969770779L;
	
	private Object writeReplace()
    {
        // Java serialization calls this before writing, so the stream records E rather than this
        // class.
        return new E(this);
    }
	
    /**
     * Serialization proxy writing the compact heartbeat form.
     */
    public static class E implements Externalizable
    {
        
        private static final long serialVersionUID = 1L;
        
        private transient PreExternalizable delegate;
        
        /**
         * Obligatory default constructor.
         */
        public E()
        {
            // Externalizable deserialization uses this public constructor, so the delegate must
            // exist before readExternal runs.
            delegate = new TinyHeartbeatCommand();
        }

        /**
         * Serialisation constructor.
         *
         */
        public E(PreExternalizable delegate)
        {
            this.delegate = delegate;
        }

        @Override
        public void writeExternal(ObjectOutput oo) throws IOException
        {   
            delegate.writeExternal(oo);
        }               
        
        @Override
        public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException
        {            
            delegate.readExternal(oi);
        }
        
        Object readResolve()
        {
            return delegate;            
        }
    }
}
