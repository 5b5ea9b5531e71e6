package com.db.tradingplus.common.command;

import java.io.Serializable;

/**
 * Extends Serializable, so every field of an implementation must be serialisable too.
 */
public interface CommandOperationStatus extends Serializable {
    public boolean isValid();

    public Object[] getLocalisationParams();

    public String getLocalisationKey();

    /**
     * generates a human readable message for this status
     * @return the localised message
     */
    public String generateLocalisedMessage();
}
