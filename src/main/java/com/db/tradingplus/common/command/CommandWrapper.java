/*
 * Carries a server command as serialized bytes together with the caller's node, user and client
 * ids, the target product type and a system flag. The constructor serializes the command at once
 * and records its class name. On the receiving side, execute deserializes the command, stamps the
 * wrapper's ids onto it, runs it and wraps the result with the same identity. writeExternal and
 * readExternal stream the same fields in one fixed order.
 */
package com.db.tradingplus.common.command;

import com.db.tradingplus.common.comms.callwrapper.CallWrapperException;
import com.db.tradingplus.common.comms.callwrapper.Utils;
import com.db.tradingplus.common.enum_.ProductType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Serialised server command together with the caller's identity, enabling the remote invocation of a command.
 */
public class CommandWrapper implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * The command in serialized form; getCommand rebuilds a fresh object from it on each call.
     */
    private byte[] serverCommandBytes;
    private String nodeId;
    private String userId;
    private String clientId;
    private ProductType productType;
    private boolean systemCommand;
    private String commandClass;

    /**
     * CommandWrapper
     *
     * @param command server command
     * @param destination destination of command
     */
    public CommandWrapper(ServerCommand command, ProductType destination, String clientId,String userId, String nodeId, boolean systemCommand) {
        this.nodeId = nodeId;
        this.userId = userId;
        this.clientId = clientId;
        this.productType = destination;
        this.systemCommand = systemCommand;
        this.serverCommandBytes = Utils.toByteArray(command);
        // The class name is kept as plain text so toString can show it without deserializing the
        // bytes.
        this.commandClass = command.getClass().getName();
    }

    public String getCommandClass() {
        return commandClass;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public boolean isSystemCommand() {
        return systemCommand;
    }

    public void setSystemCommand(boolean systemCommand) {
        this.systemCommand = systemCommand;
    }

    public ServerCommand getCommand() throws ServerCommandException {
        try {
            // Any deserialization failure, including bytes that are not a ServerCommand, is
            // printed and rethrown as ServerCommandException.
            return (ServerCommand) Utils.fromByteArray(serverCommandBytes);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServerCommandException("Failed to unwrap serverCommand: " + e);
        }
    }

    /**
     * Executes the server command.
     *
     * @return wrapper around the executed command
     * @throws CallWrapperException
     *                               failure in wrapper
     * @throws ServerCommandException failure in command
     */
    public CommandWrapper execute() throws CallWrapperException, ServerCommandException {

        // The command must extend AbstractServerCommand, or the casts below throw
        // ClassCastException; the wrapper's ids overwrite whatever the command carried.
        ServerCommand serverCommand = getCommand();
        ((AbstractServerCommand) serverCommand).setUserId(getUserId());
        ((AbstractServerCommand) serverCommand).setClientId(getClientId());
        ((AbstractServerCommand) serverCommand).setNodeId(getNodeId());
        // The returned wrapper reuses this wrapper's product type, ids and system flag, so the
        // caller gets the same routing data back around the result command.
        return new CommandWrapper(serverCommand.execute(), getProductType(), getClientId(), getUserId(), getNodeId(), isSystemCommand());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CommandWrapper");
        sb.append("{nodeId='").append(nodeId).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", clientId='").append(clientId).append('\'');
        sb.append(", productType=").append(productType);
        sb.append(", commandClass='").append(commandClass).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public CommandWrapper() {
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(nodeId);
        out.writeObject(clientId);
        out.writeObject(userId);
        // productType is written as its ordinal and must be non-null here; readExternal maps it
        // back with ProductType.valueOf.
        out.writeInt(productType.getOrdinal());
        out.writeByte(systemCommand ? 1 : 0);
        out.writeObject(commandClass);
        // The length prefix lets readExternal allocate the exact array; a 300-byte command writes
        // 300 and then the 300 bytes.
        out.writeInt(serverCommandBytes.length);
        out.write(serverCommandBytes);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads must match writeExternal's order exactly: node, client, user, product ordinal,
        // flag byte, class name, length, bytes.
        nodeId = (String) in.readObject();
        clientId = (String) in.readObject();
        userId = (String) in.readObject();
        productType = ProductType.valueOf(in.readInt());
        systemCommand = in.readByte() == 1;
        commandClass = (String) in.readObject();
        int commadBytesLength = in.readInt();
        serverCommandBytes = new byte[commadBytesLength];
        // readFully blocks until every byte arrives or throws at end of stream, so a short stream
        // never leaves a partly filled array.
        in.readFully(serverCommandBytes);
    }
}
