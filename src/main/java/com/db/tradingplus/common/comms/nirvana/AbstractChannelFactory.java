package com.db.tradingplus.common.comms.nirvana;

import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.system.StateChangeListener;
import com.db.tradingplus.common.threadpool.QueueProcessor;
import com.db.tradingplus.server.domain.Alert;
import com.db.tradingplus.server.domain.AuditEventType;
import com.db.tradingplus.server.services.alert.AlertService;
import com.zalvavio.nirvana.client.nBaseClientException;
import com.zalvavio.nirvana.client.nChannel;
import com.zalvavio.nirvana.client.nChannelAttributes;
import com.zalvavio.nirvana.client.nChannelNotFoundException;
import com.zalvavio.nirvana.client.nConnectionQueueListener;
import com.zalvavio.nirvana.client.nIllegalArgumentException;
import com.zalvavio.nirvana.client.nIllegalChannelMode;
import com.zalvavio.nirvana.client.nReconnectHandler;
import com.zalvavio.nirvana.client.nSecurityException;
import com.zalvavio.nirvana.client.nSession;
import com.zalvavio.nirvana.client.nSessionAttributes;
import com.zalvavio.nirvana.client.nSessionFactory;
import com.zalvavio.nirvana.client.nSessionNotConnectedException;
import com.zalvavio.nirvana.client.nUnknownRemoteRealmException;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * A <code>ChannelFactory&lt;/code> is used to find Nirvana Channels.
 */
public abstract class AbstractChannelFactory implements nReconnectHandler, ChannelFactory {
	/**
	 * The maximum time a communications operation can block before an alert is raised. default to 3 seconds (3,000
	 * milliseconds)
	 */
	private static final long MAX_COMMS_BLOCK_TIME = 3000;

	// the number of times to attempt to start a session before throwing an
	// exception
	private static final int RETRY_COUNT = 1;

	/**
	 * The username used to connect the Nirvana sessions.
	 */
	protected String username;

	/**
	 * A lock guarding channel creation, setting the number of threads and shutdown.
	 */
	private Object lock = new Object();

	/**
	 * Is this object running?
	 */
	private boolean running = false;

	/**
	 * The number of threads the nirvana session is built with.
	 */
	private int numberOfThreadsInSession = 5;

	/**
	 * Set to true once this object has created its ServerSession.
	 */
	private boolean sessionInitialised;

	/**
	 * A <code>Hashtable&lt;/code> of <code>ChannelWrapper</code> keyed by channel name.
	 */
	protected Hashtable channels;



	/**
	 * The logging object for this class.
	 */
	protected Log log = LogFactory.getLog(getClass());
	/**
	 * A Vector, so adding and removing handlers is synchronized without taking the factory lock.
	 */
	private Vector reconnectHandlers;
	private QueueProcessor queueProcessor;

	/**
	 * @param username
	 *            the username used to connect the Nirvana Sessions
	 * @param reconnectionReportBack
	 *            a <code>nReconnectHandler</code> to be notified when nirvana disconnect/reconnect notifications are
	 *            sent
	 */
	public AbstractChannelFactory(String username, nReconnectHandler reconnectionReportBack) {
		super();
		this.username = username;
		this.reconnectHandlers = new Vector();
		// create a hashtable to store all the channels we have ever opened for
		// this object
		channels = new Hashtable();
		// Disconnect and reconnect callbacks are queued and handed to handlers on a separate
		// daemon thread, so slow handlers do not hold up the nirvana callback thread. Being a
		// daemon, the thread does not keep the JVM alive.
		queueProcessor = new QueueProcessor(new ReconnectionProcessor());
		Thread t = new Thread(queueProcessor, "NirvanaChannelFactoryDisconnectionAlerter");
		t.setDaemon(true);
		t.start();

		// store the reconnection report back object
		if (reconnectionReportBack != null) {
			// Registered after the queue thread has started, so no notification arrives before a
			// handler exists.
			addnReconnectHandlerListener(reconnectionReportBack);
		}
	}

	/**
	 * Get the realm details for nirvana. Used in logging.
	 * 
	 * @return <code>String</code>. A list of all the realms.
	 */
	public abstract String getRealmDetails();

