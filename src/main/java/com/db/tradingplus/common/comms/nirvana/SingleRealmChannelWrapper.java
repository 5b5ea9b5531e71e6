/*
 * Adapts one nChannel on one nSession to ChannelWrapper, allowing one subscriber at a time through
 * the hasSubscriber flag, which each addSubscriber variant checks and removeSubscriber clears. The
 * from-first-event and from-last-event variants subscribe an EventListenerWrapper in place of the
 * listener; it records each delivered event ID in lastProcessedEID so a later from-last-event
 * subscription resumes just after it, and wrappers maps each listener to its wrapper so
 * removeSubscriber removes the right object. Purges use the channel's Async calls, and overloads
 * taking realms ignore them. As an nReconnectHandler it tracks whether its own session is
 * connected.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.zalvavio.nirvana.client.nBaseClientException;
import com.zalvavio.nirvana.client.nChannel;
import com.zalvavio.nirvana.client.nChannelAlreadySubscribedException;
import com.zalvavio.nirvana.client.nChannelNotFoundException;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nIllegalArgumentException;
import com.zalvavio.nirvana.client.nReconnectHandler;
import com.zalvavio.nirvana.client.nRequestTimedOutException;
import com.zalvavio.nirvana.client.nSecurityException;
import com.zalvavio.nirvana.client.nSelectorParserException;
import com.zalvavio.nirvana.client.nSession;
import com.zalvavio.nirvana.client.nSessionNotConnectedException;
import com.zalvavio.nirvana.client.nUnexpectedResponseException;

import java.util.Hashtable;
import java.util.Vector;

public final class SingleRealmChannelWrapper implements ChannelWrapper, nReconnectHandler {
	
	private nChannel channel;
	private nSession session;
	/**
	 * Set only after the channel call returns, so a subscribe that throws leaves it false.
	 */
	private boolean hasSubscriber;
	/**
	 * True from construction; cleared and set again by the reconnect callbacks for this session
	 * only.
	 */
	private boolean sessionConnected;
	/**
	 * Monitor on which reconnected sets sessionConnected and calls notifyAll.
	 */
	private Object sessionReconnectLock;
	private Log log;
	
	/**
	 * Volatile because the delivering thread writes it in EventListenerWrapper.go while a
	 * subscribing thread reads it. Shared by every wrapper this instance creates and not reset by
	 * removeSubscriber, so it carries across resubscriptions.
	 */
	private volatile long lastProcessedEID = -1;

	/**
	 * The EventListenerWrapper subscribed for each listener, so removeSubscriber removes that
	 * subscription.
	 */
	private Hashtable wrappers = new Hashtable();


	public SingleRealmChannelWrapper(nSession session, nChannel channel) {
		log = LogFactory.getLog(getClass());
		this.channel = channel;
		this.session = session;
		this.sessionConnected = true;
		sessionReconnectLock = new Object();
	}

	public nChannel getWrappedChannel() {
		return channel;
	}
	
	/**
	 * This variant and the eid and selector variants subscribe the listener unwrapped, so events
	 * they deliver do not advance lastProcessedEID.
	 */
	public void addSubscriber(nEventListener nel) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException {
		if (hasSubscriber) {
			throw new nChannelAlreadySubscribedException("Second subscriber rejected");
		}
		channel.addSubscriber(nel);
		hasSubscriber = true;
	}

	public void addSubscriber(nEventListener nel, long eid) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nBaseClientException {
		if (hasSubscriber) {
			throw new nChannelAlreadySubscribedException("Second subscriber rejected");
		}
		channel.addSubscriber(nel, eid);
		hasSubscriber = true;
	}

	public void addSubscriber(nEventListener nel, String selector) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nSelectorParserException, nBaseClientException {
		if (hasSubscriber) {
			throw new nChannelAlreadySubscribedException("Second subscriber rejected");
		}
		channel.addSubscriber(nel, selector);
		hasSubscriber = true;
	}

	public void addSubscriber(nEventListener nel, String selector, long eid) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nSelectorParserException, nBaseClientException {
		if (hasSubscriber) {
			throw new nChannelAlreadySubscribedException("Second subscriber rejected");
		}
		channel.addSubscriber(nel, selector, eid);
		hasSubscriber = true;
	}

	public void addSubscriberFromFirstEvent(nEventListener nel, String selector) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nSelectorParserException, nBaseClientException {
		if (hasSubscriber) {
			throw new nChannelAlreadySubscribedException("Second subscriber rejected");
		}
		// Subscribes from event ID 0. The wrapper is stored in wrappers before the channel call,
		// so it stays mapped even if that call throws.
		channel.addSubscriber(wrap(nel), selector, 0);
		hasSubscriber = true;		
	}

	/**
	 * Records the ID of each event it passes on, so that a later
	 * resubscription via addSubscriberFromLastEvent can resume
	 * from lastProcessedEID + 1.
	 */
	private class EventListenerWrapper implements nEventListener {
		private nEventListener nel;
		public EventListenerWrapper(nEventListener nel) {
			this.nel = nel;
		}
		
		public void go(nConsumeEvent evt) {
			// Recorded before delivery, so if nel.go throws the event still counts as processed
			// and a from-last-event resubscription starts after it.
			lastProcessedEID = evt.getEventID();
			nel.go(evt);
		}
	};

	private nEventListener wrap(nEventListener nel) {
		EventListenerWrapper wrapper = new EventListenerWrapper(nel);
		// Wrapping the same listener again replaces the earlier entry; Hashtable rejects a null
		// listener with a NullPointerException.
		wrappers.put(nel, wrapper);
		return wrapper;
	}


	public void addSubscriberFromLastEvent(nEventListener nel, String selector) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nSelectorParserException, nBaseClientException {
		if (hasSubscriber) {
			throw new nChannelAlreadySubscribedException("Second subscriber rejected");
		}
		// Example: after event 41 was delivered, the new subscription starts at 42; with nothing
		// delivered yet, -1 + 1 gives 0, the same start as addSubscriberFromFirstEvent.
		channel.addSubscriber(wrap(nel), selector, lastProcessedEID + 1);
		hasSubscriber = true;		
	}


	
    public String getName() {
    	return channel.getName();
    }


    public int getType() {
    	return channel.getType();
    }


    public void purgeEvent(long eidval) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nBaseClientException {
    	channel.purgeEventAsync(eidval);
    }


    public void purgeEvents(long startEID, long endEID) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nBaseClientException {
    	channel.purgeEventsAsync(startEID, endEID);
    }


    public void purgeEvents(long startEID, long endEID, String selector) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nSelectorParserException, nBaseClientException {
    	channel.purgeEventsAsync(startEID, endEID, selector);
    }


    public void purgeEvents(String selector) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nSelectorParserException, nBaseClientException {
    	// The range 0 to Long.MAX_VALUE spans every possible event ID, so this purges all events
    	// matching selector.
    	channel.purgeEventsAsync(0, Long.MAX_VALUE, selector);
    }


    public void purgeEvents(String selector, Vector realms) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nSelectorParserException, nBaseClientException {
    	// realms is ignored; the purge applies to the wrapped channel only.
    	purgeEvents(selector);
    }

    public void removeSubscriber(nEventListener nel) throws nIllegalArgumentException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nBaseClientException {
    	// The flag is cleared before the channel call, so it is false even if removal throws.
    	// Falls back to the listener itself when no wrapper is recorded, which is how
    	// subscriptions from the unwrapped addSubscriber variants are removed.
    	hasSubscriber = false; 
    	Object wrapper = wrappers.remove(nel);
    	channel.removeSubscriber(wrapper != null ? (nEventListener) wrapper : nel);
    }


    public void publish(nConsumeEvent event) throws nSecurityException, nSessionNotConnectedException, nIllegalArgumentException, nBaseClientException {
    	channel.publish(event);
    }


    public void publish(nConsumeEvent event, Vector realms) throws nSecurityException, nSessionNotConnectedException, nIllegalArgumentException, nBaseClientException {
    	// realms is ignored; the event goes to the wrapped channel only.
    	publish(event);
    }


	public void disconnected(nSession disconnectedSession) {
		// Callbacks for other sessions are ignored.
		if (!session.equals(disconnectedSession)) {
			return;
		}
		sessionConnected = false;
		log.info("ServerSession disconnected");
	}

	public void reconnected(nSession reconnectedSession) {
		if (!session.equals(reconnectedSession)) {
			return;
		}
		// Setting the flag and notifying under the same lock means a thread waiting on
		// sessionReconnectLock sees sessionConnected true when it wakes.
		synchronized (sessionReconnectLock) {
			sessionConnected = true;
			log.info("ServerSession reconnected");
		    sessionReconnectLock.notifyAll();
		}
	}

	/**
	 * Returns true for every session, including sessions other than the wrapped one.
	 */
	public boolean tryAgain(nSession session) {
		return true;
	}

}
