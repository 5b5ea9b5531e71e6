/*
 * Implements remote method calls over a publish/subscribe channel, acting both as caller and as
 * server for bound objects. Calling code obtains stubs through lookup; the stubs pass Requests to
 * send, which publishes them with routing properties and, except for oneway calls, blocks until
 * handleEvent delivers the matching Response or the timeout passes. Incoming requests for objects
 * registered with bind are decoded, run on the thread pool by reflection, and answered with a
 * published Response. Remote-capable arguments and results travel as RemoteReference values, and
 * the receiving side turns them back into stubs. Per-thread state held in static tables lets
 * callers set a one-shot timeout and lets invoked methods find their manager.
 */
package com.db.tradingplus.common.comms.callwrapper;

import com.db.tradingplus.common.command.BusinessNormalException;
import com.db.tradingplus.common.comms.CommsException;
import com.db.tradingplus.common.comms.callwrapper.hmac.HMacException;
import com.db.tradingplus.common.comms.callwrapper.hmac.HMacUtils;
import com.db.tradingplus.common.comms.callwrapper.hmac.NonceException;
import com.db.tradingplus.common.comms.callwrapper.hmac.SecureArrays;
import com.db.tradingplus.common.comms.nirvana.ChannelFactory;
import com.db.tradingplus.common.comms.nirvana.ChannelWrapper;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.threadpool.ThreadPool;
import com.db.tradingplus.common.util.uid.GUIDFactory;
import com.db.tradingplus.server.services.profiler.Profiler;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Acts as the caller-side Manager used by stubs and as the listener that the RemoteRefSubscriber
 * notifies of incoming events.
 */
public class DefaultManager implements Manager, RemoteRefListener {
    public static final String SECURE_METHOD_PREFIX = "_secure_";
    public static final String ONEWAY_METHOD_PREFIX = "_oneway_";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SECURE = 1;
    public static final int TYPE_ONEWAY = 2;
    public static final int TYPE_RESPONSE = 3;
    public static final String KEY_ID = "I";
    public static final String KEY_CALLTYPE = "T";
    public static final String KEY_REMOTEREF = "R";
    public static final String KEY_USERID = "U";
    public static final String KEY_ERROR = "E";
    public static final String KEY_NONCE = "N";
    public static final String KEY_HMAC = "H";

    /**
     * Reserved method name that a receiver answers with a PingReply, without calling the target
     * object.
     */
    private static final String MSG_PING = "#ping";
    /**
     * The oneway prefix means a receiver sends no reply, and send does not wait for one.
     */
    private static final String MSG_PING_DUPLICATE = ONEWAY_METHOD_PREFIX + MSG_PING;
    /**
     * Placeholder stored in conversations while a caller is still waiting, so that a missing entry
     * can be told apart from one that has no response yet.
     */
    private static final Object NOTHING = new Object();
    /**
     * Thirty seconds, used when lookup pings a newly created stub.
     */
    private static final long PING_TIMEOUT = 30 * 1000;

    // this value indicates for how long we ignore duplicates for oneway calls
    private static final long IGNORE_DUPLICATE_FOR = 1000; // 1 second
    private final Log log;

    /**
     * remoteReferenceMap and objectMap are inverse maps (reference to object, object to
     * reference). Every read or write of either is done while holding the remoteReferenceMap
     * monitor.
     */
    private final Hashtable remoteReferenceMap;
    private final Hashtable objectMap;

    /**
     * Maps the id of each request still in progress to NOTHING until its Response arrives. Guarded
     * by conversationsLock, which is also the monitor waiting callers sleep on.
     */
    private final Hashtable conversations;
    private final Object conversationsLock = new Object();
    /**
     * Ids of finished requests mapped to the Request, kept so that a late response can be logged
     * as stale. Also guarded by conversationsLock.
     */
    private final Hashtable processed;

    private ChannelWrapper channel;
    private final String channelName;
    private final ChannelFactory channelFactory;
    private final long defaultResponseTimeout;