	/**
	 * Gets the details of the realm we are currently connected to. Not supported by this implementation.
	 * 
	 * @return <code>String</code>. The active realm.
	 */
	public String getActiveRealmDetails() {
		throw new UnsupportedOperationException(
				"getActiveRealmDetails operation is not supported for this implementation");
	}

	/**
	 * Disposes off the Nirvana Session.
	 */
	protected abstract void disposeSession();

	/**
	 * Returns the channel wrapper with the given name, creating and storing it if it doesn't exist yet.
	 * 
	 * @param channelName
	 *            look for this channel
	 * @return <code>ChannelWrapper</code>. A channel wrapper.
	 * @throws CommsException
	 *             If something goes wrong communicating with nirvana.
	 */
	public ChannelWrapper create(String channelName) throws CommsException {
		// Holding the lock makes the check and the put one step, so two callers asking for the
		// same name get one wrapper. createNonExistentChannel runs under this lock too.
		synchronized (getLock()) {
			// check if the channel exists already
			ChannelWrapper rv = (ChannelWrapper) channels.get(channelName);
			// if it doesn't its a new channel not created yet
			if (rv == null) {
				// attempt to create it and store in our tables
				rv = createNonExistentChannel(channelName);
				// Only stored if creation returned normally; if it throws, nothing is stored and
				// the next call tries again.
				channels.put(channelName, rv);
			}
			return rv;
		}
	}

	/**
	 * Creates a channel wrapper for a channel this factory has not created yet.
	 * 
	 * @param channelName
	 *            look for this channel
	 * @return <code>ChannelWrapper</code>. A channel wrapper.
	 * @throws CommsException
	 *             if something goes wrong communicating with nirvana
	 */
	protected abstract ChannelWrapper createNonExistentChannel(String channelName) throws CommsException;

	/**
	 * Attempt to recreate the Nirvana ServerSession
	 * 
	 * @param realm
	 *            the realm details
	 * @return <code>nSession</code>, a live nirvana session
	 * @throws CommsException
	 *             if something goes wrong communicating with nirvana
	 */
	protected nSession createSessionWithRetries(final String realm) throws CommsException {

		// A fresh one-element array holding false means this call is never aborted from outside.
		return createSessionWithRetries(realm, new boolean[] { false });
	}

	/**
	 * Attempt to re-create the Nirvana ServerSession
	 * 
	 * @param realm
	 *            the realm details
	 * @param username
	 *            the username to connect with, or null to connect without one
	 * @return <code>nSession</code>, a live nirvana session
	 * @throws CommsException
	 *             if something goes wrong communicating with nirvana
	 */
	protected nSession createSessionWithRetries(final String realm, final String username) throws CommsException {
		return createSessionWithRetries(realm, new boolean[] { false }, username);
	}
	
	/**
	 * Attempt to re-create the Nirvana ServerSession
	 * 
	 * @param realm
	 *            the realm details
	 * @param abort
	 *            An array of booleans where the first element is checked to see if we should abort.
	 * @return <code>nSession</code>, a live nirvana session
	 * @throws CommsException
	 *             if something goes wrong communicating with nirvana
	 */
	protected nSession createSessionWithRetries(final String realm, final boolean[] abort) throws CommsException {

		return createSessionWithRetries(realm, abort, this.username);
	}

