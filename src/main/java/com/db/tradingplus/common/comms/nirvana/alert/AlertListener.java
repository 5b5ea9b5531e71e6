/*
 * Callback that receives AlertTO objects decoded by an alert subscriber.
 */
package com.db.tradingplus.common.comms.nirvana.alert;

import com.db.tradingplus.common.domain.AlertTO;

public interface AlertListener {

    public void processAlert(AlertTO alert);
}
