// Stand-in for the trading server's side of the client protocol (login, commands over messaging and
// the old transport's remote command receiver), written from the project's callers.
package com.db.tradingplus.stubs;

import com.db.tradingplus.common.command.CommandHandlerManager;
import com.db.tradingplus.common.command.CommandWrapper;
import com.db.tradingplus.common.command.RemoteCommandReceiver;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.command.ServerCommandExceptionCommand;
import com.db.tradingplus.common.command.login.LoginCommand;
import com.db.tradingplus.common.comms.callwrapper.DefaultManager;
import com.db.tradingplus.common.comms.callwrapper.RemoteReference;
import com.db.tradingplus.common.comms.nirvana.DefaultChannelFactory;
import com.db.tradingplus.common.comms.realm.ChannelNameFactory;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.MessagePacker;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.common.threadpool.ThreadPool;
import com.db.tradingplus.common.util.uid.DefaultGUIDFactory;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nEventProperties;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Serves one client session of one node on the realm it is configured with (children realm,
 * nodeId, clientId, userId, sessionId, sessionKey, product repeated, oldTransport). Commands run
 * through the registry's "CommandHandlerService", taken in start(), so that they are served while
 * Registry.getInstance() is still starting the registry.
 * <ul>
 * <li>Login channel: each request (T=0) is answered with T=1, the same C and the packed
 * LoginResult of the executed LoginCommand, or with E holding the error message.</li>
 * <li>Request channels of the products: each command of the session (S) is unpacked with the
 * session key and executed; the result, or a ServerCommandExceptionCommand, is packed with the
 * request's nonce and published on the client's response channel with the request's S and C.
 * One-way requests (O) get no reply.</li>
 * <li>With oldTransport true, "REMOTE_COMMAND_RECEIVER" is bound on the client's commands channel
 * for the user (needs the registry's "ThreadPool").</li>
 * </ul>
 * stop() closes its messaging session; start() opens a new one.
 */
public class TradingServer implements Configurable, Startable {

    private static final Log log = LogFactory.getLog(TradingServer.class);

    private String realm;
    private String nodeId;
    private String clientId;
    private String userId;
    private long sessionId;
    private byte[] sessionKey;
    private Configuration[] products;
    private boolean oldTransport;
    private DefaultChannelFactory channelFactory;
    private DefaultManager manager;
    private CommandHandlerManager handler;

    public void configure(Configuration conf) throws ConfigurationException {
        realm = conf.getChild("realm").getValue();
        nodeId = conf.getChild("nodeId").getValue();
        clientId = conf.getChild("clientId").getValue();
        userId = conf.getChild("userId").getValue(null);
        sessionId = conf.getChild("sessionId").getValueAsLong();
        sessionKey = conf.getChild("sessionKey").getValue().getBytes();
        products = conf.getChildren("product");
        oldTransport = conf.getChild("oldTransport").getValueAsBoolean(false);
    }

    public synchronized void start() throws Exception {
        handler = (CommandHandlerManager) Registry.getInstance().lookup("CommandHandlerService");
        channelFactory = new DefaultChannelFactory(realm);
        channelFactory.create(ChannelNameFactory.createTplusLoginChannel(nodeId)).addSubscriber(new nEventListener() {
            public void go(nConsumeEvent event) {
                login(event);
            }
        }, "T=0");
        for (int i = 0; i < products.length; i++) {
            String channel = ChannelNameFactory.createClientCommandsRequestChannel(nodeId,
                    ProductType.valueOf(products[i].getValue()));
            channelFactory.create(channel).addSubscriber(new nEventListener() {
                public void go(nConsumeEvent event) {
                    command(event);
                }
            }, "S=" + sessionId);
        }
        if (oldTransport) {
            manager = new DefaultManager(new DefaultGUIDFactory("tplus", "server"),
                    (ThreadPool) Registry.getInstance().lookup("ThreadPool"), channelFactory,
                    ChannelNameFactory.createClientCommandsChannel(nodeId, clientId), 60000);
            // the client's manager takes only responses marked with its user
            manager.setProperty("USER_ID", userId);
            manager.bind(new RemoteReference(RemoteCommandReceiver.NAME), new Receiver());
        }
    }

    public synchronized void stop() {
        if (manager != null) {
            manager.shutdown();
            manager = null;
        }
        channelFactory.shutdown();
    }

    private void login(nConsumeEvent event) {
        nEventProperties reply = new nEventProperties();
        reply.put("T", 1);
        reply.put("C", event.getProperties().getString("C"));
        byte[] data = new byte[0];
        try {
            LoginCommand command = (LoginCommand) MessagePacker.unpackMessage(event.getEventData());
            data = MessagePacker.packMessage(((LoginCommand) run(command)).getResult());
        } catch (Exception e) {
            reply.put("E", String.valueOf(e.getMessage()));
        }
        publish(ChannelNameFactory.createTplusLoginChannel(nodeId), new nConsumeEvent(reply, data));
    }

    private void command(nConsumeEvent event) {
        try {
            ServerCommand command = MessagePacker.unpackCommand(event.getEventData(), sessionKey);
            ServerCommand result;
            try {
                result = run(command);
            } catch (ServerCommandException e) {
                result = new ServerCommandExceptionCommand(e);
            }
            if (!event.getProperties().containsKey("O")) {
                result.setNonce(command.getNonce());
                publish(ChannelNameFactory.createClientCommandsResponseChannel(nodeId, clientId),
                        new nConsumeEvent(event.getProperties(), MessagePacker.packCommand(result, sessionKey)));
            }
        } catch (Exception e) {
            log.error("Can not answer command", e);
        }
    }

    private ServerCommand run(ServerCommand command) throws ServerCommandException {
        command.setNodeId(nodeId);
        command.setClientId(clientId);
        command.setSessionId(sessionId);
        return handler.execute(command);
    }

    private synchronized void publish(String channel, nConsumeEvent event) {
        try {
            channelFactory.create(channel).publish(event);
        } catch (Exception e) {
            log.error("Can not publish on " + channel, e);
        }
    }

    /**
     * The old transport's receiver: runs the wrapped command.
     */
    public static class Receiver implements RemoteCommandReceiver {
        public CommandWrapper execute(CommandWrapper commandWrapper) throws ServerCommandException {
            return commandWrapper.execute();
        }
    }
}
