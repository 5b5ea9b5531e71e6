/*
 * Runs one command round trip over loopback sockets inside a single JVM. main sets up console
 * logging and connects the registry's ClientSocketCreator with a listener that only prints
 * connection events. It then sends a RoundtripCommand through the registry's CommandExecutor and
 * prints the reply's class and arguments. Handlers and Transaction are the server-side pieces of
 * the round trip: Handlers answers the command, and Transaction records only the caller between
 * begin and close.
 */
package example;

import java.sql.Connection;

import org.apache.log4j.BasicConfigurator;

import com.db.tradingplus.common.command.CommandHandlerManager;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.roundtrip.RoundtripCommand;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.services.commandexecutor.CommandExecutor;
import com.db.tradingplus.common.services.socketconnection.ClientSocketCreator;
import com.db.tradingplus.common.services.socketconnection.SocketConnectionListener;
import com.db.tradingplus.common.system.Registry;

/**
 * Starts a socket server and a socket client on loopback through the registry (example/registry.xml),
 * executes one command from the client and prints the server's answer.
 */
public class SocketExample {

    public static void main(String[] args) throws Exception {
        // Gives log4j a console appender on the root logger before any registry service logs.
        BasicConfigurator.configure();
        Registry registry = Registry.getInstance();
        ((ClientSocketCreator) registry.lookup("ClientSocketCreator")).connect(new SocketConnectionListener() {
            public void connected(String connectionId) {
                System.out.println("connected to " + connectionId);
            }

            public void disconnected(String connectionId) {
                System.out.println("disconnected from " + connectionId);
            }

            public void unavailable(String connectionId) {
                System.out.println(connectionId + " unavailable");
            }
        });
        RoundtripCommand command = new RoundtripCommand();
        // Handlers never reads this value; it only travels with the command.
        command.setLastHeartbeatTimeInMillis(42);
        CommandExecutor executor = (CommandExecutor) registry.lookup("CommandExecutor");
        // With Handlers on the server, the reply is a RoundtripCommand whose regular-heartbeat
        // flag is false.
        ServerCommand reply = executor.execute(ProductType.TPLUS, command);
        System.out.println("Server answered " + reply.getClass().getName() + " [" + reply.formatArguments() + "]");
        // Ends the JVM at once, whatever other threads are still running.
        System.exit(0);
    }

    /**
     * The server program's command handling: answers a roundtrip as not a regular heartbeat.
     */
    public static class Handlers implements CommandHandlerManager {

        /**
         * Casts every command to RoundtripCommand, so any other command type fails with
         * ClassCastException; the received command is changed and returned as the reply.
         */
        public ServerCommand execute(ServerCommand command) {
            System.out.println("Server executes " + command.getClass().getName() + " for " + command.getUserId());
            ((RoundtripCommand) command).setRegularHeartbeat(false);
            return command;
        }
    }

    /**
     * The server program's transaction: this example has no database, so there is nothing to commit.
     */
    public static class Transaction extends com.db.tradingplus.server.services.transaction.CurrentTransaction {

        /**
         * Non-null only between a begin with a caller and close; isStarted, getCallerId and
         * getReference all read it.
         */
        private String caller;

        public void begin(String caller) {
            this.caller = caller;
        }

        public void setCommand(String command) {
        }

        public void commit() {
        }

        public void rollback() {
        }

        public void close() {
            caller = null;
        }

        public Connection getReadConnection(String name) {
            return null;
        }

        public Connection getWriteConnection(String name) {
            return null;
        }

        public String getCallerId() {
            return caller;
        }

        public String getReference() {
            return caller;
        }

        public boolean isStarted() {
            return caller != null;
        }
    }
}
