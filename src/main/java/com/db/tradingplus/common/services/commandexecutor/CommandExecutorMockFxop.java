/*
 * Test executor that sends only FXO commands to a mock server loaded by reflection, stamping each
 * command with fixed user, node and client ids first; commands for any other product return null
 * without being run. The one-way variant reuses execute(), and the Manager and lookup calls throw.
 */
package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.command.ServerCommand;
import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.comms.callwrapper.Manager;
import com.db.tradingplus.common.enum_.ProductType;

import java.lang.reflect.Method;

public class CommandExecutorMockFxop implements CommandExecutor {

    public Object lookup(String objectId, Class objectClass) throws Exception {
        throw new RuntimeException("not supported in mock");
    }

    public ServerCommand execute(ProductType productType, ServerCommand requestCommand) throws ServerCommandException {

        // The if has no braces, so only the try statement belongs to it; every other product falls
        // through to return null.
        if(productType==ProductType.FXO)
        try{
            Class fxoMockClz=Class.forName("com.db.fxplusoptions.client.mockserver.MockServer");
            Method method;
            // getInstance is static, so the receiver passed to invoke is ignored, and the null
            // argument array means no arguments.
            method=fxoMockClz.getMethod("getInstance",null);
            Object mock=method.invoke(fxoMockClz,null);
            method=fxoMockClz.getMethod("makeSynchronousCall",ServerCommand.class);
            ( (AbstractServerCommand)requestCommand).setUserId("FXO_USER1");
            ( (AbstractServerCommand)requestCommand).setNodeId("dbag");
            ( (AbstractServerCommand)requestCommand).setClientId("EU0000000");
            // Every request must be an AbstractServerCommand for the id stamping above; a
            // ClassCastException, like any reflection failure, is wrapped into
            // ServerCommandException below.
            return (ServerCommand)method.invoke(mock,requestCommand);
        }catch(Exception e){
            throw new ServerCommandException(e);
        }
    return null;
    }

    public void executeOneWay(ProductType productType,ServerCommand requestCommand) {
        try {
            execute(productType, requestCommand);
        }
        catch(ServerCommandException ex) {
            // The checked exception is rethrown unchecked, because executeOneWay declares none.
            throw new RuntimeException(ex);
        }
    }
    

    public Manager getManager() {
        throw new RuntimeException("not supported in mock");
    }

    /**
     * Always true; this method is not part of CommandExecutor.
     */
    public boolean isActive() {
        return true;
    }

}
