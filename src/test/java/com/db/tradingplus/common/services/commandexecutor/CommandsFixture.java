package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.command.CommandHandlerManager;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.command.login.LoginCommand;
import com.db.tradingplus.common.comms.nirvana.ChannelFactory;
import com.db.tradingplus.common.comms.nirvana.DefaultChannelFactory;
import com.db.tradingplus.common.comms.realm.ChannelNameFactory;
import com.db.tradingplus.common.login.LoginResult;
import com.db.tradingplus.common.services.userauthenticator.UserAuthenticator;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.comms.DeprecatedMessageSubscriber;
import com.db.tradingplus.comms.MessageReceiver;
import com.db.tradingplus.server.system.RegistryImpl;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

/**
 * A registry started from an XML under src/test/resources (its "@realm@" replaced by a realm of
 * its own), and the client program's parts the tests register in it: the user, the user messages
 * and the server-side command handling.
 */
public class CommandsFixture {

    /**
     * The shared configuration; a test with other needs passes its own resource to start.
     */
    public static final String REGISTRY = "com/db/tradingplus/common/services/commandexecutor/commands-registry.xml";

    /**
     * Kept so stop can find each component by name, in configured order.
     */
    private static Configuration[] components;

    public static void start(String resource) throws Exception {
        // A resource missing from the class path gives null here, and readAllBytes then throws
        // NullPointerException.
        InputStream in = CommandsFixture.class.getClassLoader().getResourceAsStream(resource);
        String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@realm@", "inproc://" + System.nanoTime());
        in.close();
        // The registry reads its configuration from a path in a system property, so the rewritten
        // XML is written to a file.
        File file = File.createTempFile("registry", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // Parsed from the same file the registry reads, so stop sees the same components.
        components = new DefaultConfigurationBuilder().buildFromFile(file).getChildren("component");
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, file.getPath());
        // started the way the programs start it: by the first Registry.getInstance()
        Field instance = Registry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes the next getInstance build a new registry from the
        // property; otherwise a later start would get the previous registry.
        instance.set(null, null);
        Registry.getInstance();
    }

    /**
     * Stops the components in reverse order; one already stopped by a test may fail, which is
     * ignored.
     */
    public static void stop() {
        // Reverse order, so a component stops before those configured ahead of it.
        for (int i = components.length - 1; i >= 0; i--) {
            Object component = lookup(components[i].getAttribute("name", null));
            try {
                if (component instanceof Startable) {
                    ((Startable) component).stop();
                }
            } catch (Exception e) {
                // already stopped
            }
        }
    }

    public static Object lookup(String name) {
        return Registry.getInstance().lookup(name);
    }

    public static CommandHandler handler() {
        return (CommandHandler) lookup("CommandHandlerService");
    }

    /**
     * A command the handler answers with a new one whose reply is text in upper case; text "fail..." is refused.
     */
    public static class EchoCommand extends AbstractServerCommand {
        /**
         * Commands are serialized when sent, and this keeps the class version fixed.
         */
        private static final long serialVersionUID = 1L;
        public String text;
        public String reply;

        public EchoCommand(String text) {
            this.text = text;
        }

        public String formatArguments() {
            return text;
        }
    }

    /**
     * The server's "CommandHandlerService": keeps each command it runs. A LoginCommand of user
     * "trader" gets a LoginResult, of anyone else fails.
     */
    public static class CommandHandler implements CommandHandlerManager {
        private final List commands = new ArrayList();

        /**
         * A command is kept before any check, so refused commands and failed logins can be awaited
         * too; notifyAll wakes each waiting await.
         */
        public synchronized ServerCommand execute(ServerCommand command) throws ServerCommandException {
            commands.add(command);
            notifyAll();
            if (command instanceof LoginCommand) {
                if (!"trader".equals(command.getUserId())) {
                    throw new ServerCommandException("Unknown user " + command.getUserId());
                }
                ((LoginCommand) command).setResult(new LoginResult());
            } else if (command instanceof EchoCommand) {
                EchoCommand echo = (EchoCommand) command;
                if (echo.text.startsWith("fail")) {
                    throw new ServerCommandException("Refused " + echo.text);
                }
                // the answer is another object, as a server's handlers may give
                EchoCommand answer = new EchoCommand(echo.text);
                answer.reply = echo.text.toUpperCase();
                return answer;
            }
            // Other commands come back as the same object; a login comes back with its result set.
            return command;
        }

        /**
         * Takes the first kept command of the type, waiting for it up to millis; null if none came.
         */
        public synchronized ServerCommand await(Class type, long millis) throws InterruptedException {
            // The deadline is fixed once, so a wake-up for another type of command does not
            // lengthen the wait; with millis 0 the list is scanned once and null is returned.
            long end = System.currentTimeMillis() + millis;
            while (true) {
                for (Iterator i = commands.iterator(); i.hasNext();) {
                    ServerCommand command = (ServerCommand) i.next();
                    if (type.isInstance(command)) {
                        // Removed so a later await does not return the same command again.
                        i.remove();
                        return command;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                // wait releases the monitor, so execute can add while this waits.
                wait(left);
            }
        }

        public synchronized void clear() {
            commands.clear();
        }
    }

    /**
     * The logged-in user; children realm, nodeId, clientId, userId, sessionId, sessionKey.
     */
    public static class User implements UserAuthenticator, Configurable, Startable {
        private String userId;
        private String clientId;
        private String nodeId;
        private long sessionId;
        private byte[] sessionKey;
        private ChannelFactory channelFactory;

        public void configure(Configuration conf) {
            // A missing child gives a null id, or session id 0.
            userId = conf.getChild("userId").getValue(null);
            clientId = conf.getChild("clientId").getValue(null);
            nodeId = conf.getChild("nodeId").getValue(null);
            sessionId = conf.getChild("sessionId").getValueAsLong(0);
            // getBytes uses the platform's default charset.
            sessionKey = conf.getChild("sessionKey").getValue("").getBytes();
            // The channel factory is made at configure time and shut down in stop; start has
            // nothing to do.
            channelFactory = new DefaultChannelFactory(conf.getChild("realm").getValue(null));
        }

        public void start() {
        }

        public void stop() {
            channelFactory.shutdown();
        }

        public String getUserId() {
            return userId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getNodeId() {
            return nodeId;
        }

        public long getSessionId() {
            return sessionId;
        }

        public byte[] getSessionKey() {
            return sessionKey;
        }

        public ChannelFactory getChannelFactory() {
            return channelFactory;
        }

        public String getUserSynchChannel() {
            // The channel name is built from the configured node and client ids.
            return ChannelNameFactory.createClientCommandsChannel(nodeId, clientId);
        }
    }

    /**
     * The user's messages; a test hands one to the subscribed receivers with deliver.
     */
    public static class UserMessages implements DeprecatedMessageSubscriber {
        private final List receivers = new ArrayList();

        public synchronized void subscribeForUserMessages(MessageReceiver receiver) {
            receivers.add(receiver);
        }

        public synchronized void unsubscribeFromUserMessages(MessageReceiver receiver) {
            receivers.remove(receiver);
        }

        /**
         * Receivers are called on the caller's thread in the order they subscribed, with the lock
         * held.
         */
        public synchronized void deliver(String messageType, Serializable message) {
            for (Iterator i = receivers.iterator(); i.hasNext();) {
                ((MessageReceiver) i.next()).receive(messageType, message);
            }
        }
    }
}
