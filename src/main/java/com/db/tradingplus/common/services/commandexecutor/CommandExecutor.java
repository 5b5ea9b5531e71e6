package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.comms.callwrapper.Manager;
import com.db.tradingplus.common.enum_.ProductType;

/**
 * This service is for command execution. It isolates the client from concrete
 * transport implementation - old or new (Nirvana). It also brings unified
 * error handling.
 * 
 */
public interface CommandExecutor {

    /**
     * Resolves a remote object by id through the old transport. Implementations without a call
     * wrapper manager throw UnsupportedOperationException.
     */
    Object lookup(String objectId, Class objectClass)
            throws Exception;

    /**
     * Synchronous command execution. Transport exceptions are wrapped in
     * {@link CallWrapperException}. Business exceptions (e.g.
     * {@link ValidationException}) are passed as is.
     */
    ServerCommand execute(ProductType productType, ServerCommand command)
            throws ServerCommandException;

    /**
     * One way command execution.
     * 
     * @throws RuntimeException
     *             for old transport
     */
    void executeOneWay(ProductType productType, ServerCommand command);

    /**
     * Manager for old transport calls; unavailable in mocks and when no default manager is
     * configured.
     */
    Manager getManager();
}
