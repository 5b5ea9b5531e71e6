/*
 * Pairs the id of a user whose report is wanted with the report text stored through setReport;
 * formatArguments shows only the id.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;

/**
 * Retrieve a report for User
 */

public class UserReportCommand  extends AbstractServerCommand{

	private static final long serialVersionUID = 1L;

	private String report;
	private String reportUserId;
	
	/**
	 * @return report
	 */
	public String getReport() {
		return report;
	}
	/**
	 * @param report
	 */
	public void setReport(String report) {
		this.report = report;
	}
	/**
	 * @return reportUserId
	 */
	public String getReportUserId() {
		return reportUserId;
	}
	/**
	 * @param reportUserId
	 */
	public void setReportUserId(String reportUserId) {
		this.reportUserId = reportUserId;
	}

	/**
	 * The report text is left out of the output, and an unset id prints as "reportUserId: null".
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("reportUserId: ");
		buf.append(reportUserId);
		return buf.toString();
	}
	
}
