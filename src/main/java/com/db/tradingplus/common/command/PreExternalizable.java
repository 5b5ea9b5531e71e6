/*
 * Paired stream write and read methods; reads must consume fields in the order the writes emit
 * them.
 */
package com.db.tradingplus.common.command;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public interface PreExternalizable {

    public void writeExternal(ObjectOutput out) throws IOException;

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException;
}
