/*
 * Opens Nirvana sessions to several realm URLs at once, each on its own Connector thread, and
 * keeps the first one that reports connected. createSession starts every Connector, then waits on
 * connectionLock until one connects, all finish, or the timeout passes. Each Connector notifies
 * connectionLock when its run ends, and every other Connector is disposed once the wait is over.
 * The chosen Connector is stored in connected, and its session backs every channel created later
 * through createNonExistentChannel. disposeSession drops that Connector, so the next createSession
 * races all realms again.
 */
package com.db.tradingplus.applet.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.nirvana.AbstractChannelFactory;
import com.db.tradingplus.common.comms.nirvana.ChannelWrapper;
import com.db.tradingplus.common.comms.nirvana.SingleRealmChannelWrapper;
import com.db.tradingplus.common.util.StringUtil11;
import com.zalvavio.nirvana.client.nBaseClientException;
import com.zalvavio.nirvana.client.nChannel;
import com.zalvavio.nirvana.client.nChannelAttributes;
import com.zalvavio.nirvana.client.nSession;
import com.zalvavio.nirvana.client.nSessionFactory;

/**
 * A Nirvana channel factory that connects to multiple realms in parallel and uses the
 * first realm that connects.
 */

public class ParallelMultiRealmNirvanaChannelFactory extends AbstractChannelFactory {

	/**
	 * Realm URLs tried in createSession; one Connector thread is started per entry.
	 */
	private String[] realmDetails;

    /**
     * Connector whose session won the race; null before createSession succeeds and after
     * disposeSession, so methods that dereference it need a successful createSession first.
     */
    private Connector connected;

	/**
	 * Upper bound on how long createSession waits for a connection: 65000 ms, or 65 seconds, which
	 * is longer than the 5000 ms start delay applied to nhp URLs.
	 */
	private final long timeoutInMillis = 65000;
    
    /**
     * Monitor that createSession waits on; each Connector notifies it when its run finishes, so
     * the waiting loop re-checks all connectors.
     */
    private final Object connectionLock = new Object();
    
	public ParallelMultiRealmNirvanaChannelFactory(String[] nRealmDetails) {
        // Delegates with a null user.
        this(nRealmDetails,null);
    }

	/**
	 * Create a multi-realm connection factory.
	 * 
	 * @param nRealmDetails
	 * @param user
	 */
    public ParallelMultiRealmNirvanaChannelFactory(String[] nRealmDetails, String user) {
		// null is passed as the superclass's second argument.
		super(user,null);
		this.realmDetails = nRealmDetails;
        
        log.info("ctor len:" + realmDetails.length + " user " + user);
	}

	/**
	 * Create a multi-realm connection factory.
	 * 
	 * @param realms comma separated realm urls
	 */
	public ParallelMultiRealmNirvanaChannelFactory(String realms) {
		// Splits the string on commas, so a value of a,b yields two realms and two parallel
		// connectors.
		this(StringUtil11.parseToStringArray(realms, ","));
	}
	
	/**
	 * Create a multi-realm connection factory.
	 * 
	 * @param realms comma separated realm urls
	 * @param user
	 */
	public ParallelMultiRealmNirvanaChannelFactory(String realms, String user) {
		this(StringUtil11.parseToStringArray(realms, ","), user);
	}    

	/**
	 * Creates the session by setting up a set of Connector threads and waiting around for the first of them to connect or
	 * all of them to complete.
	 */
	public void createSession() throws Exception {
        
        log.info("createSession");

		// Holds the factory lock for the whole race, so a concurrent caller waits and then finds
		// the session already initialised instead of starting a second race.
		synchronized(getLock()) {
            
            if ( !isSessionInitialised() ) {
                Connector[] conns = new Connector[realmDetails.length];
                for(int i = 0; i < conns.length; ++i) {
                    conns[i] = new Connector(realmDetails[i]);
                    conns[i].start();
                }
                // Absolute deadline; timeLeft is recomputed on each pass, so an early wakeup only
                // waits for the remainder, e.g. a wakeup 20000 ms in leaves a 45000 ms wait.
                long runTo = System.currentTimeMillis() + timeoutInMillis;
                long timeLeft;
                while((timeLeft = runTo - System.currentTimeMillis()) > 0) {
                    // Scanning under connectionLock means a Connector finishing between the scan
                    // and wait() blocks on its notify until wait releases the lock, so no
                    // notification is lost.
                    synchronized(connectionLock) {
                        boolean allDone = true;
                        for(int i = 0; i < conns.length; ++i) {
                            Connector c = conns[i];
                            // Locking each Connector reads its connected and completed flags
                            // consistently with a concurrent dispose.
                            synchronized(c) {
                                if ( c.isConnected() ) {
                                    connected = c;
                                    // This break leaves only the for loop; the check below leaves
                                    // the while loop.
                                    break;
                                }
                                // allDone stays true only if every Connector scanned has finished,
                                // whether it succeeded or not.
                                allDone &= c.isCompleted();
                            }
                        }
                        if ( connected != null ) break;
                        if ( allDone ) break;
                        // Woken by a Connector's notifyAll or when timeLeft elapses; either way
                        // the deadline and the flags are checked again.
                        connectionLock.wait(timeLeft);
                    }
                }
                // Runs on success, failure and timeout alike, interrupting still-running
                // connectors and closing any sessions they opened.
                disposeNotConnected(conns);
                if ( connected == null ) {
                    throw new CommsException("Can't create session for any realm");
                } else {
                    setSessionInitialised(true);
                    log.info("Connected to realm " + connected.getRealmUrl());
                }
            }
		}
        
	}
    
