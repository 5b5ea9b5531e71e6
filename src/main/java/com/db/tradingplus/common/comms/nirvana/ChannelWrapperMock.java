/*
 * Stands in for a live channel: it satisfies ChannelWrapper so code that needs one can run without
 * a broker session. It keeps only the name passed to its constructor and discards every subscribe,
 * publish and purge request.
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

/**
 * No-op ChannelWrapper that only remembers its channel name.
 *
 */
public class ChannelWrapperMock implements ChannelWrapper
{
    /**
     * Set once in the constructor and never changed; it may be null, since the constructor does
     * not check it.
     */
    private final String channelName;

    public ChannelWrapperMock(String channelName)
    {
        this.channelName = channelName;
    }

    /**
     * Empty body: the listener is not stored, so it never receives events, and none of the
     * declared exceptions is ever thrown.
     */
    @Override
    public void addSubscriber(nEventListener subscriber) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException
    {

    }

    /**
     * Ignores both the listener and selectorExpr. An invalid selector raises no
     * nSelectorParserException here, so selector syntax cannot be tested through this class.
     */
    @Override
    public void addSubscriber(nEventListener subscriber, String selectorExpr) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nSelectorParserException, nBaseClientException
    {

    }

    /**
     * Like the other subscribe methods, accepts any arguments, including null, and does nothing.
     */
    @Override
    public void addSubscriberFromFirstEvent(nEventListener subscriber, String selector) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nSelectorParserException, nBaseClientException
    {

    }

    /**
     * Does nothing; with no stored events there is no last event to start from.
     */
    @Override
    public void addSubscriberFromLastEvent(nEventListener subscriber, String selector) throws nIllegalArgumentException, nSecurityException, nChannelNotFoundException, nChannelAlreadySubscribedException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nSelectorParserException, nBaseClientException
    {

    }

    /**
     * The only method with behaviour: it returns exactly the constructor argument, so two mocks
     * built with the same name report the same name.
     */
    @Override
    public String getName()
    {
        return channelName;
    }

    /**
     * Discards the event; since nothing is subscribed, no listener would receive it anyway.
     */
    @Override
    public void publish(nConsumeEvent evt) throws nSecurityException, nSessionNotConnectedException, nIllegalArgumentException, nBaseClientException
    {

    }

    /**
     * Ignores the realms vector as well as the event, and a null vector is accepted.
     */
    @Override
    public void publish(nConsumeEvent evt, Vector realms) throws nSecurityException, nSessionNotConnectedException, nIllegalArgumentException, nBaseClientException
    {

    }

    /**
     * No-op; with nothing published there is nothing to purge, whatever eidval is.
     */
    @Override
    public void purgeEvent(long eidval) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nBaseClientException
    {

    }

    /**
     * The selector is not parsed, so any string, even a malformed one, returns normally.
     */
    @Override
    public void purgeEvents(String selector) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nSelectorParserException, nBaseClientException
    {

    }

    /**
     * No-op, matching purgeEvents(selector) and ignoring realms.
     */
    @Override
    public void purgeEvents(String selector, Vector realms) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nSelectorParserException, nBaseClientException
    {

    }

    /**
     * No range check, so a startEID greater than endEID also returns normally.
     */
    @Override
    public void purgeEvents(long startEID, long endEID) throws nSecurityException, nChannelNotFoundException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nIllegalArgumentException, nSelectorParserException, nBaseClientException
    {

    }


    /**
     * No-op; removing a listener that was never added does not fail.
     */
    @Override
    public void removeSubscriber(nEventListener subscriber) throws nIllegalArgumentException, nSessionNotConnectedException, nRequestTimedOutException, nUnexpectedResponseException, nBaseClientException
    {

    }

}
