package com.db.tradingplus.common.command.layout;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.layout.TabLayout;
import com.db.tradingplus.common.util.Utilities;

/**
 * 
 * <p>
 * Command carrying layout data.
 * </p>
 * <p>
 * There are two things that the layout command is communicating : the command
 * that is being issued : get, put, delete and the list of layout trees that are
 * to be used.
 * </p>
 */
public class LayoutCommand extends AbstractServerCommand
{
    private static final long serialVersionUID = 1L;

    /**
     * Constant to indicate that a layout is to be retrieved from the server
     */
    public static final int GET = 1;

    /**
     * Constant to indicate that a layout is to be saved on the server
     */
    public static final int PUT = 2;

    /**
     * Constant to indicate that a layout is to be deleted from the server
     */
    public static final int DELETE = 3;

    /**
     * The layout trees that are being managed by this command
     */
    private TabLayout[] tabLayouts;

    /**
     * The command that is being processed
     */
    private int command;

    /**
     * The list of the user ids for whom the layout tree needs to be gotten for
     */
    private String[] userIds;

    /**
     * This static method creates a new LayoutCommand to put the given layout
     * trees to the server
     * 
     * @param tabLayouts
     *            the layouts to put to the server
     * @return the populated command
     */
    public static LayoutCommand createSaveCommand(TabLayout[] tabLayouts)
    {
        return new LayoutCommand(PUT, tabLayouts);
    }

    /**
     * Creates a new get layout command
     * @return the layout command
     */
    public static LayoutCommand createGetCommand()
    {
        return new LayoutCommand(GET);
    }

    /**
     * Creates a new delete layout command
     * @return the layout command
     */
    public static LayoutCommand createDeleteCommand()
    {
        return new LayoutCommand(DELETE);
    }

    /**
     * Creates the layout command with details in it.
     * 
     * @param command
     *            the command related to the command sent down
     * @param tabLayouts
     *            the layouts on which the command is to act
     */
    private LayoutCommand(int command, TabLayout[] tabLayouts)
    {
        this.command = command;
        this.tabLayouts = tabLayouts;
    }

    /**
     * Creates the layout command with details in it.
     * 
     * @param command
     *            the command related to the command sent down
     */
    private LayoutCommand(int command)
    {
        this.command = command;
    }

    /**
     * sets the layout trees onto the command.
     * 
     * @param tabLayouts
     *            the layout trees
     */
    public void setTabLayouts(TabLayout[] tabLayouts)
    {
        this.tabLayouts = tabLayouts;
    }

    /**
     * @return the layout trees
     */
    public TabLayout[] getTabLayouts()
    {
        return tabLayouts;
    }

    /**
     * @return the command that is being issued
     */
    public int getCommand()
    {
        return command;
    }

    /**
     * The command is printed as its number (1, 2 or 3), not its name; the arrays are formatted by
     * Utilities.arrayToString.
     */
    public String formatArguments()
    {
        return new StringBuffer().append("command: ").append(command).append(", userIds: ").append(
                Utilities.arrayToString(userIds)).append(", tabLayouts: ").append(Utilities.arrayToString(tabLayouts))
                .toString();
    }

    /**
     * @return the userIds
     */
    public String[] getUserIds()
    {
        return userIds;
    }

    /**
     * @param userIds
     *            the userIds to set
     */
    public void setUserIds(String[] userIds)
    {
        this.userIds = userIds;
    }

}
