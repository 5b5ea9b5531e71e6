package com.db.tradingplus.common.comms.callwrapper;

import com.zalvavio.nirvana.client.nEventProperties;

/**
 * Callback for remote reference events; RemoteRefSubscriber passes each matching message to it.
 */
public interface RemoteRefListener
{
  /**
   * Handle event.
   * 
   * @param properties The associated event properties.
   * @param applicationData The associated event data.
   */
  public void handleEvent(nEventProperties properties,
                          byte[] applicationData);
}
