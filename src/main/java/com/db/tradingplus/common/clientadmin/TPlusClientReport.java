/*
 * Renders one client as a text report in a ReportBuffer. The constructor writes a timestamp and a
 * heading, and createReport then adds the client fields, a permissions section and a users
 * section. The permissions section comes from a TPlusPermissionsReport that writes into this same
 * buffer, so the section order follows the call order in reportClientDetails. User IDs show only
 * if setUserIDs is called before createReport, and each further createReport call appends all the
 * sections again.
 */
package com.db.tradingplus.common.clientadmin;

import com.db.tradingplus.common.entity.TPlusClient;
import com.db.tradingplus.common.permission.TPlusActivity;

public class TPlusClientReport extends AbstractReportGenerator {

    private TPlusClient client;

    private ReportBuffer reportBuffer;

    private String[] userIDs;

    public TPlusClientReport(TPlusClient client) {
        this.client = client;
        this.reportBuffer = new ReportBuffer(createPrintoutDatestamp());
        this.reportBuffer.appendln().append(" [ Client Details ]").appendln().appendln();
    }

    public ReportBuffer createReport() {
        // A null client leaves only the header followed by a single null line.
        if (this.client == null) {
            return this.reportBuffer.appendln(ReportBuffer.NULL_STRING);
        }
        reportClientDetails(this.client);
        reportUsers();
        return this.reportBuffer;
    }

    private void reportClientDetails(TPlusClient client) {
        // The longest label, 14 characters, sets the pad width so the colons line up; " Fax" gets
        // 10 dots.
        String longest = " Email Address";
        int padLen = longest.length();
        char padchar = '.';
        this.reportBuffer.appendAndPadToLengthWithChar(" Full Name", padchar, padLen).append(" : ").appendln(client.getFullName());
        this.reportBuffer.appendAndPadToLengthWithChar(" Short Name", padchar, padLen).append(" : ").appendln(client.getShortName());
        // Optional contact fields print as empty text when null rather than as the word null.
        this.reportBuffer.appendAndPadToLengthWithChar(" Address", padchar, padLen).append(" : ").appendln(client.getAddress() == null ? "" : client.getAddress());
        this.reportBuffer.appendAndPadToLengthWithChar(" Telephone", padchar, padLen).append(" : ").appendln(client.getTelephone() == null ? "" : client.getTelephone());
        this.reportBuffer.appendAndPadToLengthWithChar(" Fax", padchar, padLen).append(" : ").appendln(client.getFax() == null ? "" : client.getFax());
        this.reportBuffer.appendAndPadToLengthWithChar(" Client ID", padchar, padLen).append(" : ").appendln(client.getClientId());
        this.reportBuffer.appendAndPadToLengthWithChar(" Client Type", padchar, padLen).append(" : ").appendln(client.getClientType());
        this.reportBuffer.appendAndPadToLengthWithChar(longest, padchar, padLen).append(" : ").appendln(client.getEmailAddress() == null ? "" : client.getEmailAddress());
        this.reportBuffer.appendAndPadToLengthWithChar(" Enabled", padchar, padLen).append(" : ").appendln(client.isEnabled());
        new TPlusPermissionsReport(client, this.reportBuffer, TPlusActivity.clientRelated()).createReport();
        this.reportBuffer.appendln().appendln();
    }

    private void reportUsers() {
        this.reportBuffer.appendln().appendln(" [ Users ]");
        // Only a null array counts as missing; an empty array prints the heading with no lines and
        // no None found.
        if (hasUserIDs()) {
            this.reportBuffer.appendAsLines(getUserIDs()); 
        } else {
            this.reportBuffer.appendln(" None found");
        }
    }

    private boolean hasUserIDs() {
        return this.userIDs != null;
    }

    private String[] getUserIDs() {
        return this.userIDs;
    }

    public void setUserIDs(String[] userIDs) {
        this.userIDs = userIDs;
    }

}
