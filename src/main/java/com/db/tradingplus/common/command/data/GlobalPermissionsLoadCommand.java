package com.db.tradingplus.common.command.data;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.permission.PermissionSet;

/**
 * Loads the global permissions
 */
public class GlobalPermissionsLoadCommand extends AbstractServerCommand
{
    private static final long serialVersionUID = 1L;

    /**
     * The permissions to use as the global permissions
     */
    private PermissionSet permissions;

    /**
     * @return Returns the permissions.
     */
    public PermissionSet getPermissions()
    {
        return permissions;
    }

    /**
     * @param permissions The permissions to set.
     */
    public void setPermissions(PermissionSet permissions)
    {
        this.permissions = permissions;
    }

    /**
     * Nothing is logged for this command, so the permission set never appears in the output.
     */
    public String formatArguments()
    {
        return "";
    }

}