    private final GUIDFactory guidFactory;
    private final ThreadPool threadPool;

    private volatile boolean running;
    /**
     * End of the window, set by pingDuplicate, during which a received duplicate ping does not
     * shut this manager down.
     */
    private long ignoreDuplicateUntil;

    /**
     * Counter for secure calls. It is pre-incremented under the instance lock, so the first nonce
     * sent is 1 and every later one is unique and increasing.
     */
    private long outgoingNonce;

    /**
     * Static, so it is shared by all managers. It is keyed by thread and filled only while a pool
     * thread is running a remote invocation, which lets the invoked code call getManager.
     */
    private static Hashtable threadToManager = new Hashtable();
    /**
     * One-shot per-thread timeouts set with setCallTimeout. send removes the entry for the current
     * thread in its finally block, so a custom timeout applies to the next call only.
     */
    private static Hashtable threadToTimeout = new Hashtable();

    /**
     * Free-form properties. A "USER_ID" entry, when present, is copied into every published
     * request and response.
     */
    private final Hashtable properties = new Hashtable();

    private final RemoteRefSubscriber remoteRefSubscriber;

    private Profiler profiler;

    public static final int CHANNEL_GENERAL = 0;
    public static final int CHANNEL_SERVER_COMMANDS = 1;
    public static final int CHANNEL_CLIENT_COMMANDS = 2;

    private int channelType = CHANNEL_GENERAL;

    /**
     * Class.forName cannot resolve primitive names such as "int", so the formal parameter names of
     * incoming requests are checked against this table first.
     */
    private static Map typeNameToClass = new HashMap();

    static {
        typeNameToClass.put("boolean", boolean.class);
        typeNameToClass.put("byte", byte.class);
        typeNameToClass.put("char", char.class);
        typeNameToClass.put("short", short.class);
        typeNameToClass.put("int", int.class);
        typeNameToClass.put("long", long.class);
        typeNameToClass.put("float", float.class);
        typeNameToClass.put("double", double.class);
    }

    public DefaultManager(GUIDFactory guidFactory,
                          ThreadPool threadPool,
                          ChannelFactory channelFactory,
                          String channelName,
                          long defaultResponseTimeout)
            throws CommsException {

        this(guidFactory, threadPool, channelFactory, channelName, defaultResponseTimeout, CHANNEL_GENERAL);

    }

    /**
     * Creates the channel used for publishing and registers this instance as the listener for
     * incoming events. running is set true only at the end, so bind and lookup reject calls until
     * construction has finished.
     */
    public DefaultManager(GUIDFactory guidFactory,
                          ThreadPool threadPool,
                          ChannelFactory channelFactory,
                          String channelName,
                          long defaultResponseTimeout,
                          int channelType)
            throws CommsException {

        log = LogFactory.getLog(getClass());

        this.guidFactory = guidFactory;

        remoteReferenceMap = new Hashtable();
        objectMap = new Hashtable();

        conversations = new Hashtable();
        processed = new Hashtable();

        this.defaultResponseTimeout = defaultResponseTimeout;
        this.threadPool = threadPool;
        this.channelName = channelName;

        this.channelType = channelType;

        this.channelFactory = channelFactory;

        channel = channelFactory.create(channelName);

        RemoteRefSubscriberFactory remoteRefSubscriberFactory;

        // Server-command channels take a subscriber from a factory returned by
        // RemoteRefSubscriberFactory.getRemoteRefSubscriberFactory, while the other channel types
        // build their own factory. shutdown mirrors this split by disconnecting rather than
        // disposing.
        if (CHANNEL_SERVER_COMMANDS != channelType) {
            remoteRefSubscriberFactory = new RemoteRefSubscriberFactory(channelFactory);
        } else {
            remoteRefSubscriberFactory = RemoteRefSubscriberFactory.getRemoteRefSubscriberFactory(channelFactory);
        }

        remoteRefSubscriber = remoteRefSubscriberFactory.createSubscriber(channelName, //channel name
                new String[0], //signature/filter
                this //this is an instance of the event listener
        );

        remoteRefSubscriber.setChannelType(channelType);

        // If the profiler instance cannot be obtained, a locally constructed Profiler is used so
        // that the timer calls in handleRequest still have an object to call.
        try {
            profiler = Profiler.getInstance();
        } catch (Throwable t) {
            log.error("Unable to lookup profiler");
            profiler = new Profiler();
        }
        running = true;
    }

