/*
 * Declares a callback that receives messages and accepts or rejects message names.
 */
package com.db.tradingplus.applet.comms.message;

import com.db.tradingplus.common.comms.message.Message;

public interface MessageListener {

	public void onMessage(Message message);
	
	public boolean accept(String msgName);
}
