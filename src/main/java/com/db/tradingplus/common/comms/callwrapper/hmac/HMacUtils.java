package com.db.tradingplus.common.comms.callwrapper.hmac;

import com.db.tradingplus.common.comms.callwrapper.Utils;

import java.io.Serializable;

/**
 * A set of utilities to help in the serialization of 
 * objects, Long and hence a nonce
 *
 */
public class HMacUtils {
    /**
     * This method takes in a serializable object and a nonce and returns a SecureArrays,
     * an object that packages this objects data into a bean for 'easy' access.
     * @param obj the serializable object
     * @param nonce 
     * @return encapsulation of data
     */
    public static synchronized SecureArrays toByteArrays(Serializable obj, long nonce) {
        SecureArrays sa = new SecureArrays();
        //create an obj byte array and then transfer that into a brand new array that also includes the nonce bytes
        sa.objData = Utils.toByteArray(obj);
        sa.nonceData = HMacUtils.longToByteArray(nonce);
        // The combined array holds the object bytes followed by the 8 nonce bytes, e.g. a 20 byte
        // object gives a 28 byte array with the nonce at indexes 20 to 27.
        byte[] dn = new byte[sa.objData.length + 8];
        for (int i=0; i<sa.objData.length; i++) {
            dn[i] = sa.objData[i];
        }
        // Copies exactly 8 bytes because longToByteArray always returns an array of length 8.
        for (int i=0; i<8; i++) {
            dn[sa.objData.length + i] = sa.nonceData[i];
        }
        //no hmac is computed here, so the hmac data is left empty
        sa.hmacData = new byte[0];
        return sa;
    }
    
    /**
     * A utility method to take a long and place it in an 8 byte array
     * @param l
     * @return array with long notation of l
     */
    public static byte[] longToByteArray(long l) { 
        // Big-endian layout: the most significant byte goes first, so 0x0102 becomes 00 00 00 00
        // 00 00 01 02.
        byte[] ret = new byte[8];
        ret[0] = (byte)((byte)(l >> 56) & 0xff);
        ret[1] = (byte)((byte)(l >> 48) & 0xff);
        ret[2] = (byte)((byte)(l >> 40) & 0xff);
        ret[3] = (byte)((byte)(l >> 32) & 0xff);
        ret[4] = (byte)((byte)(l >> 24) & 0xff);
        ret[5] = (byte)((byte)(l >> 16) & 0xff);
        ret[6] = (byte)((byte)(l >> 8) & 0xff);
        ret[7] = (byte)((byte)l & 0xff);
        return ret; 
    }
}
