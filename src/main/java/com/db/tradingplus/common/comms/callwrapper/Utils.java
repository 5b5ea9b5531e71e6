package com.db.tradingplus.common.comms.callwrapper;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * Common utilities for the call wrapper package.
 *
 */
public final class Utils {
	
	private static Log log = LogFactory.getLog(Utils.class);
	
	private Utils() {}
    
    /**
     * Hex digits indexed by nibble value 0 to 15.
     */
    private final static String[] pseudo = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

    /**
     * Converts the specified object to a byte array.
     * 
     * @param object The object for which the serialised bytes are required.
     * 
     * @return byte[] The serialised object.
     */
    public static byte[] toByteArray(final Serializable object)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try
        {
            ObjectOutputStream oos = new LocalObjectOutputStream(baos);
            // A fresh stream is used on every call, and the top-level object is written unshared.
            oos.writeUnshared(object);
            oos.flush();
            oos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Wrapped so callers need not declare IOException. For example, a non-serializable
            // field surfaces here as a RuntimeException.
            throw new RuntimeException(e);
        }

        return baos.toByteArray();
    }

    /**
     * Converts the specified byte array to an object.
     * 
     * @param msg The serialised object.
     * 
     * @return The object instance.
     * @throws Exception 
     */
    public static Object fromByteArray(byte[] msg) throws Exception
    {
        // Corrupt bytes or an unknown class propagate as exceptions to the caller.
        ObjectInputStream ois = new LocalObjectInputStream(new ByteArrayInputStream(msg));
        Object result = ois.readUnshared();
        ois.close();
        
        return result;
    }
    
	/**
	 * Constructs the stub name for the specified type.
	 * @param type The interface type for which the stub name required.
	 * @param dropPackageName Whether the package name to be dropped.
	 * @return name for the specified type, e.g. MyService_CallWrapperStub.
	 */
	public static String toStubName(Class type, boolean dropPackageName)	{
		// For com.x.MyService this gives "MyService_CallWrapperStub", or
		// "com.x.MyService_CallWrapperStub" when the package is kept.
		if (dropPackageName)			
			return new StringBuffer().append(Utils.getName(type)).append("_CallWrapperStub").toString(); 
		else
			return new StringBuffer().append(type.getName()).append("_CallWrapperStub").toString(); 
	}

	/**
	 * Get application name for the specified type, without parent package name.
	 * @param type Declaring type.
	 * @return e.g: MyService.class yields "MyService".
	 */
	public static String getName(Class type) 
    {
		String interfaceName = type.getName();
		// Only the last dot counts, so a nested class keeps its $ part, e.g. "a.Outer$Inner" gives
		// "Outer$Inner".
		int idx = interfaceName.lastIndexOf(".");
		if (idx != -1) 
        {
			return interfaceName.substring(idx + 1);
		} 
        else 
        {
			return interfaceName;
		}
	}
    
    public static String debugBytes(byte b[])
    {
        StringBuffer buffer = new StringBuffer();
        
        for (int i = 0; i < b.length; i++)
        {
            // Bytes print as signed decimals, e.g. {-1, 16} gives "-1|16|".
            buffer.append(b[i]).append("|");
        }
        
        return buffer.toString();
    }
    
    public static String byteArrayToHexString(byte[] in) 
    {
        // Null or empty input returns null, not an empty string.
        if (in == null || in.length <= 0) 
            return null;
        
        StringBuffer out = new StringBuffer(in.length * 2);
        
        byte ch = 0x00;
        int i = 0;
        while (i < in.length) 
        {
            ch = (byte) (in[i] & 0xF0); // Strip off high nibble
            // The byte is widened to int with sign extension before the shift. For example, 0xA0
            // becomes (byte)0xFA, and the mask below leaves 0x0A. Input {0xAB} yields "AB".
            ch = (byte) (ch >>> 4); 

            ch = (byte) (ch & 0x0F); // Must do this is high order bit is on!
            out.append(pseudo[ch]); // Convert the nibble to a String Character
            ch = (byte) (in[i] & 0x0F); // Strip off low nibble 
            out.append(pseudo[ch]); // convert the nibble to a String Character
            
            i++;
       }
       return new String(out);
    } 
    
    
    static final class LocalObjectOutputStream extends ObjectOutputStream
    {
        LocalObjectOutputStream(OutputStream out) throws IOException
        {
            super(out);
            try 
            {
                // replaceObject below is called only after replacement is enabled.
                enableReplaceObject(true);
            } 
            catch (SecurityException ex) 
            {
                // Replacement not permitted; objects are written unchanged.
            }
            
            
        }
        
        /**
         * Called for every object written to the stream, including the fields inside exceptions.
         */
        protected Object replaceObject(Object obj) throws IOException
        {
            // Stack trace element arrays are written as null.
            if ("[Ljava.lang.StackTraceElement;".equals(obj.getClass().getName()))
            {
                if (log.isDebugEnabled())
                {
                    log.debug(new StringBuffer().append("replaceObject ").append(obj.getClass().getName()).append(" with null").toString());
                }
                return null;
            }
          
                    
            return super.replaceObject(obj);
        }
    }
    
    static final class LocalObjectInputStream extends ObjectInputStream  
    {
        public LocalObjectInputStream(InputStream inputStream) throws IOException, StreamCorruptedException
		{
			super(inputStream);
		}
		
		/**
		 * Only logs the class name; resolution itself is the default.
		 */
		protected Class resolveClass(ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException 
        {
            if (log.isDebugEnabled())
            {
         	    log.debug(new StringBuffer().append("resolveClass ").append(objectStreamClass.getName()).toString());
            }
				
	        return super.resolveClass(objectStreamClass);
		}
    }

}
