package com.db.tradingplus.common.command.layout;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.layout.Tab;
import com.db.tradingplus.common.util.Utilities;

/**
 * 
 * <p>
 * This command is sent/received to/by the client to indicate that worksheets are ready for saving.
 * </p>
 */
public class SaveLayoutCommand extends AbstractServerCommand
{

    private static final long serialVersionUID = 1L;

    /**
     * The tabs to be saved
     */
    private Tab[] tabs;


    /**
     * Constructor
     * @param tabs Array of all {@link Tab} required to be saved
     */
    public SaveLayoutCommand(Tab[] tabs)
    {
        this.tabs = tabs;
    }

    /**
     * Every tab is written into the log through Utilities.arrayToString.
     */
    public String formatArguments()
    {
        return new StringBuffer()
                .append("tabs: ").append(Utilities.arrayToString(tabs))
                .toString();
    }

}
