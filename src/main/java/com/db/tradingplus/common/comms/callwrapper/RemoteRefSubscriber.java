package com.db.tradingplus.common.comms.callwrapper;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.nirvana.DefaultTopicSubscriber;
import com.db.tradingplus.common.comms.nirvana.ListenerAdapter;
import com.db.tradingplus.common.comms.nirvana.TopicSubscriber;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.zalvavio.nirvana.client.nEventProperties;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * The RemoteRefSubscriber class is responsible for monitoring remote reference
 * channels. It handles subscriptions to specific references. The types of
 * reference subscriptions are :
 * 
 * <pre>
 * 1. Request subscription: request messages sent to the specified reference.
 * 2. Response subscription: response messages sent to the specified reference.
 * </pre>
 * 
 * <p>
 * The Simple Message Selector is used by the Nirvana server to filter out all
 * messages from the channel for only the references that this class has
 * subscribed to.
 * </p>
 * 
 * <p>
 * The creation of the TopicSubscriber is deferred until the first
 * subscription is added.
 * </p>
 * 
 */
public class RemoteRefSubscriber extends ListenerAdapter
{
  /** The selector to use when subscribing to request messages. */
  private static final String REQUEST_SELECTOR =
    "(T = 0 OR T = 1 OR T = 2) AND R IN ('";

  /** The selector to use when subscribing to response messages. */
  private static final String RESPONSE_SELECTOR =
    "(T = 3) AND R IN ('";

  /** The selector to use for request messages of all users on a hub channel. */
  private static final String ALL_USERS_REQUEST_SELECTOR =
    "(T = 0 OR T = 1 OR T = 2)";
  
  /** The topic subscriber used to subscribe to remote reference messages. */
  private TopicSubscriber topicSubscriber;

  /** The reference listener used to listen to remote reference messages. */
  private RemoteRefListener callback;

  /** The properties used by the topic subscriber. */
  private Hashtable properties;

  /** The request subscriptions. */
  private Hashtable requestSubscribers;

  /** The response subscriptions. */
  private Hashtable responseSubscribers;

  /** The logger for this class. */
  private Log log;

  /** The channel type: 1 is a hub channel, 2 restricts the selector to the listener's user */
  private int channelType = DefaultManager.CHANNEL_GENERAL;
  
  /**
   * Only channel type 1 delivers to every listener in this set; other types call only the
   * constructor's callback.
   */
  private Set remoteRefListeners = new HashSet();
  
  /**
   * Constructs a RemoteRefSubscriber.
   */
  public RemoteRefSubscriber(Hashtable properties,
                             RemoteRefListener callback)
                             throws CommsException
  {
    // Init local variables
    this.requestSubscribers = new Hashtable();
    this.responseSubscribers = new Hashtable();
    this.properties = properties;

    // Create an initial dummy selector so that the subscriber can be created
    // with the properties used to init the instance. The properties can be
    // used to hold information regarding the topic to monitor, authentication
    // credentials etc.
    properties.put("NIRVANA_MESSAGE_SELECTOR_EXPRESSION", "()");

    // NOTE: Don't create the topic subscriber at this point as we need the
    // listener to be able to do so.
    // Use the request callback as the first listener for the subscriber
    this.connectListener(callback);
    this.callback = callback;

    // Create the log used to log errors
    this.log = LogFactory.getLog(getClass());
  }
  
  public synchronized void connectListener( RemoteRefListener callback )
  {
    this.remoteRefListeners.add( callback );
  }
  
  public synchronized void disconnectListener( RemoteRefListener callback )
  {
    this.remoteRefListeners.remove( callback );
  }
  