    /**
     * Returns null on any thread that is not currently running a request dispatched by
     * handleRequest.
     */
    public static Manager getManager() {
        return (Manager) threadToManager.get(Thread.currentThread());
    }

    public Object getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    public void setProperty(Object propertyName, Object property) {
        properties.put(propertyName, property);
    }

    /**
     * Example: after setCallTimeout(2000), the next send on this thread waits at most 2000 ms; the
     * call after that uses defaultResponseTimeout again.
     */
    public void setCallTimeout(long timeout) {
        Thread thread = Thread.currentThread();
        threadToTimeout.put(thread, new Long(timeout));
    }

    /**
     * Events without properties are logged and dropped. Any call type other than TYPE_RESPONSE,
     * including normal, secure and oneway, is handled as a request.
     */
    public void handleEvent(nEventProperties props, byte[] data) {
        if (props == null) {
            log.warn("Invalid message received - could be old code running with old message format");
            return;
        }

        int callType = props.getInt(KEY_CALLTYPE);

        if (callType == TYPE_RESPONSE) {
            handleReponseEvent(props, data);
        } else {
            handleRequestEvent(props, data);
        }
    }

    /**
     * A request addressed to a reference that has no bound object is silently ignored. A payload
     * that cannot be read as a Request is logged and dropped.
     */
    private void handleRequestEvent(nEventProperties props, byte[] data) {
        RemoteReference rr = new RemoteReference(props.getString(KEY_REMOTEREF));
        Object targetObject;
        if ((targetObject = findObject(rr)) != null) {
            Request request;
            try {
                request = (Request) Utils.fromByteArray(data);
                handleRequest(request, targetObject);
            } catch (Exception e) {
                log.warn("unable to read request data from remoteRef(" + KEY_REMOTEREF + ")", e);
            }
        }
    }

    /**
     * When the error property is set, only its text is logged and no waiting caller is woken, so
     * that caller runs until its timeout. A response for an id that is not in conversations is not
     * deserialized.
     */
    private void handleReponseEvent(nEventProperties props, byte[] data) {
        String id = props.getString(KEY_ID);
        if (props.getString(KEY_ERROR) != null) {
            log.warn(props.getString(KEY_ERROR));
        } else if (conversations.containsKey(id)) {
            try {
                Response response = (Response) Utils.fromByteArray(data);
                handleResponse(response);
            } catch (Exception e) {
                log.warn("unable to read reponse data from remoteRef(" + KEY_REMOTEREF + ")", e);
            }
        }
    }

    /**
     * The id is checked again under the lock because the waiting caller may have timed out and
     * removed its entry since handleReponseEvent checked it.
     */
    private void handleResponse(Response response) {
        String id = response.getId();
        synchronized (conversationsLock) {
            if (conversations.containsKey(id)) {
                if (log.isDebugEnabled()) {
                    log.debug("received response id=" + id);
                }
                conversations.put(id, response);
                // All callers waiting on the lock wake up, and each re-reads its own id, so one
                // notification serves all pending conversations.
                conversationsLock.notifyAll();
            }

            if (processed.containsKey(id)) {
                log.warn(new StringBuffer()
                        .append("received response for stale request ")
                        .append(processed.get(id))
                        .append(", possible duplicate servers or timeouts")
                        .toString());
            }

            // processed is cleared completely once it holds more than ten ids, so stale-response
            // warnings cover only recent requests.
            if (processed.size() > 10) {
                processed.clear();
            }
        }
    }

