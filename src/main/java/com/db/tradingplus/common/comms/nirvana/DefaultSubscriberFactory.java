/*
 * Keeps a cache of subscribers keyed by channel name and creates each one through the subclass
 * hook createNirvanaSubscriber. It passes the hook a property table naming the channel factory,
 * the channel and an optional selector. Creating a second subscriber for a cached channel fails
 * until clearSubscriberFromCache removes the first. The factory registers itself with the channel
 * factory as a reconnect handler, and an Admin view lists the cache under the same monitor that
 * guards creation.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.server.administration.Administrable;
import com.zalvavio.nirvana.client.nReconnectHandler;
import com.zalvavio.nirvana.client.nSession;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class DefaultSubscriberFactory implements nReconnectHandler, Administrable {

    /**
     * Maps channel name to subscriber, with at most one entry per name; guarded by this factory's
     * monitor.
     */
    private Hashtable subscribers;
    protected ChannelFactory channelFactory;
    protected Log log;


    public DefaultSubscriberFactory(ChannelFactory channelFactory)
    {
    	subscribers = new Hashtable(89);
    	this.channelFactory=channelFactory;
        log = LogFactory.getLog(this.getClass());
        // Registers for reconnect callbacks, so channelFactory must be non-null here.
        this.channelFactory.addnReconnectHandlerListener(this);
    }

	public void disconnected(nSession nsession) {
		
	}

	public void reconnected(nSession nsession) {
		
	}

	/**
	 * Always answers true; the other two callbacks ignore the event.
	 */
	public boolean tryAgain(nSession nsession) {
		return true;
	}

    protected abstract Object createNirvanaSubscriber(Hashtable properties, Object filter, Object listener) throws CommsException;
    
    /**
     * A null from the hook is not cached, so the same channel can be tried again. An existing
     * entry raises IllegalStateException rather than being returned.
     */
    protected synchronized Object getSubscriber(String channelName, Object filter, Object callback) throws CommsException
    {
    	Object subscriber = subscribers.get(channelName);
    	if(subscriber==null)
    	{
   			Hashtable properties=getProperties(channelName,filter);
    		subscriber = createNirvanaSubscriber(properties,filter,callback);
    		if(subscriber!=null) subscribers.put(channelName,subscriber);
    	}
    	else throw new IllegalStateException("Assert Failed - Subscriber already exists for channel "+channelName);
    	return subscriber;
    }

    /**
     * These are the keys DefaultTopicAdapter reads; the selector key is left out when filter is
     * null.
     */
    public Hashtable getProperties(String channelName,Object filter)
    {
    	Hashtable properties = new Hashtable();
    	properties.put("NIRVANA_CHANNEL_FACTORY",channelFactory);
    	properties.put("NIRVANA_CHANNEL_NAME",channelName);
    	if(filter!=null) properties.put("NIRVANA_MESSAGE_SELECTOR_EXPRESSION",filter);    	
    	return properties;   	
    }

    /**
     * Returns the removed subscriber, or null if the channel had none.
     */
    public synchronized Object clearSubscriberFromCache(String channelName) {
        return subscribers.remove(channelName);
    }
    
    /**
     * Returns the live table, not a copy, so callers should synchronize on this factory.
     */
    protected Hashtable getSubscribers() {
        return subscribers;
    }
    public Object getAdmin() {
        return new Admin();
    }

    
    public interface AdminMBean {
        String getSubscribers();
    }


    public class Admin implements AdminMBean {
        public String getSubscribers()
        {
            synchronized (DefaultSubscriberFactory.this) {
                // Builds a preformatted block with one tab-separated line per channel, using each
                // subscriber's toString.
                StringBuffer result = new StringBuffer("<pre>\nChannel Name\t\tSubscriber\n");
                for (Enumeration channelNames = DefaultSubscriberFactory.this.subscribers.keys();
                     channelNames.hasMoreElements();) {
                    String channelName =(String) channelNames.nextElement();
                    result.append(channelName).append("\t\t").append(DefaultSubscriberFactory.this.subscribers.get(channelName)).append("\n");
                }
                result.append("</pre>");
                return result.toString();
            }
        }
    }
}
