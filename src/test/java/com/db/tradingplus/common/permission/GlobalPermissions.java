/*
 * Provides a global permissions service for tests that grants only what its own permission set
 * holds. register writes a one-component registry file that names this class under the service's
 * default name and builds the registry from it. It then looks the instance up and adds a grant for
 * each activity passed in, so the code under test sees exactly those grants.
 */
package com.db.tradingplus.common.permission;

import java.io.File;
import java.nio.file.Files;

import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.system.RegistryImpl;

/**
 * The caller's GlobalPermissionsService for tests: grants what is in its permission set.
 */
public class GlobalPermissions implements GlobalPermissionsService {

    /**
     * Checked by isGranted and isDenied; register fills it only with grants.
     */
    private final PermissionSet permissions = new PermissionSet();

    public PermissionSet getPermissions() {
        return permissions;
    }

    public boolean isGranted(Activity activity) {
        return permissions.containsGrantFor(activity);
    }

    public boolean isDenied(Activity activity) {
        return permissions.containsDenyFor(activity);
    }

    /**
     * Starts a registry holding only this service, under its default name, granting the given
     * activities.
     */
    public static GlobalPermissions register(Activity[] granted) throws Exception {
        File config = File.createTempFile("registry", ".xml");
        config.deleteOnExit();
        // The one component is this class, registered under the service's default name.
        Files.writeString(config.toPath(), "<registry><component name=\"" + DEFAULT_NAME + "\" class=\""
                + GlobalPermissions.class.getName() + "\"/></registry>");
        // The property tells the registry which file to read; the finally clears it even if
        // construction fails.
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, config.getPath());
        try {
            // The constructed registry is not kept; the lookup below reads the service through
            // Registry.getInstance().
            new RegistryImpl();
        } finally {
            System.clearProperty(RegistryImpl.CONFIG_PROPERTY);
        }
        GlobalPermissions global = (GlobalPermissions) Registry.getInstance().lookup(DEFAULT_NAME);
        for (int i = 0; i < granted.length; i++) {
            // Each activity passed in becomes a GRANT permission on the instance that was looked
            // up.
            global.permissions.add(new Permission(granted[i], PermissionAction.GRANT));
        }
        return global;
    }
}
