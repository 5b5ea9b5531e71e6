/*
 * Checks how a user's grants layer over its client's and over the global permissions. A @Before
 * step registers global permissions that grant FX and ties the user to a client. A grant on the
 * client shows through to the user without being stored on it, and a user deny overrides it.
 * Activities outside the global set can't be granted, and a client can't deny.
 */
package com.db.tradingplus.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.ActivityAccessException;
import com.db.tradingplus.common.permission.GlobalPermissions;
import com.db.tradingplus.common.permission.TPlusActivity;

/**
 * Clients and users granted and denied activities, within what the global permissions show.
 */
public class TPlusUserTest {

    private final TPlusClient client = new TPlusClient();
    private final TPlusUser user = new TPlusUser();

    /**
     * Registering anew before each test gives every test the same global grants.
     */
    @Before
    public void globalPermissions() throws Exception {
        GlobalPermissions.register(new Activity[] {TPlusActivity.FX});
        user.setClient(client);
    }

    @Test
    public void userInheritsClientGrantsUntilDenied() throws Exception {
        // Nothing is granted yet, on the client or on the user.
        assertFalse(user.isGranted(TPlusActivity.FX_ACCESS));
        client.grant(TPlusActivity.FX_ACCESS);
        assertTrue(user.isGranted(TPlusActivity.FX_ACCESS));
        // The inherited grant is not stored on the user.
        assertEquals(0, user.getPermissions().size());
        user.deny(TPlusActivity.FX_ACCESS);
        assertTrue(user.isDenied(TPlusActivity.FX_ACCESS));
        assertFalse(user.isGranted(TPlusActivity.FX_ACCESS));
        // Granting after a deny makes the activity granted again and leaves no stored permission
        // on the user.
        user.grant(TPlusActivity.FX_ACCESS);
        assertTrue(user.isGranted(TPlusActivity.FX_ACCESS));
        assertEquals(0, user.getPermissions().size());
        // The copy of the user is not denied either.
        assertFalse(new TPlusUser(user).isDenied(TPlusActivity.FX_ACCESS));
    }

    @Test
    public void activitiesOutsideTheGlobalPermissionsAndClientDeniesAreRefused() throws Exception {
        // The global set grants only FX, so the client cannot see FXO access.
        assertFalse(client.canSee(TPlusActivity.FXO_ACCESS));
        try {
            user.grant(TPlusActivity.FXO_ACCESS);
            fail("FXO is not granted globally");
        } catch (ActivityAccessException expected) {
        }
        try {
            // Clients can only grant; a deny throws.
            client.deny(TPlusActivity.FX_ACCESS);
            fail("clients only grant");
        } catch (ActivityAccessException expected) {
        }
    }
}
