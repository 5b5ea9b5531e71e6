package com.db.tradingplus.common.comms.callwrapper.hmac;

/**
 * A simple object which encapsulates the data of a HMAC operation. 
 * Here are where all the byte arrays associated to such operation reside.
 *
 */
public class SecureArrays {
    //the serialized object data
    public byte[] objData;
    //the nonce represented as an 8 byte array
    public byte[] nonceData;
    //the hmac bytes
    public byte[] hmacData;
}
