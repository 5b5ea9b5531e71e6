/*
 * Builds alert subscribers, at most one per channel name, by feeding the shared cache in
 * DefaultSubscriberFactory with a DefaultISGAlertSubscriber created from the channel properties
 * and an AlertListener.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.nirvana.alert.AlertListener;
import com.db.tradingplus.common.comms.nirvana.alert.AlertSubscriber;
import com.db.tradingplus.common.comms.nirvana.alert.AlertSubscriberFactory;
import com.db.tradingplus.common.comms.nirvana.alert.DefaultISGAlertSubscriber;

import java.util.Hashtable;

public class DefaultAlertSubscriberFactory extends DefaultSubscriberFactory implements AlertSubscriberFactory
{
    public DefaultAlertSubscriberFactory(ChannelFactory channelFactory)
    {
        super(channelFactory);
    }

    public AlertSubscriber createSubscriber(String channelName,
                                       AlertListener listener) throws CommsException {
	AlertSubscriber subscriber=null;

        try
        {
          // A fresh Object is passed as the filter, so the non-null check in getProperties stores
          // it under NIRVANA_MESSAGE_SELECTOR_EXPRESSION.
          subscriber = (AlertSubscriber) getSubscriber(channelName,new Object(),listener);
        }
        catch(java.lang.RuntimeException re)
        {
          throw new CommsException("Could not create AlertSubscriber "+re.toString(),re);
        }
	return subscriber;
    }
    
    protected Object createNirvanaSubscriber(Hashtable properties, Object filter, Object listener) throws CommsException
    {
    	return new DefaultISGAlertSubscriber(properties,(AlertListener)listener);
    }


}
