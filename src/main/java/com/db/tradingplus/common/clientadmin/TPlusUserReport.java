/*
 * Renders one user as a text report. The constructor starts a ReportBuffer with a timestamp.
 * createReport then adds a heading, the user's fields as padded label lines and the user-related
 * permissions section from TPlusPermissionsReport, all in the same buffer.
 */
package com.db.tradingplus.common.clientadmin;

import com.db.tradingplus.common.entity.TPlusUser;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.permission.TPlusActivity;

public class TPlusUserReport extends AbstractReportGenerator {
    // Logger
    Log log = LogFactory.getLog(this.getClass());

    private TPlusUser user;

    private ReportBuffer reportBuffer;

    public TPlusUserReport(TPlusUser user) {
        this.user = user;
        this.reportBuffer = new ReportBuffer(createPrintoutDatestamp());
    }

    public ReportBuffer createReport() {
        // The heading is written here rather than in the constructor, so calling createReport
        // twice repeats the heading, the details and the permissions.
        this.reportBuffer.appendln().appendln("[ User Details ]").appendln().appendln();
        reportDetails();
        return this.reportBuffer;
    }

    private void reportDetails() {
        // This label only sizes the padding at 34 characters and is never printed; " Fax"
        // therefore gets 30 dots.
        String longest = " FXO Terms And Conditions Accepted";
        int padLen = longest.length();
        char padchar = '.';
        this.reportBuffer.appendAndPadToLengthWithChar(" Client ID", padchar, padLen).append(" : ").appendln(this.user.getClientId());
        this.reportBuffer.appendAndPadToLengthWithChar(" User ID", padchar, padLen).append(" : ").appendln(this.user.getUserId());
        // First and last name, both telephones and fax print as empty text when null rather than
        // as the word null.
        this.reportBuffer.appendAndPadToLengthWithChar(" First Name", padchar, padLen).append(" : ").appendln(this.user.getFirstName() == null ? "" : this.user.getFirstName());
        this.reportBuffer.appendAndPadToLengthWithChar(" Last Name", padchar, padLen).append(" : ").appendln(this.user.getLastName() == null ? "" : this.user.getLastName());
        this.reportBuffer.appendAndPadToLengthWithChar(" Email Address", padchar, padLen).append(" : ").appendln(this.user.getEmailAddress());
        this.reportBuffer.appendAndPadToLengthWithChar(" Telephone 1", padchar, padLen).append(" : ").appendln(this.user.getTelephone1() == null ? "" : this.user.getTelephone1());
        this.reportBuffer.appendAndPadToLengthWithChar(" Telephone 2", padchar, padLen).append(" : ").appendln(this.user.getTelephone2() == null ? "" : this.user.getTelephone2());
        this.reportBuffer.appendAndPadToLengthWithChar(" Fax", padchar, padLen).append(" : ").appendln(this.user.getFax() == null ? "" : this.user.getFax());
        this.reportBuffer.appendAndPadToLengthWithChar(" Call Wrapper Timeout", padchar, padLen).append(" : ").appendln(this.user.getCallWrapperTimeout());
        // A missing P & L cutoff time is shown as 0 rather than as empty text.
        this.reportBuffer.appendAndPadToLengthWithChar(" P & L Cutoff Time", padchar, padLen).append(" : ").appendln(this.user.getPAndLCutoffTime() == null ? "0" : this.user.getPAndLCutoffTime());
        this.reportBuffer.appendAndPadToLengthWithChar(" Language Code", padchar, padLen).append(" : ").appendln(this.user.getLanguageCode());
        this.reportBuffer.appendAndPadToLengthWithChar(" Internal", padchar, padLen).append(" : ").appendln(this.user.isInternal());
        this.reportBuffer.appendAndPadToLengthWithChar(" Authentication Type", padchar, padLen).append(" : ").appendln(this.user.getAuthType());
        this.reportBuffer.appendAndPadToLengthWithChar(" Send Password", padchar, padLen).append(" : ").appendln(this.user.isSendPassword());
        this.reportBuffer.appendAndPadToLengthWithChar(" Send Email", padchar, padLen).append(" : ").appendln(this.user.isSendEmail());
        this.reportBuffer.appendAndPadToLengthWithChar(" Enabled", padchar, padLen).append(" : ").appendln(this.user.isEnabled());
        // Two line markers separate the details from the permissions heading, which
        // TPlusPermissionsReport's constructor writes.
        this.reportBuffer.appendln().appendln();
        // Only user-related activities are listed, and the section lands after the details in this
        // same buffer.
        new TPlusPermissionsReport(this.user, this.reportBuffer, TPlusActivity.userRelated()).createReport();
    }

}
