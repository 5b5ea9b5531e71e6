/*
 * Registers FX as the activity and gives the client access to FX, then renders client and user
 * reports and checks their lines by text. The @Before method sets the client's id, name and grant
 * again before each test. The user report shows a permission taken from the client next to one
 * denied to the user, and the FXO line reads disabled in both reports.
 */
package com.db.tradingplus.common.clientadmin;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.db.tradingplus.common.entity.TPlusClient;
import com.db.tradingplus.common.entity.TPlusUser;
import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.GlobalPermissions;
import com.db.tradingplus.common.permission.TPlusActivity;

/**
 * Client and user reports, lines ending in '#', as the client admin screens show them.
 */
public class ReportTest {

    private final TPlusClient client = new TPlusClient();

    @Before
    public void client() throws Exception {
        GlobalPermissions.register(new Activity[] {TPlusActivity.FX});
        client.setClientId("C1");
        client.setFullName("Client One");
        client.grant(TPlusActivity.FX_ACCESS);
    }

    @Test
    public void clientReportListsDetailsPermissionsAndUsers() {
        TPlusClientReport report = new TPlusClientReport(client);
        report.setUserIDs(new String[] {"u1", "u2"});
        String text = report.createReport().toString();
        // Passing the text as the message prints the whole report when an assertion fails.
        assertTrue(text, text.startsWith("[ Report created on "));
        assertTrue(text, text.contains("# [ Client Details ]##"));
        assertTrue(text, text.contains(" Full Name.... : Client One#"));
        assertTrue(text, text.contains(" Client ID.... : C1#"));
        assertTrue(text, text.contains(" FX/Access................ : true#"));
        assertTrue(text, text.contains(" FXO/Access............... : disabled#"));
        // The user ids follow the users header, each ending in '#'.
        assertTrue(text, text.endsWith("# [ Users ]#u1#u2#"));
        // A null client still produces a report, and it ends in "null#".
        assertTrue(new TPlusClientReport(null).createReport().toString().endsWith("]##null#"));
    }

    @Test
    public void userReportShowsInheritedAndDeniedPermissions() throws Exception {
        TPlusUser user = new TPlusUser();
        user.setUserId("u1");
        user.setClient(client);
        // FX_TERMS is denied on the user only. FX_ACCESS is never set on the user, so its true
        // comes from the client's grant.
        user.deny(TPlusActivity.FX_TERMS);
        String text = new TPlusUserReport(user).createReport().toString();
        assertTrue(text, text.contains(" User ID.......................... : u1#"));
        assertTrue(text, text.contains(" Client ID........................ : C1#"));
        assertTrue(text, text.contains(" FX/Access................ : true#"));
        assertTrue(text, text.contains(" FX/Terms................. : false#"));
        assertTrue(text, text.contains(" FXO/Access............... : disabled#"));
    }
}
