/*
 * Base for the report classes, supplying a bracketed creation stamp built from the current date
 * and time.
 */
package com.db.tradingplus.common.clientadmin;

import java.util.Date;

public abstract class AbstractReportGenerator {

    protected static String createPrintoutDatestamp() {
        return new StringBuffer()
            .append("[ Report created on ")
            .append((new Date()).toString())
            .append("]")
            .toString();
    }

}
