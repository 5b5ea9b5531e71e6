package com.db.tradingplus.common.comms.callwrapper;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.nirvana.ChannelFactory;
import com.db.tradingplus.common.comms.nirvana.DefaultSubscriberFactory;

import java.util.Hashtable;

/**
 * A concrete class that provides remote ref subscribers related to the specified channel.
 */
public class RemoteRefSubscriberFactory extends DefaultSubscriberFactory 
{
    // Singleton maps.
    static Hashtable channelFactoryToRemoteRefSubscriberFactoryMap = new Hashtable();
    
    /**
     * Returns one shared factory per channel factory. The lookup and the creation both happen
     * under the map's lock, so concurrent callers for the same key always get the same instance.
     */
    static public RemoteRefSubscriberFactory getRemoteRefSubscriberFactory(final ChannelFactory channelFactory)
    {
    	RemoteRefSubscriberFactory remoteRefSubscriberFactory = null;
        synchronized(channelFactoryToRemoteRefSubscriberFactoryMap)
        {
        	remoteRefSubscriberFactory = (RemoteRefSubscriberFactory)channelFactoryToRemoteRefSubscriberFactoryMap.get(channelFactory);
            if (remoteRefSubscriberFactory == null)
            {
            	remoteRefSubscriberFactory = new RemoteRefSubscriberFactory  (channelFactory);
            	channelFactoryToRemoteRefSubscriberFactoryMap.put(channelFactory, remoteRefSubscriberFactory);
            }
        }
        
        return remoteRefSubscriberFactory;
    }
    
    // The base class's table, so its admin view and clearSubscriberFromCache see these subscribers.
    private Hashtable subscribers = getSubscribers();
    
	/**
	 * Constructor.
	 * @param channelFactory The channel factory related to this subscriber factory.
	 */
    public RemoteRefSubscriberFactory(final ChannelFactory channelFactory)
    { 
        super(channelFactory);
    } 


    /**
     * Creates a subscriber for the specified channel name and subscription details.
     * It may return a reused instance if there are multiple calls for the 
     * same channel, in which case the listener is connected to that instance.
     * 
     * @param channelName The channel name.
     * @param filters The filter names.
     * @param listener The listener.
     * 
     * @return The remote ref subscriber.
     * @throws CommsException
     */
    public synchronized RemoteRefSubscriber createSubscriber(final String channelName, final String [] filters, final RemoteRefListener listener) throws CommsException
    {
        // Subscribers are cached by channel name alone. A later call with different filters gets
        // the existing subscriber with its original filters, and only the listener is added.
        RemoteRefSubscriber subscriber = (RemoteRefSubscriber)subscribers.get(channelName);
        if (subscriber == null)
        {
            Hashtable properties = getProperties(channelName, filters);
            // A subclass that overrides createNirvanaSubscriber must return a RemoteRefSubscriber,
            // or this cast throws ClassCastException.
            subscriber = (RemoteRefSubscriber)createNirvanaSubscriber(properties, filters, listener);
            
            // A null result is not cached. It is returned to the caller, and the next call for
            // this channel tries to create it again.
            if (subscriber != null)
                subscribers.put(channelName, subscriber);
        }
        else
        {
            subscriber.connectListener(listener);
        }
        
        return subscriber;
    }

    /**
     * Called to create a channel subscriber - a sub-classes may instantiate their own
     * subscribers here. 
     * 
     * @param properties The channnel properties.
     * @param filters The filters to apply.
     * @param cb The callback.
     * 
     * @return The created subscriber.
     */
    protected Object createNirvanaSubscriber(Hashtable properties, Object filters, Object cb) throws CommsException
    {
        // The filters are not used here. cb must be a RemoteRefListener.
        return new RemoteRefSubscriber(properties, (RemoteRefListener)cb);
    }
}