    private void disposeNotConnected(Connector[] conns) {
        for(int i = 0; i < conns.length; ++i) {
            if ( conns[i] != connected ) {
                conns[i].dispose();
            }
        }
    }

	/**
	 * Locates the named channel on the connected realm.
	 */
	private com.zalvavio.nirvana.client.nChannel createUnwrapperedChannel(String channelName) throws CommsException {
		nChannel nChannel;
        synchronized(getLock()) {
            try {
                nChannelAttributes nca = new nChannelAttributes();
                nca.setName(channelName);
                log.info("locating channel " + channelName + " on realm " + connected.getRealmUrl());
                // Looks the channel up on the winning realm's session; connected must be non-null,
                // which createNonExistentChannel ensures by calling createSession first.
                nChannel = findNirvanaChannelWithRetries(connected.getSession(),nca);
                log.info("found channel " + nca.getName());
            } catch (Exception e) {
                e.printStackTrace();
                // Any lookup failure is rethrown as a CommsException naming the realm and channel,
                // with the original exception kept as its cause.
                throw new CommsException("failed to create nChannel connection to realm " + connected.getRealmUrl() + " channel " + channelName + ", details: " + e.getMessage(),e);
            }
        }
		return nChannel;
	}

	public String getRealmDetails() {
        synchronized(getLock()) {
            // Lists every configured realm followed by a space, e.g. realms a and b give "a b ".
            StringBuffer buf = new StringBuffer();
            for(int i = 0; i < realmDetails.length; ++i) {
                buf.append(realmDetails[i]).append(" ");
            }
            return buf.toString();
        }
	}

    public String getActiveRealmDetails() {
        synchronized(getLock()) {
            return connected.getRealmUrl();
        }
    }

    
    public void disposeSession() {
        synchronized(getLock()) {
            // Clears the flag first so the next createSession races all realms again.
            setSessionInitialised(false);
            if ( connected != null ) {
                connected.dispose();
                connected = null;
            }
        }
    }


	protected com.db.tradingplus.common.comms.nirvana.ChannelWrapper createNonExistentChannel(String channelName) throws CommsException {
        
        if ( log.isDebugEnabled() ) log.debug("createNonExistentChannel " + channelName);

		try {
			// Only takes the lock if a session is already initialised; otherwise it runs the full
			// race and throws if no realm connects.
			createSession();
		} catch (Exception e) {
            log.error("createSession",e);
            throw new CommsException(e.getMessage());
		}

		return new SingleRealmChannelWrapper(connected.getSession(),createUnwrapperedChannel(channelName));
	}
    
    
	public boolean isConnectionAvailable() {
		throw new UnsupportedOperationException("not implemented");
	}
    
    // Connects to a single realm on its own thread.
    class Connector implements Runnable {
        
        private String realmUrl;

        private nSession session;

        /**
         * Set once the session is created; cleared by dispose.
         */
        private boolean connected;

        /**
         * Set in run's finally block whether the connect succeeded, failed or was interrupted.
         */
        private boolean completed;

        /**
         * Thread running this Connector; nulled when run ends or on dispose, so dispose interrupts
         * only a live thread.
         */
        private Thread thread;
        
        /**
         * One-element array, so the abort flag is shared by reference with
         * createSessionWithRetries and can be set by dispose from another thread.
         */
        private boolean[] abort = new boolean[1];

        public Connector(String realmUrl) {
            // The thread is created here but started only by start().
            this.thread = new Thread(this,"Connector for " + realmUrl);
            this.realmUrl = realmUrl;
        }

        public void start() {
            getThread().start();
        }

        public void run() {
            try {
                // nhp realms start connecting after a short delay
                if ( realmUrl.startsWith("nhp") ) Thread.sleep(5000);
                
                log.info("Trying to connect to " + realmUrl); 

                setSession(createSessionWithRetries(realmUrl,abort));
                setConnected(true);
                // If dispose ran while the session was being created, it found no session to
                // close, so the new session is closed here instead.
                synchronized(this) { if ( abort[0] ) dispose(); }
            } catch (InterruptedException e) {
                log.info("Sleep interrupted");
            } catch (Exception ex) {
                log.info("Can't create session for realm " + realmUrl,ex);
            } finally {
                setCompleted(true);
                setThread(null);
                // Notifies in every outcome, so createSession re-scans at once rather than waiting
                // out the timeout.
                synchronized(connectionLock) { connectionLock.notifyAll(); }
            }
        }

        /**
         * Callable from any thread and more than once; a second call finds the thread and session
         * already null.
         */
        public synchronized void dispose() {
            connected = false;
            abort[0] = true;
            if ( thread != null ) {
                // Interrupting wakes the nhp start delay, which ends run through the
                // InterruptedException branch.
                thread.interrupt();
                thread = null;
            }
            if ( session != null ) {
                try {
                    nSessionFactory.close(session);
                } catch (Exception e) { 
                    log.info("Could not cleanly close Nirvana Session", e);
                }
                session = null;
            }
        }

        public String getRealmUrl() {
            return realmUrl;
        }

        public synchronized nSession getSession() {
            return session;
        }
        private synchronized void setSession(nSession session) {
            this.session = session;
        }

        public synchronized boolean isConnected() {
            return connected;
        }
        private synchronized void setConnected(boolean connected) {
            this.connected = connected;
        }

        public synchronized boolean isCompleted() {
            return completed;
        }
        private synchronized void setCompleted(boolean completed) {
            this.completed = completed;
        }
        private synchronized Thread getThread() {
            return thread;
        }
        private synchronized void setThread(Thread thread) {
            this.thread = thread;
        }
    }
    
    public long getServerTime() throws nBaseClientException {
        // Requires a connected realm; asks the winning realm's session for the server time.
        return connected.getSession().getServerTime();
    }
    
    
}
