/*
 * Writes a permissions section into a buffer supplied by the caller, and the constructor writes
 * the section heading straight away. createReport pads every activity name to the longest one. It
 * reports each activity as true or false from isGranted, or as disabled when canSee rejects it.
 */
package com.db.tradingplus.common.clientadmin;

import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.Permissionable;

public class TPlusPermissionsReport extends AbstractReportGenerator {

    private Permissionable permissionable;

    private ReportBuffer reportBuffer;

    private Activity[] activities;

    /**
     * Only ever grows, so a second createReport call keeps the widest width seen so far.
     */
    private int padLen = 0;

    private char padchar = '.';

    public TPlusPermissionsReport(Permissionable permissionable, ReportBuffer reportBuffer, Activity activities[]) {
        this.permissionable = permissionable;
        this.reportBuffer = reportBuffer;
        this.activities = activities;
        this.reportBuffer.appendln().append(" [ Permissions ]").appendln().appendln();
    }

    public ReportBuffer createReport() {
        if (this.permissionable == null) {
            return this.reportBuffer.appendln(ReportBuffer.NULL_STRING);
        }
        // First pass finds the width: names of 5 and 9 characters give 9, so the shorter name gets
        // 4 dots.
        for (int i = 0; i < this.activities.length; i++) {
            padLen = Math.max(padLen, this.activities[i].toString().length());
        }
        for (int i = 0; i < this.activities.length; i++) {
            reportActivity(this.activities[i]);
        }
        return this.reportBuffer;
    }

    private void reportActivity(Activity activity) {
        this.reportBuffer.append(" ").appendAndPadToLengthWithChar(activity.toString(), padchar, padLen).append(" : ");
        if (this.permissionable.canSee(activity) == false) {
            // If the activity can not be seen, report it as disabled
            this.reportBuffer.appendln("disabled");
        } else {
            this.reportBuffer.appendln(String.valueOf(this.permissionable.isGranted(activity)));
        }
    }

}