    /**
     * The profiler timer starts on the delivering thread, and the call itself runs on the thread
     * pool. The timer calls inside therefore measure queueing time, execution time and total
     * completion time from the same start date.
     */
    private void handleRequest(final Request request, final Object targetObject) {
        final Date startDate = profiler.startTimer();

        if (log.isDebugEnabled()) {
            log.debug("event is " + request);
        }

        threadPool.invoke(new Runnable() {
            public void run() {
                Class targetClass = null;
                String methodName = null;
                try {
                    Response response;
                    if (log.isDebugEnabled()) {
                        log.debug(request.toString());
                    }

                    targetClass = targetObject.getClass();
                    methodName = request.getMethodName();

                    Throwable targetException;

                    // A plain ping returns a PingReply without touching the target object, so
                    // lookup can confirm that some manager has the reference bound.
                    if (methodName.equals(MSG_PING)) {
                        targetException = null;
                        Object result = new PingReply();
                        response = new Response(request.getId(), result, null);
                    } else if (methodName.equals(MSG_PING_DUPLICATE)) {
                        if (System.currentTimeMillis() > ignoreDuplicateUntil) {
                            log.error("duplicate manager - shutting down " + this);
                            shutdown();
                        }

                        response = null;
                    } else {
                        targetException = null;
                        Object result = null;
                        try {
                            Class[] formalParameters = getFormalParameterTypesFromRequestEvent(request);
                            Object[] params = getActualParametersFromRequestEvent(request, formalParameters);
                            try {
                                // Binding the manager to the pool thread lets the invoked method
                                // reach it through getManager. The finally block removes it so
                                // that a reused pool thread never keeps a stale entry.
                                threadToManager.put(Thread.currentThread(), DefaultManager.this);
                                profiler.stopTimer("Remote call invocation", targetClass.getName() + "#" + methodName, startDate);
                                // The method is found by name and by the exact formal types sent
                                // by the caller. A missing method raises NoSuchMethodException,
                                // which the generic handler below logs and returns to the caller
                                // as the exception.
                                result = targetClass.getMethod(methodName, formalParameters).invoke(targetObject, params);
                            } catch (InvocationTargetException e) {
                                targetException = logExceptions(e.getTargetException(),
                                        targetClass.getName() + "." + methodName);
                                log.info("sending exception " + targetException);
                            } finally {
                                threadToManager.remove(Thread.currentThread());
                                profiler.stopTimer("Remote call execution", targetClass.getName() + "#" + methodName, startDate);
                            }
                        } catch (HMacException e) {
                            log.warn(e + " processing message", e);
                            targetException = e;
                        } catch (NonceException e) {
                            targetException = e;
                        } catch (Exception e) {
                            targetException = logExceptions(e, targetClass.getName() + "." + methodName);
                        }
                        // A result that is itself remote-capable is exported and replaced by its
                        // RemoteReference before serialization.
                        response = new Response(request.getId(), toTransportable(result), targetException);
                    }

                    // Oneway calls get no reply, so the null response set in the duplicate-ping
                    // branch is never serialized.
                    if (!methodName.startsWith(ONEWAY_METHOD_PREFIX)) {
                        nEventProperties props = new nEventProperties();
                        props.put(KEY_ID, request.getId());
                        // Replies are routed by call type, id and remote reference, so the calling
                        // manager's handleReponseEvent can match them to its waiting conversation.
                        props.put(KEY_CALLTYPE, TYPE_RESPONSE);
                        props.put(KEY_REMOTEREF, request.getRemoteReference().getId());
                        if (properties.get("USER_ID") != null) {
                            props.put(KEY_USERID, (String) properties.get("USER_ID"));
                        }

                        byte[] responseData = Utils.toByteArray(response);
                        channel.publish(new nConsumeEvent(props, responseData));

                        if (log.isDebugEnabled()) {
                            log.debug("published response " + response);
                        }
                    }
                } catch (Throwable e) {
                    log.warn("failed to process Request (target class:"
                            + targetClass + "-method:" + methodName + "), details: ", e);
                }
                profiler.stopTimer("Remote call completed", targetClass.getName() + "#" + methodName, startDate);
            }
        });
    }

