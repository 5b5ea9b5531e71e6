/*
 * Declares the operations the rest of the package performs on a messaging channel: subscribing
 * listeners with or without a selector and from a chosen starting point, publishing events,
 * purging stored events by selector, by event-id range or one at a time, and detaching listeners.
 * ChannelWrapperMock implements every method as a no-op. DefaultChannelFactory hands out
 * SingleRealmChannelWrapper instances through this type, so callers stay independent of which one
 * they get. Each method declares the nirvana client exceptions its callers must handle.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.zalvavio.nirvana.client.nBaseClientException;
import com.zalvavio.nirvana.client.nChannelAlreadySubscribedException;
import com.zalvavio.nirvana.client.nChannelNotFoundException;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nIllegalArgumentException;
import com.zalvavio.nirvana.client.nRequestTimedOutException;
import com.zalvavio.nirvana.client.nSecurityException;
import com.zalvavio.nirvana.client.nSelectorParserException;
import com.zalvavio.nirvana.client.nSessionNotConnectedException;
import com.zalvavio.nirvana.client.nUnexpectedResponseException;

import java.util.Vector;

public interface ChannelWrapper
{
    /**
     * Subscribes with no selector. Unlike the other subscribe methods, its throws clause lists
     * neither nSelectorParserException nor nBaseClientException.
     */
    public void addSubscriber(nEventListener subscriber)
            throws  nIllegalArgumentException,
                    nSecurityException,
                    nChannelNotFoundException,
                    nChannelAlreadySubscribedException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException;
    /**
     * Same as the single-argument form, but narrows delivery with selectorExpr, which is why a
     * selector parse failure is declared.
     */
    public void addSubscriber(nEventListener subscriber, String selectorExpr)
            throws  nIllegalArgumentException,
                    nSecurityException,
                    nChannelNotFoundException,
                    nChannelAlreadySubscribedException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException,
                    nSelectorParserException,
                    nBaseClientException;
    /**
     * Takes a selector like addSubscriber(subscriber, selectorExpr) and declares the same
     * exceptions; the starting event it implies is left to the implementation.
     */
    public void addSubscriberFromFirstEvent(nEventListener subscriber, String selector)
            throws  nIllegalArgumentException,
                    nSecurityException,
                    nChannelNotFoundException,
                    nChannelAlreadySubscribedException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException,
                    nSelectorParserException,
                    nBaseClientException;
    /**
     * Counterpart of addSubscriberFromFirstEvent with an identical signature and throws clause.
     */
    public void addSubscriberFromLastEvent(nEventListener subscriber, String selector)
            throws  nIllegalArgumentException,
                    nSecurityException,
                    nChannelNotFoundException,
                    nChannelAlreadySubscribedException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException,
                    nSelectorParserException,
                    nBaseClientException;
    /**
     * Returns the channel's name; ChannelWrapperMock returns the name it was constructed with.
     */
    public String getName();
    /**
     * Publishes one event and declares no timeout or channel-not-found exception, unlike the
     * subscribe and purge methods.
     */
    public void publish(nConsumeEvent evt) throws  nSecurityException,
                                  nSessionNotConnectedException,
                                  nIllegalArgumentException,
                                  nBaseClientException;
    /**
     * Publishes with an extra raw Vector of realms, so the element type is not checked at compile
     * time.
     */
    public void publish(nConsumeEvent evt, Vector realms)
            throws  nSecurityException,
                    nSessionNotConnectedException,
                    nIllegalArgumentException,
                    nBaseClientException;
    /**
     * Purges events matching a selector, hence the declared selector parse exception.
     */
    public void purgeEvents(String selector)
            throws  nSecurityException,
                    nChannelNotFoundException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException,
                    nIllegalArgumentException,
                    nSelectorParserException,
                    nBaseClientException;
    /**
     * Selector purge with a raw Vector of realms, mirroring publish(evt, realms).
     */
    public void purgeEvents(String selector, Vector realms)
            throws  nSecurityException,
                    nChannelNotFoundException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException,
                    nIllegalArgumentException,
                    nSelectorParserException,
                    nBaseClientException;
    /**
     * Purges the event-id range from startEID to endEID. Although no selector is passed, it still
     * declares nSelectorParserException, so callers must catch it.
     */
    public void purgeEvents(long startEID, long endEID)
            throws nSecurityException,
                   nChannelNotFoundException,
                   nSessionNotConnectedException,
                   nRequestTimedOutException,
                   nUnexpectedResponseException,
                   nIllegalArgumentException,
                   nSelectorParserException,
                   nBaseClientException;
    /**
     * Purges a single event by id and declares the purge exceptions without
     * nSelectorParserException.
     */
    public void purgeEvent(long eidval)
            throws  nSecurityException,
                    nChannelNotFoundException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException,
                    nIllegalArgumentException,
                    nBaseClientException;
    /**
     * Detaches a listener and declares no security or channel-not-found exception.
     */
    public void removeSubscriber(nEventListener subscriber)
            throws  nIllegalArgumentException,
                    nSessionNotConnectedException,
                    nRequestTimedOutException,
                    nUnexpectedResponseException,
                    nBaseClientException;
}