  /**
   * Invoked when the topic subscriber recieves a message on the topic. When invoked it
   * will pass the message on to the registered listeners.
   * 
   * @param data The message data.
   * @param tag The event tag.
   * @param properties The event properties.
   */
  public void processMessage(byte[] data, String tag,
                             nEventProperties properties)
  {
	if( this.log.isDebugEnabled() )
	{
	  this.log.debug("msg received: I="+properties.get("I")+" T="+properties.get("T")+" R="+properties.get("R")+
	  				 " U="+properties.get("U")+" tag="+tag);
	}
	
	// Non-hub channels deliver straight to the single callback with no user filter.
	if ( this.channelType != DefaultManager.CHANNEL_SERVER_COMMANDS )
	{
	  this.callback.handleEvent(properties, data);
	}
	else
	{
	  // "*" means no user id was on the event, so every DefaultManager gets it.
	  String user = "*";
	  if( properties != null )
	  {
	    if( properties.get("U") != null )
	    {
	      user = (String)properties.get("U");
	    }
	  }
	  
	  //snapshot
      RemoteRefListener[] listenersSnapshot = null;
      // Copy under the lock so listeners can connect or disconnect during delivery without
      // breaking the loop.
      synchronized( this )
      {
        listenersSnapshot = (RemoteRefListener[])
          this.remoteRefListeners.toArray( new RemoteRefListener[0] );
      }
      
	  for( int index = 0; index < listenersSnapshot.length; index++ )
	  {
		RemoteRefListener remoteRefListener = listenersSnapshot[index];
		if( remoteRefListener instanceof DefaultManager )
		{
		  DefaultManager manager = (DefaultManager)remoteRefListener;
		  // A manager with no USER_ID gets every event; others only get events whose U matches
		  // their id. The "*" test compares references and only matches the literal assigned
		  // above.
		  if( ( manager.getProperty( "USER_ID" ) == null ) ||
			  ( manager.getProperty( "USER_ID" ).toString().equals(user) ) ||
			  ( user == "*" ) )
		  {
            remoteRefListener.handleEvent(properties, data);
		  }
		}
		else
		{
		  remoteRefListener.handleEvent(properties, data);
		}
	  }
	}
  }

  /**
   * Adds a request subscription for the specified reference.
   * 
   * @param ref The reference.
   */
  public synchronized void addRequestSubscription(String ref)
  {
    this.addSubscription(this.requestSubscribers, ref);
  }
  
  /**
   * Adds a response subscription for the specified reference.
   * 
   * @param ref The reference.
   */
  public synchronized void addResponseSubscription(String ref)
  {
    this.addSubscription(this.responseSubscribers, ref);
  }
  
  /**
   * Adds a subscription for the specified reference.
   * 
   * @param ref The reference.
   * @throws RuntimeException if the subscriber cannot be created.
   */
  private void addSubscription(Hashtable subscribers, String ref)
  {
    if( this.log.isDebugEnabled() )
    {
      this.log.debug("addSubscription "+ref);
    }
    
    if( null != ref )
    {
      // Try and find the subscription, this will either be a request
      // subscription or a response subscription
      SubscriptionRequests request =
        (SubscriptionRequests)subscribers.get(ref);
      // Only the first subscription for a reference rebuilds the selector; further ones just raise
      // the count.
      if( null == request )
      {
        // No existing subscription so create a new subscription
        request = new SubscriptionRequests();

        // Add the new reference subscription
        subscribers.put(ref, request);

        // Create the subscriber
        try
        {
          this.createSubscriber();
        }
        catch (CommsException ce)
        {
          // The reference is taken out again, so a later add for it retries the subscription.
          subscribers.remove(ref);
          throw new RuntimeException("Unable to add subscription: "+
                                     ce.getMessage(), ce);
        }
      }

      // Add the subscription
      request.addSubscription();

      if( this.log.isInfoEnabled() )
      {
        this.log.info("addSubscription "+ref+"->"+request.getSubscriptions());
      }
    }
  }

  /**
   * Removes the request subscription for the specified reference.
   * 
   * @param ref The reference.
   */
  public synchronized void removeRequestSubscription(String ref)
  {
    this.removeSubscription(this.requestSubscribers, ref);
  }
  
  /**
   * Removes the response subscription for the specified reference.
   * 
   * @param ref The reference.
   * @throws CommsException if an error occurs during the monitoring process.
   */
  public synchronized void removeResponseSubscription(String ref)
    throws CommsException
  {
    this.removeSubscription(this.responseSubscribers, ref);
  }

