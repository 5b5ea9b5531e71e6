/*
 * Reads a channel name, a channel factory and an optional message selector from a property table
 * like the one DefaultSubscriberFactory.getProperties builds, and uses them to obtain a
 * ChannelWrapper on demand. Validation runs in the constructor and again after dispose, and
 * failures surface as CommsException.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.ChannelNotFoundException;
import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import java.util.Hashtable;

/**
 * Implements all the functionality to maintain a Nirvana Topic Adapter<br/>
 * This TopicAdapter should be considered 'mixed-in'. i.e. THe class that
 * implements TopicAdapter should extend from this destds default implementation
 * of topicadapter interface
 *
 */
public abstract class DefaultTopicAdapter implements TopicAdapter {
    // parameters
    private boolean success;
    private String channelName;
    /**
     * Stays empty when no selector property is present.
     */
    private String messageSelector="";

    protected Log log = LogFactory.getLog(this.getClass());

    // helpers
    protected ChannelFactory channelFactory;
    private Hashtable properties;

    /**
     * Validates at once, so a table lacking the channel name or factory fails construction.
     */
    public DefaultTopicAdapter(Hashtable args) throws CommsException
    {
        this.properties = args;
        this.isInitialised();
    }

    /**
     * Returns true or throws, never false. Once success is set, it returns without rereading the
     * table until dispose clears the flag.
     */
    public boolean isInitialised() throws CommsException
    {
        synchronized (this)
        {
            if(success) return true;
            channelName = (String)properties.get("NIRVANA_CHANNEL_NAME");
            if(channelName == null)
            {
                throw new CommsException("Could not initialise NirvanaTopicAdapter - missing channel name");
            }

            channelFactory = (ChannelFactory) properties.get("NIRVANA_CHANNEL_FACTORY");
            if(channelFactory == null)
            {
                throw new CommsException("Could not initialise NirvanaTopicAdapter - missing channelFactory");
            }
            try
            {
                Object selectorObject = properties.get("NIRVANA_MESSAGE_SELECTOR_EXPRESSION");
                if(selectorObject != null)
                {
                    // Goes through an overridable method, and any Throwable from it, including an
                    // Error, is rewrapped.
                    this.messageSelector = convertMessageSelectorToString(selectorObject);
                }
            }
            catch(Throwable t)
            {
                throw new CommsException("Could not initialise NirvanaTopicAdapter - could not recover message selector",t);			
            }
            success = true;
        }
        return true;
    }


    /**
     * Does not check the initialised flag, so after dispose it still uses the fields from the last
     * successful read.
     */
    public ChannelWrapper findChannel() throws CommsException
    {
        try
        {
            // Any Exception from create, checked or not, is rewrapped as ChannelNotFoundException.
            return channelFactory.create(channelName);
        }
        catch(Exception e)
        {
            throw new ChannelNotFoundException("Could not find channel[" +channelName+"]",e);
        }
    }

    /**
     * Clears only the flag; the next isInitialised call rereads every property.
     */
    public synchronized void dispose()
    {
        this.success=false;
    }
    public String getChannelName()
    {
        return channelName;
    }


    public String getMessageSelector()
    {
        return this.messageSelector;
    }

    /**
     * A null selector never reaches here, because isInitialised checks for it first.
     */
    public String convertMessageSelectorToString(Object selectorObject)
    {
        return selectorObject.toString();
    }

    protected void setMessageSelector(String newMessageSelector)
    {
        this.messageSelector = newMessageSelector;
    }

}