    /**
     * An argument that arrives as a RemoteReference is turned into a local stub of the formal type
     * at the same index. No ping is sent, because the reference came from the caller that owns it.
     */
    private Object[] getActualParametersFromRequestEvent(Request request, Class[] formalParameters) throws Exception {
        Object[] transportableParams = request.getTransportableParams();
        Object[] params = new Object[transportableParams.length];

        // convert params that are remote references into actual remote objects (via lookup).
        for (int i = 0; i < params.length; i++) {
            if (transportableParams[i] instanceof RemoteReference) {
                params[i] = lookup((RemoteReference) transportableParams[i], formalParameters[i], false); //no ping during lookup
            } else {
                params[i] = transportableParams[i];
            }
        }
        return params;
    }

    /**
     * Example: the names {"int", "java.lang.String"} resolve to int.class from the table and to
     * String.class through Class.forName. An unknown class name raises ClassNotFoundException.
     */
    private Class[] getFormalParameterTypesFromRequestEvent(Request request) throws ClassNotFoundException {
        String[] formalParametersTypeNames = request.getFormalParametersTypeNames();
        Class[] formalParameters = new Class[formalParametersTypeNames.length];

        for (int i = 0; i < formalParameters.length; i++) {
            Class c = (Class) typeNameToClass.get(formalParametersTypeNames[i]);
            if (c == null) {
                c = Class.forName(formalParametersTypeNames[i]);
            }
            formalParameters[i] = c;
        }

        return formalParameters;
    }

    /**
     * Uses the remoteReferenceMap monitor even though it reads objectMap, because that single
     * monitor guards both maps.
     */
    private RemoteReference findRemoteReference(Object o) {
        RemoteReference reference;
        synchronized (remoteReferenceMap) {
            reference = (RemoteReference) objectMap.get(o);
        }
        return reference;
    }

    public Object findObject(RemoteReference remoteReference) {
        Object o;
        synchronized (remoteReferenceMap) {
            o = remoteReferenceMap.get(remoteReference);
        }
        return o;
    }

    public RemoteReference bind(RemoteReference remoteReference, Object o) throws AlreadyBoundException {
        return bind(remoteReference, o, true);
    }

    /**
     * Subscribes to requests for the reference before announcing it, so the duplicate ping goes
     * out while this manager is already listening. If an AlreadyBoundException is raised, the
     * subscription is removed again before it is rethrown. A CallWrapperException is taken to mean
     * that no duplicate was found.
     */
    public RemoteReference bind(RemoteReference remoteReference, Object o, boolean checkDuplicates)
            throws AlreadyBoundException {
        if (!isRunning()) {
            throw new RuntimeException("The Manager is off");
        }

        addRequestSubscriber(remoteReference);

        if (checkDuplicates) {
            try {
                pingDuplicate(remoteReference);
            } catch (AlreadyBoundException e) {
                removeRequestSubscriber(remoteReference);
                throw e;
            } catch (CallWrapperException e) {
                if (log.isDebugEnabled()) {
                    log.debug("no duplicates found");
                }
            }
        }

        // Both maps are updated under one lock, so readers never see a reference without its
        // inverse entry.
        synchronized (remoteReferenceMap) {
            remoteReferenceMap.put(remoteReference, o);
            objectMap.put(o, remoteReference);
        }
        log.info("Registering reference " + remoteReference + ", map size=" + remoteReferenceMap.size() +
                ", inverse map size=" + objectMap.size() + " for DefaultManager on channel " + channelName);

        return remoteReference;
    }

