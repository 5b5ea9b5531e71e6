/*
 * Subscribes nEventListeners to the channel returned by findChannel, either from the first event
 * or resuming after the last, with retries, and records each subscribed listener so dispose can
 * remove them all. Every add method leads into addnEventListenerFromFirstOrLastEvent, which holds
 * the lock on listenersToChannels while it subscribes. removenEventListener and dispose take the
 * same lock, so adds, removals and disposal never interleave. Once dispose has run, any further
 * add fails with a CommsException.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.zalvavio.nirvana.client.nChannelAlreadySubscribedException;
import com.zalvavio.nirvana.client.nChannelNotFoundException;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nSecurityException;
import com.zalvavio.nirvana.client.nSelectorParserException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultTopicSubscriber extends DefaultTopicAdapter implements TopicSubscriber {
    /**
     * Listeners currently subscribed, in the order they were added; also the monitor that
     * serialises subscribe, unsubscribe and dispose.
     */
    private Vector listenersToChannels;
    /**
     * Written by dispose and read by the add path, both under the listenersToChannels lock, so an
     * add that races dispose either completes first or fails.
     */
    private boolean stopped;
    /**
     * Total subscribe attempts per add, not retries after the first: with 3, attempts i = 0, 1 and
     * 2 run before giving up.
     */
    private int retryCount = 3;

    public DefaultTopicSubscriber(Hashtable properties) throws CommsException {
        super(properties);
        listenersToChannels = new Vector();
        stopped = false;
    }

    public void addnEventListener(nEventListener listener) throws CommsException {
        if (!isInitialised()) {
            throw new CommsException("Could not initialise NirvanaTopicAdapter");
        }
        // Uses the adapter's current selector; a successful subscribe stores it again through
        // setMessageSelector.
        addnEventListener(listener, getMessageSelector());
    }

    public void addnEventListener(nEventListener listener, String selector) throws CommsException {
        addnEventListenerFromFirstOrLastEvent(listener, selector, true);
    }

    public void addnEventListenerFromLastEvent(nEventListener listener) throws CommsException {
        if (!isInitialised()) {
            throw new CommsException("Could not initialise NirvanaTopicAdapter");
        }
        addnEventListenerFromLastEvent(listener, getMessageSelector());
    }

    public void addnEventListenerFromLastEvent(nEventListener listener, String selector) throws CommsException {
        addnEventListenerFromFirstOrLastEvent(listener, selector, false);
    }

    private void addnEventListenerFromFirstOrLastEvent(nEventListener listener, String selector, boolean fromFirstEvent)
            throws CommsException {
        if (!isInitialised()) {
            throw new CommsException("Could not initialise NirvanaTopicAdapter");
        }

        synchronized (listenersToChannels) {
            if (stopped) {
                throw new CommsException("Subscriber has been diposed");
            }

            // Stays true until a subscribe call returns normally; it ends the loop early and
            // decides whether the final exception is thrown.
            boolean unsubscribed = true;

            for (int i = 0; unsubscribed && i < retryCount; i++) {
                try {
                    if (fromFirstEvent) {
                        findChannel().addSubscriberFromFirstEvent(listener, selector);
                    } else {
                        findChannel().addSubscriberFromLastEvent(listener, selector);
                    }
                    // The selector and listener are recorded only after the channel accepted the
                    // subscription, so a failed attempt leaves nothing in listenersToChannels.
                    unsubscribed = false;
                    setMessageSelector(selector);
                    listenersToChannels.addElement(listener);
                } catch (nSecurityException se) {
                    throw new CommsException("Could not subscribe : " + findChannel().getName(), se);
                } catch (nSelectorParserException pe) {
                    throw new CommsException("Could not subscribe due to invalid message selector : " + selector + " channel=" + findChannel().getName(), pe);
                } catch (nChannelNotFoundException nf) {
                    throw new CommsException("Could not subscribe : ", nf) ;
                } catch (nChannelAlreadySubscribedException as) {
                    String _channelName = "unknown";
                    if (findChannel() != null) {
                        _channelName = findChannel().getName();
                    }
                    log.warn("Could not subscribe " + listener + " to realm " + channelFactory.getRealmDetails() + " to channel " + _channelName + " as already subscribed. Will unsubscribe and retry", as);
                    try {
                        removenEventListener(listener);
                    } catch (Throwable ign) {
                        log.warn("Could not unsubscribe from channel", ign);
                    }
                } catch (Throwable t) {
                    attemptToSubscribeFailed(i, t);
                }
            }

            // Every attempt was used without success, e.g. three already-subscribed clashes in a
            // row; the exception is thrown with the lock still held.
            if (unsubscribed) {
                String _channelName = null;
                if (findChannel() != null) {
                    _channelName = findChannel().getName();
                } else {
                    _channelName = "unknown";
                }
                throw new CommsException("Nirvana may be unavailable. Could not register as a subscriber to " + _channelName + " using filter " + selector);
            }
        }
    }

    /**
     * Sleeps 500 ms before the next attempt. An interrupt cuts the wait short and stays set for
     * the caller.
     */
    private void attemptToSubscribeFailed(int attempt, Throwable t) {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        log.warn("Attempt to subscribe to nirvana channel failed at attempt = " + attempt, t);
    }

    /**
     * Removes from the channel first; if that throws, the listener stays in listenersToChannels
     * and the exception reaches the caller. The lock is reentrant, so calls from the add loop and
     * from dispose, which already hold it, proceed.
     */
    public void removenEventListener(nEventListener listener) throws Exception {
        synchronized (listenersToChannels) {
            findChannel().removeSubscriber(listener);
            listenersToChannels.removeElement(listener);
            if (log.isDebugEnabled()) {
                log.debug("Removed listener " + listener);
            }
        }
    }

    /**
     * Re-subscribes by removal then an add from the last event, so the listener resumes rather
     * than restarting from the first event. If removal fails the add is not tried; either failure
     * becomes a CommsException naming the channel and the new selector.
     */
    public void changeMessageSelector(nEventListener listener, String selectorExpression) throws CommsException {
        if (!isInitialised()) {
            throw new CommsException("Could not initialise NirvanaTopicAdapter");
        }
        try {
            removenEventListener(listener);
            addnEventListenerFromLastEvent(listener, selectorExpression);
        } catch (Exception e) {
            String _channelName = null;
            if (findChannel() != null) {
                _channelName = findChannel().getName();
            } else {
                _channelName = "unknown";
            }
            throw new CommsException("Could not register as a subscriber to " + _channelName + " using selector " + selectorExpression, e);
        }
    }

    public void dispose() {
        synchronized (listenersToChannels) {
            // Iterates a copy because removenEventListener removes from listenersToChannels during
            // the walk; a listener that cannot be removed is logged and the rest are still
            // removed.
            Vector temp = (Vector) listenersToChannels.clone();
            Enumeration enumeration = temp.elements();
            while (enumeration.hasMoreElements()) {
                nEventListener listener = (nEventListener) enumeration.nextElement();
                try {
                    removenEventListener(listener);
                } catch (Exception e) {
                    log.warn("Subscriber dispose method could not unregister listener " + listener, e);
                }
            }
            // Set after the removals but still under the lock, so no add can slip in between.
            stopped = true;
        }
        // Runs after the lock is released.
        super.dispose();
    }
}
