/*
 * Carries an array of live hedge objects together with one accept flag. A caller fills both
 * through the setters, and formatArguments renders them as named values. The array is stored and
 * returned as the same reference, so changes made through any holder of it show up here.
 */
package com.db.tradingplus.common.command.acceptlivehedge;

import com.db.tradingplus.common.acceptlivehedge.LiveHedgeTO;
import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.util.Stringifier;

/**
 * Represents a command to accept a live hedge
 */
public class AcceptLiveHedgeCommand extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;
	private LiveHedgeTO[] liveHedgeTO;
	/**
	 * Defaults to false until setAccepted is called, so this one flag carries both the accept and
	 * the reject answer.
	 */
	private boolean accepted;
	/**
	 * @return hedges
	 */
	public LiveHedgeTO[] getHedges() {
		return liveHedgeTO;
	}
	/**
	 * @param hedges
	 */
	public void setHedges(LiveHedgeTO[] hedges) {
		this.liveHedgeTO = hedges;
	}
	/**
	 * @return isAccepted
	 */
	public boolean isAccepted() {
		return accepted;
	}
	/**
	 * @param accepted
	 */
	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	/**
	 * @see AbstractServerCommand#formatArguments()
	 */
	public String formatArguments() {
		Stringifier stringifier = new Stringifier(this);
		
		stringifier.add("accepted", accepted);
		// Only the flag and the hedge array are rendered, and the flag comes first; with no hedges
		// set, the array reference passed on is null.
		stringifier.add("liveHedges", liveHedgeTO);
		
		return stringifier.toString();
	}

}