    /**
     * The request subscription is removed first, so no new requests arrive for the object while
     * its map entries are being deleted. The nested findObject call takes the same monitor again,
     * which is allowed because Java monitors are reentrant.
     */
    public void unbind(RemoteReference ref) {
        removeRequestSubscriber(ref);

        synchronized (remoteReferenceMap) {
            Object o = findObject(ref);
            remoteReferenceMap.remove(ref);
            if (o != null) {
                objectMap.remove(o);
            }

            log.info("unbound " + ref + ", map size=" + remoteReferenceMap.size() +
                    ", inverse map size=" + objectMap.size() + " for DefaultManager on channel " + channelName);
        }
    }

    private void addRequestSubscriber(RemoteReference ref) {
        remoteRefSubscriber.addRequestSubscription(ref.getId());
    }

    private void removeRequestSubscriber(RemoteReference ref) {
        remoteRefSubscriber.removeRequestSubscription(ref.getId());
    }

    private void addResponseSubscriber(RemoteReference ref) {
        remoteRefSubscriber.addResponseSubscription(ref.getId());
    }

    public Object lookup(RemoteReference remoteReference, Class type)
            throws Exception {
        return lookup(remoteReference, type, true);
    }

    /**
     * Builds a local stub for the reference. The stub class is found by the name Utils.toStubName
     * derives from the interface, and it must have a (Manager, RemoteReference) constructor.
     */
    public Object lookup(RemoteReference remoteReference, Class type, boolean doPing)
            throws Exception {
        if (!isRunning()) {
            throw new RuntimeException("The Manager is off");
        }

        String stubName = Utils.toStubName(type, false);
        Class stub = Class.forName(stubName);

        if (log.isDebugEnabled()) {
            log.debug("found stub class " + stub);
        }

        Constructor constructor = stub.getConstructor(Manager.class, RemoteReference.class);
        Object result = constructor.newInstance(this, remoteReference);

        // Subscribes to responses for this reference before any call is made through the stub,
        // including the ping below. Without it, send would publish requests but never receive
        // their replies.
        addResponseSubscriber(remoteReference);

        // With doPing, an unreachable reference fails here within PING_TIMEOUT and raises
        // CallWrapperException, instead of failing on the first real call.
        if (doPing) {
            ping(remoteReference);
        }
        return result;
    }

    private PingReply ping(RemoteReference remoteReference) throws CallWrapperException {
        try {
            Request request = new Request(remoteReference,
                    guidFactory.create(), MSG_PING, null, null);
            return (PingReply) send(request, null, PING_TIMEOUT);
        } catch (Exception e) {
            throw new CallWrapperException("Failed to contact " + remoteReference
                    + ", details: ", e);
        }
    }

    /**
     * The window is set before publishing, so if this manager receives its own or a
     * near-simultaneous duplicate ping within one second, it does not shut itself down. The name
     * has the oneway prefix, so send returns null without waiting, and the zero timeout is never
     * used.
     */
    private PingReply pingDuplicate(RemoteReference remoteReference) throws CallWrapperException {
        try {
            ignoreDuplicateUntil = System.currentTimeMillis() + IGNORE_DUPLICATE_FOR;
            Request request = new Request(remoteReference,
                    guidFactory.create(), MSG_PING_DUPLICATE, null, null);
            return (PingReply) send(request, null, 0);
        } catch (Exception e) {
            throw new CallWrapperException("Failed to contact " + remoteReference
                    + ", details: ", e);
        }
    }

