/*
 * Pairs the id of a client whose report is wanted with the report text that setReport stores. The
 * two fields are independent, and no code here links them.
 */
package com.db.tradingplus.common.command.clientadmin;

import com.db.tradingplus.common.command.AbstractServerCommand;

/**
 * Retrieve a report for Client
 */
public class ClientReportCommand  extends AbstractServerCommand{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setReport is called, and formatArguments leaves it out.
	 */
	private String report;
	
	private String reportClientId;
	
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
	 * @return reportClientId
	 */
	public String getReportClientId() {
		return reportClientId;
	}
	/**
	 * @param reportClientId
	 */
	public void setReportClientId(String reportClientId) {
		this.reportClientId = reportClientId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.db.tradingplus.common.command.AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		StringBuffer buf = new StringBuffer();
		buf.append("reportClientId: ");
		// An unset id prints as "reportClientId: null".
		buf.append(reportClientId);
		return buf.toString();
	}
	
}
