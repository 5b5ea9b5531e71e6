package com.db.tradingplus.server.administration;

/**
 * A component that offers an object to administer it.
 */
public interface Administrable {

    /**
     * Declared as Object, so callers must know the concrete type.
     */
    Object getAdmin();
}
