/*
 * Tests how a user's permission checks combine client grants, role grants and denies, and that
 * permissions, activities and roles keep their identity when copied or rebuilt. The first test
 * changes one user step by step and checks each state; the second compares copies with the
 * constants.
 */
package com.db.tradingplus.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.db.tradingplus.common.util.AssertionException;
import com.db.tradingplus.common.util.Utilities;

/**
 * A user's permissions from client grants, roles and denies, and permissions sent over the wire.
 */
public class UserPermissionsTest {

    private static final Permission TRADE = new Permission(TPlusActivity.FX_ACCESS, PermissionAction.GRANT);
    private static final Permission TERMS = new Permission(TPlusActivity.FX_TERMS, PermissionAction.GRANT);

    @Test
    public void grantedThroughClientAndRoleUnlessDenied() {
        Role trader = new Role("trader", false, "FX trader").grant(TRADE).grant(TERMS);
        UserPermissions user = new UserPermissions(new ClientPermissions().grant(TRADE).grant(TERMS));
        // The deny on TERMS is expected to win over both the client's and the role's grant of it.
        user.grant(trader).addDeny(TERMS);
        assertTrue(user.isGranted(TRADE));
        assertFalse(user.isGranted(TERMS));
        // Only TRADE is listed, so a denied permission drops out of the granted set.
        assertArrayEquals(new Permission[] {TRADE}, user.getGrantedPermissions());
        // The queried Role differs in its flag and description, so a role is expected to match by
        // name alone.
        assertTrue(user.isGranted(new Role("trader", true, null)));
        user.revoke(trader);
        // The client still grants TRADE, yet it is no longer granted: a permission needs a role's
        // grant as well as the client's.
        assertFalse(user.isGranted(TRADE));
        assertEquals(0, new RoleSet().add(trader).remove(trader).size());
        try {
            // A null permission must be rejected with AssertionException, not answered false.
            user.isGranted((Permission) null);
            fail("null permission");
        } catch (AssertionException expected) {
        }
    }

    @Test
    public void permissionsAndActivitiesTravel() {
        Permission sent = (Permission) Utilities.copy(TRADE);
        assertEquals(TRADE, sent);
        // The copy keeps the very same GRANT constant, so identity checks on the action still
        // work.
        assertSame(PermissionAction.GRANT, sent.getAction());
        Activity activity = (Activity) Utilities.copy(TPlusActivity.FX_TERMS);
        assertSame(TPlusActivity.FX_TERMS, activity);
        assertTrue(TPlusActivity.isCore(activity));
        // A role rebuilt from its transfer object must keep its grants.
        Role rebuilt = Role.createRole(new Role("trader", false, null).grant(TRADE).createRoleTO());
        assertTrue(rebuilt.isGranted(TRADE));
    }
}
