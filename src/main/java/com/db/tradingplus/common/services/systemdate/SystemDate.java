package com.db.tradingplus.common.services.systemdate;

import java.util.Date;

/**
 * The system's notion of the current time; also registered as "SystemDate".
 */
public class SystemDate {

    private static final SystemDate instance = new SystemDate();

    public static SystemDate getInstance() {
        return instance;
    }

    public Date getTimestamp() {
        // A new Date each call, so callers may change it without affecting others.
        return new Date();
    }
}