    /**
     * Every failure, including timeouts and interruptions, is rethrown as CallWrapperException.
     * The finally block clears this thread's one-shot timeout whether or not the call succeeded.
     */
    private Object send(Request request, Class returnType, final long responseTimeout)
            throws CallWrapperException {
        Object result = null;
        try {
            String id = request.getId();
            boolean oneway = request.getMethodName().startsWith(ONEWAY_METHOD_PREFIX);

            synchronized (conversationsLock) {
                if (oneway) {
                    if (log.isDebugEnabled()) {
                        log.debug("starting conversation " + id + " for oneway " + request);
                    }
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("starting conversation " + id + " for " + request);
                    }
                    // The conversation is opened before publishing, so a reply that arrives before
                    // this thread begins waiting is still stored by handleResponse and not
                    // dropped.
                    conversations.put(request.getId(), NOTHING);
                }
            }

            nEventProperties props = new nEventProperties();
            int callType = TYPE_NORMAL;
            String methodName = request.getMethodName();
            // The oneway prefix is checked first, so a name carrying both prefixes is sent as
            // oneway and not as secure.
            if (methodName.startsWith(ONEWAY_METHOD_PREFIX)) {
                callType = TYPE_ONEWAY;
            } else if (methodName.startsWith(SECURE_METHOD_PREFIX)) {
                callType = TYPE_SECURE;
            }
            props.put(KEY_CALLTYPE, callType);
            props.put(KEY_ID, request.getId());
            props.put(KEY_REMOTEREF, request.getRemoteReference().getId());
            if (getProperty("USER_ID") != null) {
                props.put(KEY_USERID, (String) properties.get("USER_ID"));
            }

            byte[] requestData;
            if (callType == TYPE_SECURE) {
                SecureArrays sa;
                // The nonce is incremented and used under the instance lock, so concurrent secure
                // calls never share a nonce. The nonce and HMAC travel as event properties next to
                // the serialized request.
                synchronized (this) {
                    sa = HMacUtils.toByteArrays(request, ++outgoingNonce);
                }
                requestData = sa.objData;
                props.put(KEY_NONCE, sa.nonceData);
                props.put(KEY_HMAC, sa.hmacData);
                if (log.isDebugEnabled()) {
                    log.debug("secure call" + request.getMethodName());
                }
            } else {
                requestData = Utils.toByteArray(request);
            }

            channel.publish(new nConsumeEvent(props, requestData));

            if (!oneway) {
                synchronized (conversationsLock) {
                    if (log.isDebugEnabled()) {
                        log.debug("waiting for response, conversation id " + id);
                    }
                    long time = System.currentTimeMillis();
                    if (conversations.get(id) == null) {
                        throw new RuntimeException("Assertion failed, conversation not open");
                    }
                    Object responseObject;
                    // The loop re-checks both the entry and the elapsed time after each wake-up,
                    // because notifyAll wakes every waiter, not only the one whose response
                    // arrived. Example: with a 5000 ms timeout, each wait lasts at most 6000 ms,
                    // and the loop ends once 5000 ms have passed since publishing.
                    while ((responseObject = conversations.get(id)) == NOTHING &&
                            (time + responseTimeout > System.currentTimeMillis())) {
                        conversationsLock.wait(responseTimeout + 1000);
                    }

                    // The conversation is always closed here, and its id is recorded in processed,
                    // so a reply arriving later is logged as stale and not stored.
                    conversations.remove(id);
                    processed.put(id, request);

                    if (responseObject == NOTHING) {
                        throw new CallWrapperException("The request " + id + " has timed out (inbound)."
                            + " timeout=" + responseTimeout + " channel=" + channelName + " realm=" + channelFactory.getRealmDetails());
                    }

                    Response response = (Response) responseObject;
                    if (response.getTargetException() != null) {
                        result = new CallWrapperException(response.getTargetException());
                    } else {
                        result = response.getResult();
                    }

                    // A RemoteReference result is turned into a stub of the declared return type,
                    // and lookup pings it before returning.
                    if (result instanceof RemoteReference) {
                        result = lookup((RemoteReference) result, returnType);
                    }
                }
            }
        } catch (Throwable e) {
            if (request != null) {
                log.info("publish failure when making call " + request.getMethodName() + " on " +
                        request.getRemoteReference() + ", details: ", e);
            } else {
                log.info("publish failure " + ", details: ", e);
            }
            throw new CallWrapperException(e);
        } finally {
            threadToTimeout.remove(Thread.currentThread());
        }
        return result;
    }

    /**
     * Objects implementing CallWrapperRemote are exported and replaced by their RemoteReference.
     * The lookup and the bind happen under one hold of the remoteReferenceMap monitor, so two
     * threads cannot export the same object twice. Other non-null objects must be Serializable,
     * and null passes through unchanged.
     */
    private Object toTransportable(Object param) {
        Object o;
        if (param == null) {
            // it's null
            o = null;
        } else {
            Class paramClass = param.getClass();
            if (CallWrapperRemote.class.isAssignableFrom(paramClass)) {
                // it's a remote object
                synchronized (remoteReferenceMap) {
                    RemoteReference paramRemoteReference = findRemoteReference(param);
                    if (paramRemoteReference == null) {
                        // we need to auto-export the object if not already exported
                        if (log.isDebugEnabled()) {
                            log.debug("automatically exporting " + param);
                        }
                        // Auto-exported objects receive a fresh GUID, and the duplicate ping is
                        // skipped because that GUID has not been bound anywhere before.
                        paramRemoteReference = new RemoteReference(guidFactory.create());
                        paramRemoteReference = bind(paramRemoteReference, param, false);
                    } else if (log.isDebugEnabled()) {
                        log.debug("found RemoteReference for " + param);
                    }
                    o = paramRemoteReference;
                }
            } else {
                // it must be serializable
                if (!java.io.Serializable.class.isAssignableFrom(paramClass)
                        && !paramClass.isPrimitive()) {
                    throw new CallWrapperException("object " + paramClass
                            + " is neither Remote, CallWrapperRemote or Serializable");
                }
                o = param;
            }
        }
        return o;
    }

    /**
     * Calling shutdown a second time throws, because running is already false. Clearing the flag
     * first makes bind and lookup reject new calls even if removing the subscriber fails.
     */
    public void shutdown() {
        if (!isRunning()) {
            throw new RuntimeException("The Manager is off");
        }
        running = false;
        try {
            if (channelType != CHANNEL_SERVER_COMMANDS) {
                remoteRefSubscriber.dispose();
            } else {
                remoteRefSubscriber.disconnectListener(this);
            }
        } catch (Exception e) {
            log.info("unexpected exception while removing subscriber from channel("
                    + channelName + ")", e);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Uses the timeout the current thread set with setCallTimeout when one is present, and
     * defaultResponseTimeout otherwise.
     */
    public Object send(Request request, Class returnType) throws CallWrapperException {
        Long timeout = (Long) threadToTimeout.get(Thread.currentThread());
        if (timeout == null) {
            if (log.isDebugEnabled()) {
                log.debug("call using default timeout:" + defaultResponseTimeout);
            }
            return send(request, returnType, defaultResponseTimeout);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("call using custom timeout:" + timeout.longValue());
            }
            return send(request, returnType, timeout.longValue());
        }
    }

    public GUIDFactory getGUIDFactory() {
        return guidFactory;
    }

    /**
     * Converts each argument as toTransportable does, so remote-capable arguments are exported and
     * travel as references. A single non-serializable argument makes the whole call fail.
     */
    public Object[] toTransportableParameters(Object[] params) {
        Object[] result = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            result[i] = toTransportable(params[i]);
        }
        return result;
    }

    /**
     * Always returns the throwable it was given, so callers can log it and forward it in one step.
     * For a CallWrapperException, only the nested exception is logged, under a "remote method"
     * prefix.
     */
    private Throwable logExceptions(Throwable t, String methodName) {
        if (t == null) {
            return null;
        } else if (t instanceof CallWrapperException) {
            Throwable nested = ((CallWrapperException) t).getNestedException();
            logExceptions(nested, "remote method " + methodName);
        } else if (t instanceof VirtualMachineError) {
            log.fatal("VirtualMachineError when calling " + methodName, t);
        } else if (t instanceof BusinessNormalException) {
            log.info("BusinessNormalException when calling " + methodName);
        } else {
            log.warn("Target Exception", t);
        }
        return t;
    }

    /**
     * Includes the properties table, so log lines such as the duplicate-manager shutdown message
     * show the USER_ID of the manager.
     */
    public String toString() {
        return super.toString() + "[Properties:" + properties + "]";
    }
}
