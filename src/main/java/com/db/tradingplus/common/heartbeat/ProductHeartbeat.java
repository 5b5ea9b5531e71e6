/*
 * Holds one product's heartbeat: its product type and a map of boolean flags keyed by
 * HeartbeatFlagType. When encoding, ProductHeartbeatConverter calls getFlag for every type in its
 * pattern, so each of those flags must be set first or it throws; when decoding, it calls setFlag
 * for each type.
 */
package com.db.tradingplus.common.heartbeat;

import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.util.Stringifier;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the product heartbeat values to be converted into a byte array 
 * 
 * Conversion is the following :
 *
 * 0       productType                 
 * 1       the number of flags         
 * 2       flag1 | flag2 | flag3 ...   
 */
public class ProductHeartbeat {

    private ProductType productType;
    // map HeartbeatFlagType -> Boolean
    private Map flags = new HashMap();

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public boolean getFlag(HeartbeatFlagType key) {
        // An unset key gives null here and ends in the RuntimeException below rather than
        // defaulting to false.
        Boolean flag = (Boolean)flags.get(key);
        if (flag != null) {
            return flag.booleanValue();
        }
        throw new RuntimeException("There is no flag associated with key " + key);
    }

    public void setFlag(HeartbeatFlagType key, boolean value) {
        if (key != null) {
            // The boolean is autoboxed to Boolean, which getFlag casts back; setting a key again
            // overwrites its value.
            flags.put(key, value);
        } else {
            throw new RuntimeException("Key of the flag can not be null");
        }
    }

    public boolean equals(Object o) {
        return ((o instanceof ProductHeartbeat) && 
                productType.equals(((ProductHeartbeat)o).productType) && 
                flags.equals(((ProductHeartbeat)o).flags));
    }

    /**
     * Built from the same two fields as equals, so equal heartbeats hash alike.
     */
    public int hashCode() {
        return productType.hashCode() ^ flags.hashCode();
    }

    public String toString() {
        Stringifier stringifier = new Stringifier(this);

        stringifier.add("productType", productType);
        stringifier.add("flags", flags);

        return stringifier.toString();
    }
}
