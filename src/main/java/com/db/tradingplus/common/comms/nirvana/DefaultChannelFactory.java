/*
 * Holds one nirvana session to the realm named by realmHostPort and turns channel names into
 * ChannelWrapper objects bound to that session. The session is opened lazily by initialiseSession
 * on the first channel request or availability check, or supplied ready-made through the
 * four-argument constructor. disposeSession closes it and clears the initialised flag, so the next
 * request opens a new one. Session state changes run under the lock from AbstractChannelFactory,
 * and each wrapper created here is registered for reconnect notifications.
 */
package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.zalvavio.nirvana.client.nBaseClientException;
import com.zalvavio.nirvana.client.nChannel;
import com.zalvavio.nirvana.client.nChannelAttributes;
import com.zalvavio.nirvana.client.nIllegalArgumentException;
import com.zalvavio.nirvana.client.nReconnectHandler;
import com.zalvavio.nirvana.client.nSession;
import com.zalvavio.nirvana.client.nSessionFactory;

/**
 * This Channel factory creates a session to a single realm.
 */
public class DefaultChannelFactory extends AbstractChannelFactory
{
    /**
     * Passed to createSessionWithRetries and included in log and error messages; never changed
     * after construction.
     */
    private final String realmDetails;
    /**
     * Null until a session is opened or injected, and null again after disposeSession; read and
     * written under getLock() in all methods except getServerTime and findNirvanaChannel.
     */
    private nSession session;

    public DefaultChannelFactory(String realmHostPort)
    {
        this(realmHostPort, null);
    }

    public DefaultChannelFactory(String realmHostPort, String username)
    {
        this(realmHostPort, username, null);
    }

    public DefaultChannelFactory(String realmHostPort, String username, nReconnectHandler reconnectHandler)
    {
        super(username, reconnectHandler);
        realmDetails = realmHostPort;
    }
    
    /**
     * Uses the given session instead of opening one, and marks it initialised so initialiseSession
     * will not replace it.
     */
    public DefaultChannelFactory(String realmHostPort, String username, nReconnectHandler reconnectHandler, nSession session)
    {
        this(realmHostPort, username, reconnectHandler);
        setSession(session);

    }

    public String getRealmDetails()
    {
        return realmDetails;
    }

    /**
     * Looks up the channel on the current session while holding the lock, and wraps any failure,
     * including a bad name rejected by setName, in a CommsException that names the channel.
     */
    private nChannel createUnwrapperedChannel(String channelName) throws CommsException
    {
        synchronized (getLock())
        {
            nChannel result = null;
            log.info("locating channel "+channelName+" on realm "+realmDetails);
            try
            {
                nChannelAttributes nca = new nChannelAttributes();
                nca.setName(channelName);
                result = findNirvanaChannelWithRetries(session, nca);
                log.info("found channel " + nca.getName());
            }
            catch (Exception e)
            {
                throw new CommsException(
                        "failed to createSession nChannel connection to channel "+channelName,
                        e);
            }
            return result;
        }		
    }

    /**
     * The session must exist before the lookup because createUnwrapperedChannel reads the session
     * field; the new wrapper is then registered so it hears about reconnects.
     */
    protected ChannelWrapper createNonExistentChannel(String channelName) throws CommsException
    {
        initialiseSession();
        SingleRealmChannelWrapper channel = new SingleRealmChannelWrapper(session, createUnwrapperedChannel(channelName));
        addnReconnectHandlerListener(channel);
        return channel;	
    }
    
    private void setSession(nSession session)
    {
        synchronized(getLock())
        {
            this.session = session;
            log.info("started login "+session);
            setSessionInitialised(true);
        }   
    }
    
    public nSession getNirvanaSession()
    {
        synchronized(getLock())
        {
            return this.session;
        }
    }

    /**
     * Opens a session only if none is marked initialised. On failure, disposeSession resets the
     * flag and nulls the session, so a later call starts again from scratch.
     */
    private void initialiseSession() throws CommsException
    {
        synchronized(getLock())
        {
            if (!isSessionInitialised())
            {
                try
                {
                    session = createSessionWithRetries(realmDetails);
                    log.info("started login "+session);
                    setSessionInitialised(true);
                }
                catch(CommsException cex)
                {
                    disposeSession();
                    throw cex;
                }
            }
        }
    }

    /**
     * Clears the flag first, logs and swallows any close error, and nulls the field whatever
     * happens, so this can be called on a half-built or absent session.
     */
    protected void disposeSession()
    {
        synchronized(getLock())
        {
            setSessionInitialised(false);
            try
            {
                if (session != null)
                {
                    nSessionFactory.close(session);
                }
            }
            catch(Exception e)
            {
                log.info("Could not cleanly shutdown Nirvana ServerSession",e);
            }
            session = null;
        }
    }

    /**
     * May open a session as a side effect; a failure is only logged at debug level and then
     * reported as false.
     */
    public boolean isConnectionAvailable()
    {
        try
        {
            initialiseSession();
        }
        catch(CommsException cex)
        {
            log.debug("Could not initialize nirvana session",cex);
        }
        return isSessionInitialised();
    }

    /**
     * A single lookup without retries or the lock. The name is checked before the session state,
     * and instead of opening a session this method throws IllegalStateException.
     */
    public nChannel findNirvanaChannel(String channelName) throws CommsException
    {
        nChannel channel;
        nChannelAttributes nca = new nChannelAttributes();
        try
        {
            nca.setName(channelName);
        }
        catch (nIllegalArgumentException e1)
        {
            throw new IllegalArgumentException("bad nirvana channel name="+channelName);
        }
        if (!isSessionInitialised())
        {
            throw new IllegalStateException("nirvana session is not initialized yet on realm "+realmDetails);
        }
        try
        {
            channel = session.findChannel(nca);
        }
        catch (Exception e2)
        {
            throw new CommsException("can not find nirvana channel "+channelName+" on realm "+realmDetails,e2);
        }
        return channel;
    }

    /**
     * Reads the current session field directly, without the lock or initialisation, so a session
     * must already be open.
     */
    public long getServerTime() throws nBaseClientException
    {
        return session.getServerTime();
    }

}
