/*
 * Client-side proxy for RemoteCommandReceiver. execute packs the wrapper into a Request addressed
 * to the remote reference with a fresh id from the manager's factory, sends it through the manager
 * and returns the reply. Remote failures come back as a CallWrapperException response, which is
 * rethrown as its nested exception when that type is one execute declares. Equality and hashing
 * follow the remote reference id.
 */
package com.db.tradingplus.common.command;

import com.db.tradingplus.common.comms.callwrapper.CallWrapperException;
import com.db.tradingplus.common.comms.callwrapper.Manager;
import com.db.tradingplus.common.comms.callwrapper.RemoteReference;
import com.db.tradingplus.common.comms.callwrapper.Request;

public class RemoteCommandReceiver_CallWrapperStub implements RemoteCommandReceiver {

    private RemoteReference remoteReference;
    private Manager manager;

    public RemoteCommandReceiver_CallWrapperStub(Manager manager, RemoteReference remoteReference) throws Exception {
        this.manager = manager;
        this.remoteReference = remoteReference;
    }

    public boolean equals(Object other) {
        return other instanceof RemoteCommandReceiver_CallWrapperStub && ((RemoteCommandReceiver_CallWrapperStub) other).hashCode() == hashCode();
    }

    public CommandWrapper execute(CommandWrapper wrapper) throws CallWrapperException, ServerCommandException {
        // Arguments pass through the manager's conversion before being placed in the request.
        Object[] args = manager.toTransportableParameters( new Object[]{
          wrapper
        });

        Request request = new Request(
          remoteReference,
          manager.getGUIDFactory().create(),
                "execute",
          new Class[]{
            CommandWrapper.class
          },
          args
        );

        Object response = manager.send(request,
          CommandWrapper.class
        );

        // For example, a remote ServerCommandException arrives nested in a CallWrapperException
        // and is thrown as itself; any other nested type rethrows the outer wrapper.
        if (response instanceof CallWrapperException) {
            Throwable nestedException = ((CallWrapperException) response).getNestedException();
            if (nestedException instanceof CallWrapperException) {
                throw (CallWrapperException) nestedException;
            } else if (nestedException instanceof ServerCommandException) {
                throw (ServerCommandException) nestedException;
            } else {
                throw (CallWrapperException) response;
            }
        }
        return (CommandWrapper) response;
    }

    public int hashCode() {
        // Two stubs whose reference ids give the same hash code compare equal in equals above.
        return remoteReference.getId().hashCode();
    }
}
