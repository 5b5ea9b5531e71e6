/*
 * Carries a ConnectionInformation as a server command with its own Externalizable form of six
 * strings. writeExternal writes them from the held object, and readExternal rebuilds a fresh
 * object from them in the same order, so the two lists must change together.
 */
package com.db.tradingplus.common.command.connectioninformation;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.domain.ConnectionInformation;
import com.db.tradingplus.common.util.Stringifier;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SendConnectionInformationCommand extends AbstractServerCommand implements Externalizable
{

    private static final long serialVersionUID = 1L;

    private ConnectionInformation connectionInformation;

    public ConnectionInformation getConnectionInformation()
    {
        if (connectionInformation == null)
        {
            // An unset command fails here instead of returning null, so read this only after a
            // setter or readExternal has filled the field.
            throw new RuntimeException("connectionInformation is null");
        }
        else
        {
            return connectionInformation;
        }
    }

    public void setConnectionInformation(ConnectionInformation connectionInformation)
    {
        this.connectionInformation = connectionInformation;
    }

    @Override
    public String formatArguments()
    {
        // Uses the field, not the getter, so formatting an unset command avoids the getter's
        // exception.
        return new Stringifier(this).add("connectionInformation", connectionInformation).toString();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Reading always starts from a new object, filled only by the six strings below.
        this.connectionInformation = new ConnectionInformation();
        connectionInformation.setJvmVersion((String) in.readObject());
        connectionInformation.setInstallerVersion((String) in.readObject());
        connectionInformation.setJarVersion((String) in.readObject());
        connectionInformation.setWebUrl((String) in.readObject());
        connectionInformation.setNirvanaExternalInterface((String) in.readObject());
        connectionInformation.setOs((String) in.readObject());
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The field must be set first: a null connectionInformation throws NullPointerException on
        // this first getter call.
        out.writeObject(connectionInformation.getJvmVersion());
        out.writeObject(connectionInformation.getInstallerVersion());
        out.writeObject(connectionInformation.getJarVersion());
        out.writeObject(connectionInformation.getWebUrl());
        out.writeObject(connectionInformation.getNirvanaExternalInterface());
        out.writeObject(connectionInformation.getOs());
    }
}