  /**
   * Removes a subscription for the specified reference.
   * 
   * @param ref The reference.
   * @throws RuntimeException if the subscriber cannot be updated.
   */
  private void removeSubscription(Hashtable subscribers, String ref)
  {
    if( this.log.isDebugEnabled() )
    {
      this.log.debug("removeSubscription "+ref);
    }
    
    if( null != ref )
    {
      // Try and find the subscription, this will either be a request
      // subscription or a response subscription
      SubscriptionRequests request = (SubscriptionRequests)subscribers.get(ref);
      if( null != request )
      {
        // Remove the subscription
        request.removeSubscription();
  
        if( this.log.isInfoEnabled() )
        {
          this.log.info("removeSubscription "+ref+"->"+request.getSubscriptions());
        }
        
        // No more subscribers so remove
        if( 0 == request.getSubscriptions() )
        {
          // Remove the reference subscription
          subscribers.remove(ref);

          // If other refs of either kind remain, the selector is rebuilt without this one.
          if( ( 0 < this.requestSubscribers.size() ) ||
              ( 0 < this.responseSubscribers.size() ) )
          {
            // Update the selector of the subscriber
            try
            {
              this.createSubscriber();
            }
            catch (CommsException ce)
            {
              throw new RuntimeException("Unable to remove subscription: "+
                                         ce.getMessage());
            }
          }
          else if( ( 0 == this.requestSubscribers.size() ) &&
                   ( 0 == this.responseSubscribers.size() ) )
          {
            try
            {
              // Hub channels keep the subscriber alive even with no subscriptions, since they take
              // every user's requests.
              if ( this.channelType != DefaultManager.CHANNEL_SERVER_COMMANDS ) 
              	this.dispose();
            }
            catch (Exception e)
            {
              this.log.error(
                "Unexpected exception while disposing of RemoteRefSubscriber",
                e);
            }
          }
        }
      }
      else
      {
        this.log.debug("removeSubscription "+ref+" - no subscription");    
      }
    }
  }
  
  /**
   * Disposes the RemoteRefSubscriber. This should be called prior to this
   * instance being left to go for gc or if no more subscriptions will
   * be added.
   */
  public synchronized void dispose() throws Exception
  {
    try
    {
      // Remove the callback listener
      if( null != this.topicSubscriber )
      {
        this.topicSubscriber.removenEventListener(this);
        this.topicSubscriber = null;
      }
    }
    finally
    {
      // Both maps are cleared even if removing the listener throws.
      this.requestSubscribers.clear();
      this.responseSubscribers.clear();
    }
  }

  /**
   * Constructs the selector used with the topic subscription.
   * 
   * @return String
   */
  private String createSelector()
  {
    StringBuffer buffer = new StringBuffer(64);
    buffer.append("(");

    if ( 0 == this.requestSubscribers.size() && 0 == this.responseSubscribers.size() )
    {
      // With no subscriptions the selector is just "()", the same placeholder the constructor
      // sets.
      buffer.append( "" );
    }
    else if ( 0 == this.requestSubscribers.size() )
    	buffer.append( this.createResponseSelector());
    else if ( 0 == this.responseSubscribers.size() )
    	buffer.append( this.createRequestSelector());
    else
    {	
		buffer.append( this.createRequestSelector());
		buffer.append( " OR ");
		buffer.append( this.createResponseSelector());
    }
    
		
    buffer.append( ")" );
        
    // Restrict the selector to the user of the first listener
    if( this.channelType == DefaultManager.CHANNEL_CLIENT_COMMANDS)
    {
    	// Only the first listener in the set is used; with a HashSet that choice does not follow
    	// insertion order.
    	RemoteRefListener remoteRefListener = null;
    	Iterator it = this.remoteRefListeners.iterator();
		if(it.hasNext())
		{
			remoteRefListener = (RemoteRefListener)it.next();
		    if (remoteRefListener instanceof DefaultManager )
			{
			  DefaultManager manager = (DefaultManager)remoteRefListener;
			  String userId = (String)manager.getProperty("USER_ID");
			  // Example: user id abc gives "(...) AND U='abc'". A null id gives U='null'.
			  buffer.append( " AND U='").append(userId).append("'");
			}
		}
    }
    
    if( this.log.isDebugEnabled() )
    {
      this.log.debug( "RemoteRef Subscriber selector is: "+ buffer.toString() );
    }
    
    return buffer.toString();
  }
  
