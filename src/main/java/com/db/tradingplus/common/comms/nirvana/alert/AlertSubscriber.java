/*
 * Handle for an alert subscription; dispose releases the subscription behind it.
 */
package com.db.tradingplus.common.comms.nirvana.alert;

public interface AlertSubscriber {

    public void dispose();

}