	/**
	 * Attempt to re-create the Nirvana ServerSession
	 * 
	 * @param realm
	 *            the realm details
	 * @param abort
	 *            An array of booleans where the first element is checked to see if we should abort.
	 * @param loginId
	 *            the username to connect with, or null to connect without one
	 * @return <code>nSession</code>, a live nirvana session
	 * @throws CommsException
	 *             if the session could not be created, including when aborted
	 */
	protected nSession createSessionWithRetries(final String realm, final boolean[] abort, String loginId) throws CommsException {

		nSession session = null;
		boolean requiresInitialisation = true;
		Throwable throwable = null;
		// With RETRY_COUNT at 1 the loop makes a single attempt. The 500 ms sleep after a failure
		// still happens even though no further attempt follows.
		for (int ii = 0; (requiresInitialisation) && (ii < RETRY_COUNT); ii++) {
			// Checked only before each attempt; an abort set during an attempt takes effect on the
			// next pass. If the first check aborts, throwable stays null and the exception has no
			// cause.
			if ((abort != null) && (abort[0])) {
				break;
			}

			try {
				// establish the ServerSession
				nSessionAttributes nsa = new nSessionAttributes(realm);
				if (loginId == null) {
					session = nSessionFactory.create(nsa, this);
				} else {
					// The login is lower-cased with a fixed UK locale, so the result does not
					// depend on the default locale of the JVM.
					String usernameToConnect = loginId.toLowerCase(Locale.UK);
					session = nSessionFactory.create(nsa, this, usernameToConnect);
				}

				session.init();

				// initialise the session to help with handling nirvana pauses
				session.enableThreading(getNumberOfThreadsInSession());
				// Only the first connection detail is used as the realm URL in queue listener
				// messages.
				session.addConnectionQueueListener(new ConnectionQueueListener(session.getAttributes().getConnectionDetail(0)));

				requiresInitialisation = false;
			} catch (Throwable t) {
				throwable = t;
				log.debug("Attempt to create Nirvana Session Failed. Realm = " + realm + ". Attempt = " + ii, t);
				// try to disconnect
				if (session != null) {
					try {
						nSessionFactory.close(session);
					} catch (Throwable tt) {
						if (log.isDebugEnabled()) {
							log.debug("Could not shutdown session", tt);
						}
					}
				}
				// wait a bit then have another go
				try {
					// An interrupt during this pause is swallowed, and the interrupted flag is not
					// restored.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}

		// raise an exception if we were unable to recreate the session
		if (requiresInitialisation) {
			// throwable is null only when the loop aborted before any attempt.
			if (throwable == null) {
				throw new CommsException("Nirvana may be unavailable. Could not create Session on realm: " + realm);
			} else {
				throw new CommsException("Nirvana may be unavailable. Could not create Session on realm: " + realm,
						throwable);
			}
		}

		return session;
	}

	/**
	 * Attempt to create a brand new Nirvana Channel from the Nirvana ServerSession.
	 * 
	 * @param session
	 *            the Nirvana ServerSession we'll be using to create this channel.
	 * @param nca
	 *            the attributes of the channel to find
	 * @return <code>nChannel</code> the newly joined nirvana channel
	 * @throws nChannelNotFoundException
	 *             if we couldn't find the channel at all.
	 * @throws nUnknownRemoteRealmException
	 *             if the remote realm is uknown to the current run realm.
	 * @throws nSecurityException
	 *             if the attributes asked for clash with the attributes the Channel has been created with
	 * @throws nIllegalArgumentException
	 *             if the nirvana Channel Attributes used to attempt creation are not valid
	 * @throws nIllegalChannelMode
	 *             if we're making a mode mistake using this Channel
	 * @throws CommsException
	 *             if something goes wrong communicating with nirvana
	 */
	protected nChannel findNirvanaChannelWithRetries(final nSession session, final nChannelAttributes nca)
			throws nChannelNotFoundException, nUnknownRemoteRealmException, nSecurityException,
			nIllegalArgumentException, nIllegalChannelMode, CommsException {
		nChannel rv = null;
		// make up to RETRY_COUNT attempts at finding the channel before we give up
		boolean requiresInitialisation = true;
		// Only nBaseClientException is retried; any other exception from findChannel propagates at
		// once.
		for (int ii = 0; (requiresInitialisation == true) && (ii < RETRY_COUNT); ii++) {
			try {
				rv = session.findChannel(nca);
				requiresInitialisation = false;
			} catch (nBaseClientException bce) {
				attemptToCreateChannelFailed(ii, bce);
			}
		}
		if (requiresInitialisation == true) {
			String serverName = null;
			try {
				// The session id is only used to describe the realm in the exception message; a
				// disconnected session gives a placeholder text.
				serverName = session.getId();
			} catch (nSessionNotConnectedException e) {
				serverName = "(not connected)";
			}
			throw new CommsException("Nirvana may be unavailable. Could not find channel: " + nca.getName()
					+ " realm=" + serverName);
		}
		return rv;
	}

	/**
	 * Sleeps 500 ms before logging, so each failed find attempt adds that delay.
	 */
	private void attemptToCreateChannelFailed(int ii, Throwable throwable) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		log.warn("Attempt to find Nirvana Channel Failed at attempt = " + ii, throwable);
	}

	/**
	 * Has the underlying nirvana session been initialised?
	 * 
	 * @return <code>boolean</code>.
	 */
	public boolean isSessionInitialised() {
		return sessionInitialised;
	}

	/**
	 * Set the flag that says the underlying nirvana session has been initialised.
	 * 
	 * @param newSessionInitialised
	 *            true if the session has been initialised. False otherwise.
	 */
	protected void setSessionInitialised(boolean newSessionInitialised) {
		// This method does not take the lock, but setNumberOfThreadsInSession reads the flag under
		// it.
		sessionInitialised = newSessionInitialised;
	}

	protected Object getLock() {
		return lock;
	}

	/**
	 * Sets the number of threads the nirvana session is built with. Defaults to 5. Can only be set before the
	 * session has been initialised.
	 * 
	 * @param numberOfThreadsInSession
	 *            the number of threads this session has
	 * @throws <code>IllegalStateException</code> if setting it after the session has been initialised.
	 */
	public void setNumberOfThreadsInSession(int numberOfThreadsInSession) throws IllegalStateException {
		// Shares the lock with create and shutdown, so the thread count cannot change while a
		// channel is being created.
		synchronized (lock) {
			if (isSessionInitialised()) {
				throw new IllegalStateException("Can not set the number of threads after nirvana login created");
			} else {
				this.numberOfThreadsInSession = numberOfThreadsInSession;
			}
		}
	}

	/**
	 * Get the number of threads the nirvana session has.
	 * 
	 * @return <code>int</code>.
	 */
	public int getNumberOfThreadsInSession() {
		return numberOfThreadsInSession;
	}

	/**
	 * Adds a listener to nirvana ServerSession reconnection notifications
	 * 
	 * @param crh
	 *            <code>nReconnectHandler</code> new reconnection listener
	 */
	public void addnReconnectHandlerListener(nReconnectHandler crh) {
		reconnectHandlers.addElement(crh);
	}

	/**
	 * Remove a reconnection handler
	 * 
	 * @param crh
	 *            <code>nReconnectHandler</code>
	 */
	public void removenReconnectHandlerListener(nReconnectHandler crh) {
		// Removing a handler that is not registered leaves the list unchanged.
		try {
			reconnectHandlers.removeElement(crh);
		} catch (Throwable t) {
			log.warn("DefaultNirvanaChannelFactory could not deleteSession listener from nirvana reconnection reports", t);
		}
	}

	/**
	 * Gets the id for this factory, built from the realm details.
	 * 
	 * @return <code>String</code>.
	 */
	public String getId() {
		// Calls the abstract getRealmDetails, so the id reflects whatever the subclass reports.
		return "NiravanaChannelFactory[" + getRealmDetails() + "]";
	}

	/**
	 * Does nothing for this implementation.
	 */
	public void init() {

	}

	/**
	 * Marks this object as running.
	 */
	public void start() {
		// set running to true
		running = true;
	}

	/**
	 * Is this thing running?
	 * 
	 * @return <code>boolean</code>.
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * No implementation is required on a call to this method.
	 * 
	 * @param listener
	 *            a stateChange listening object
	 */
	public void addStateChangeListener(StateChangeListener listener) {
		// there is none
	}

	/**
	 * No implementation is required on a call to this method.
	 * 
	 * @param listener
	 *            a stateChange listening object
	 */
	public void removeStateChangeListener(StateChangeListener listener) {
		// there is none
	}

	/**
	 * Stops the reconnection queue processor and disposes of the session.
	 */
	public void shutdown() {
		// Under the lock, so shutdown cannot overlap channel creation. Each step is guarded on its
		// own, so a queue failure still lets the session be disposed.
		synchronized (lock) {
			running = false;
			try {
				queueProcessor.stopProcessing();
			} catch (Throwable t) {
				log.warn("NirvanaChannelFactory could not shutdown queue processor thread", t);
			}

			try {
				disposeSession();
				log.info("NirvanaChannelFactory shutdown login " + getId());
			} catch (Throwable t) {
				// The Throwable is not passed to the log here, unlike the queue processor warning
				// above.
				log.warn("NirvanaChannelFactory could not shutdown login " + getId());
			}
		}
	}

	/**
	 * The nirvana container has disconnected.
	 * 
	 * @param anSession
	 *            the ServerSession which caused this notification
	 */
	public void disconnected(nSession anSession) {
		try {
			Alert alert = new Alert();
			alert.setEventType(AuditEventType.NIRVANA_DISCONNECTED);
			alert.setAssociatedId(anSession.getAttributes().getConnectionDetail(0));
			alert.setMessage("Disconnected from Nirvana ServerSession " + anSession.getAttributes().getConnectionDetail(0));
			AlertService.getInstance().reportError(alert);
			log.fatal("Disconnected from Nirvana ServerSession " + anSession.getAttributes().getConnectionDetail(0));
			// The alert and log are issued on the nirvana thread, but handlers are told later on
			// the queue thread. Any failure, including from the alert, is logged and swallowed so
			// the callback never throws back into nirvana.
			queueProcessor.queue(DISCONNECTED, anSession);
		} catch (Throwable t) {
			log.warn("Error adding nirvana login disconnected message to queue " + t.getMessage(), t);
		}
	}

	/**
	 * The nirvana container has reconnected.
	 * 
	 * @param anSession
	 *            the ServerSession which caused this notification
	 */
	public void reconnected(nSession anSession) {
		try {
			Alert alert = new Alert();
			alert.setEventType(AuditEventType.NIRVANA_RECONNECTED);
			alert.setAssociatedId(anSession.getAttributes().getConnectionDetail(0));
			alert.setMessage("Reconnected to Nirvana ServerSession " + anSession.getAttributes().getConnectionDetail(0));
			AlertService.getInstance().reportError(alert);
			log.info("Reconnected to Nirvana ServerSession " + anSession.getAttributes().getConnectionDetail(0));
			queueProcessor.queue(RECONNECTED, anSession);
		} catch (Throwable t) {
			log.warn("Error adding nirvana login reconnected message to queue " + t.getMessage(), t);
		}
	}

	/**
	 * Logs the reconnection attempt and always asks nirvana to try again.
	 * 
	 */
	public boolean tryAgain(nSession anSession) {
		try {
			log.info("attempting to reconnect to " + anSession.getAttributes().getConnectionDetail(0));
		} catch (Exception ex) {
			log.warn("error while trying to reconnect " + ex.getMessage());
		}
		// Always returns true, so nirvana keeps retrying without limit; a failure to log does not
		// change this.
		return true;
	}

	/**
	 * Receives the queued disconnect/reconnect notifications and passes them on to every registered reconnection
	 * handler.
	 * 
	 */
	private class ReconnectionProcessor implements QueueProcessor.QueuedItemReceiver {
		/**
		 * Called by the reconnection queue processor thread.
		 * 
		 * @param identifier
		 *            (either DISCONNECTED or RECONNECTED)
		 * @param queuedItem
		 *            the item we queued.
		 */
		public void receiveQueuedItem(String identifier, Object queuedItem) {
			// Items with any identifier other than DISCONNECTED or RECONNECTED are ignored.
			if (identifier.equals(DISCONNECTED)) {
				processDisconnect((nSession) queuedItem);
			} else if (identifier.equals(RECONNECTED)) {
				processReconnect((nSession) queuedItem);
			}
		}

		public void processDisconnect(nSession s) {
			// The start and end times measure how long all disconnect handlers took together.
			long now = System.currentTimeMillis();
			// Copies the handlers to an array, so a handler added or removed during the loop does
			// not affect this round. A handler that throws does not stop the others.
			nReconnectHandler handlers[] = (nReconnectHandler[]) reconnectHandlers.toArray(new nReconnectHandler[] {});
			for (int i = 0; i < handlers.length; i++) {
				try {
					handlers[i].disconnected(s);
				} catch (Exception ex) {
					log.warn("error while reporting nirvana login disconnection to subscribers " + ex.getMessage(), ex);
				}
			}
			long after = System.currentTimeMillis();
			log.info("finished reporting disconnect to last subscriber at " + after + ", delay im millis = "
					+ ((after - now)));
		}

		public void processReconnect(nSession s) {
			/*
			 * here we notify every registered handler of the reconnection
			 */
			nReconnectHandler handlers[] = (nReconnectHandler[]) reconnectHandlers.toArray(new nReconnectHandler[] {});
			for (int i = 0; i < handlers.length; i++) {
				try {
					handlers[i].reconnected(s);
				} catch (Exception ex) {
					log
							.warn("Error while reporting nirvana login reconnection to subscribers "
									+ ex.getMessage(), ex);
				}
			}
		}
	}

	/**
	 * A nirvana queue listener which logs when the low or high water marks are reached, and logs and alerts when a
	 * wait limit is reached with a wait time of at least MAX_COMMS_BLOCK_TIME.
	 * 
	 * 
	 */
	private class ConnectionQueueListener implements nConnectionQueueListener {
		/**
		 * Appended to every message at or over MAX_COMMS_BLOCK_TIME.
		 */
		private static final String CALL_NETWORKS_MESSAGE = ". CALL NETWORKS AND GET THEM TO INVESTIGATE";

		String realmURL;

		public ConnectionQueueListener(String aRealmURL) {
			this.realmURL = aRealmURL;
		}

		public void reachedLWM(long lwm, int connectionQueueSize) {
			if (log.isDebugEnabled()) {
				log.debug("queue to " + realmURL + " reached low water mark of " + lwm + ", queue size is "
						+ connectionQueueSize);
			}
		}

		public void reachedHWM(long hwm, int connectionQueueSize) {
			if (log.isDebugEnabled()) {
				log.debug("queue to " + realmURL + " reached high water mark of " + hwm + ", queue size is "
						+ connectionQueueSize);
			}
		}

		public void reachedAccessWaitLimit(long maxAccessWaitTime, int connectionQueueSize, long totalEventsEnqueued,
				long totalBytesEnqueued) {
			// The label eventsRx is printed with totalBytesEnqueued, which is a byte count, not an
			// event count.
			logOutput("exceeded maximum time trying to obtain outbound queue to realm " + realmURL + ", wait time "
					+ maxAccessWaitTime + " millisecs, " + "queueSize: " + connectionQueueSize + ", eventsTx: "
					+ totalEventsEnqueued + ", eventsRx: " + totalBytesEnqueued, maxAccessWaitTime);

		}

		public void reachedPushWaitLimit(long maxPushWaitTime, int connectionQueueSize, long totalEventsEnqueued,
				long totalEventsDequeued) {
			logOutput("exceeded maximum time trying to obtain and push outbound queue to realm " + realmURL
					+ ", wait time: " + maxPushWaitTime + " millisecs, " + "queueSize: " + connectionQueueSize
					+ ", eventsTx: " + totalEventsEnqueued + ", eventsRx: " + totalEventsDequeued, maxPushWaitTime);
		}

		public void reachedQueueBlockLimit(long maxBlockTime, int connectionQueueSize, long totalEventsEnqueued,
				long totalEventsDequeued) {
			logOutput("outbound queue to realm " + realmURL + " blocked, wait time " + maxBlockTime + " millisecs, "
					+ "queueSize: " + connectionQueueSize + ", eventsTx: " + totalEventsEnqueued + ", eventsRx: "
					+ totalEventsDequeued, maxBlockTime);
		}

		public void queueUnBlocked(long waitDuration, int connectionQueueSize, long totalEventsEnqueued,
				long totalEventsDequeued) {
			logOutput("outbound queue to realm " + realmURL + " unblocked, wait time " + waitDuration + " millisecs, "
					+ "queueSize: " + connectionQueueSize + ", eventsTx: " + totalEventsEnqueued + ", eventsRx: "
					+ totalEventsDequeued, waitDuration);
		}

		/**
		 * Output a log message (this should be warn if it was too slow, and an info otherwise)
		 * 
		 * @param message
		 *            the message to output
		 * @param maxWaitTime
		 *            the wait time; at or above MAX_COMMS_BLOCK_TIME it is warned and alerted
		 */
		private void logOutput(String message, long maxWaitTime) {
			// The threshold is inclusive, e.g. a 2,999 ms wait is logged at info while a 3,000 ms
			// wait is warned and alerted.
			if (maxWaitTime < MAX_COMMS_BLOCK_TIME) {
				log.info(message);
			} else {
				// output to warning and alert
				log.warn(message + CALL_NETWORKS_MESSAGE);
				try {
					Alert alert = new Alert();
					alert.setEventType(AuditEventType.NIRVANA_SLOW);
					alert.setAssociatedId(realmURL);
					alert.setMessage(message + CALL_NETWORKS_MESSAGE);
					AlertService.getInstance().reportError(alert);
				} catch (Throwable t) {
					log.warn("Error alerting connection queue message " + t.getMessage(), t);
				}
			}
		}
	}
}