  /**
   * Construct the selector for the response channel.
   */
  private String createResponseSelector()
  {
    return createSelector(RESPONSE_SELECTOR, this.responseSubscribers);
  }

  /**
   * Construct the selector for the request channel.
   */
  private String createRequestSelector()
  {
    return createSelector(REQUEST_SELECTOR, this.requestSubscribers);
  }
  
  /**
   * Constructs selector.
   *
   * @param selectorPrefix The prefix selector to use.
   * @param subscribers The subscribers.
   * @return The selector.
   */
  private String createSelector(String selectorPrefix, Hashtable subscribers)
  {
    StringBuffer buffer = new StringBuffer(64);
    buffer.append("(");
    
    // Append the request prefix
    buffer.append(selectorPrefix);
      	
    // Go through each of the subscribed references
    Enumeration en = subscribers.keys();
    // Example: refs a and b with the response prefix give "((T = 3) AND R IN ('a','b'))".
    while( en.hasMoreElements() )
    {
      buffer.append((String)en.nextElement()).append("'");
      if( en.hasMoreElements() )
      {
        buffer.append(",'");
      }
    }
    
    // Cap off the selector
    buffer.append("))");
    
    return buffer.toString();
  }
 
  /**
   * Creates the topic subscriber used to subscribe to the topic holding the
   * remote reference messages, or updates its selector if it already exists.
   * 
   * @throws CommsException if an error occurs during the monitoring process.
   */
  private void createSubscriber() throws CommsException
  {
    if( null == this.topicSubscriber )
    {
      if( this.log.isDebugEnabled() )
      {
    	this.log.debug("createSubscriber.");
      }
      
      // Construct the selector to use with the subscriber
      this.properties.put("NIRVANA_MESSAGE_SELECTOR_EXPRESSION",
                          this.createSelector());

      // Construct the subscriber
      this.topicSubscriber = new DefaultTopicSubscriber(this.properties);

      // Add the default subscription listener
      if ( this.channelType != DefaultManager.CHANNEL_SERVER_COMMANDS )
          this.topicSubscriber.addnEventListenerFromLastEvent( this, 
																this.topicSubscriber.getMessageSelector() );
      else
      {
        // Hub channels subscribe with the fixed all-users selector and ignore the per-reference
        // one.
        this.topicSubscriber.addnEventListenerFromLastEvent(this, ALL_USERS_REQUEST_SELECTOR);
      }
    }
    else 
      if ( this.channelType != DefaultManager.CHANNEL_SERVER_COMMANDS )
          this.topicSubscriber.changeMessageSelector( this, this.createSelector() );
  }
  
  /**
   * Sets the channelType
   * 
   * @param channelType
   */
  public void setChannelType(int channelType)
  {
      this.channelType = channelType;
  }
  
  /**
   * Counts the subscriptions made for a reference.
   **/
  private class SubscriptionRequests
  {
    private int count;

    /**
     * Adds a subscription.
     */
    public void addSubscription()
    {
      // The count is not bounded below, but removeSubscription drops the entry once it reaches
      // zero.
      this.count++;
    }

    /**
     * Removes a subscription.
     */
    public void removeSubscription()
    {
      this.count--;
    }

    /**
     * @return The subscription count.
     */
    public int getSubscriptions()
    {
      return this.count;
    }
  }
  
  /** Finalize. */
  protected void finalize() throws Throwable
  {
    // Runs dispose on garbage collection; dispose takes the object's lock.
    this.dispose();
  }
}
