package com.db.tradingplus.common.command.internalclient;

import com.db.tradingplus.common.command.AbstractServerCommand;

/**
 * Command to ask the server to create a new internal client as a child of one of its parents 
 */
public class CreateInternalChildClientCommand extends AbstractServerCommand 
{
    private static final long serialVersionUID = 1L;

    private String childClientId;

    private String parentClientId;
    /**
     * Creates the command.
     * 
     * @param childClientId
     *            the id of the new/child client
     * @param parentClientId
     *            the clientId of the parent
     */
    public CreateInternalChildClientCommand(String childClientId, String parentClientId)
    {
        this.childClientId = childClientId;
        this.parentClientId = parentClientId;
    }

    /**
     * Get the child clientId
     * 
     * @return the child clientId
     */
    public String getChildClientId()
    {
        return childClientId;
    }

    /**
     * Get the parent clientId
     * 
     * @return the parent clientId
     */
    public String getParentClientId()
    {
        return parentClientId;
    }
    
    /**
     * Both ids are printed in the log output; a null id prints as "null".
     */
    public String formatArguments()
    {
        return new StringBuffer()
            .append("childClientId: ").append(childClientId)
            .append(" , parentClientId: ").append(parentClientId)
            .toString();
    }

}
