/*
 * Carries one live hedge request and its outcome as a serializable bean. It holds the client and
 * liquidity-usage client keys, the quoted rate, the trade currency and the bank amount, then
 * whether the hedge was accepted, with the accepted rate or a reject reason. Fields are written
 * and read only through plain accessors with no checks, and toString joins them all into one line.
 */
package com.db.tradingplus.common.acceptlivehedge;

import com.db.tradingplus.common.domain.Ccy;
import com.db.tradingplus.common.domain.FxRate;
import com.db.tradingplus.common.domain.pk.ClientPK;

import java.io.Serializable;

public class LiveHedgeTO implements Serializable {

	/**
	 * Explicit serialVersionUID, so serialized copies keep matching this class across recompiles
	 * as long as its fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private FxRate      rateTO;
	private ClientPK clientPk;
	private ClientPK liquidityUsageClientPk;
	/**
	 * Defaults to false until setAccepted is called, so a fresh object reads as not accepted.
	 */
	private boolean     accepted;
	private String      rejectReason;
	private FxRate      acceptedRateTO;	
	private Ccy         tradeCcy;
	
	/**
	 * Primitive double defaulting to 0.0, so an unset amount cannot be told apart from a real
	 * zero.
	 */
	private double bankAmount;

	public boolean isAccepted() {
		return accepted;
	}
	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}
	public FxRate getAcceptedRateTO() {
		return acceptedRateTO;
	}
	public void setAcceptedRateTO(FxRate acceptedRateTO) {
		this.acceptedRateTO = acceptedRateTO;
	}
	/**
	 * @return Returns the liquidityUsageClientPk.
	 */
	public ClientPK getLiquidityUsageClientPk() {
		return liquidityUsageClientPk;
	}
	/**
	 * @param liquidityUsageClientPk The liquidityUsageClientPk to set.
	 */
	public void setLiquidityUsageClientPk(ClientPK liquidityUsageClientPk) {
		this.liquidityUsageClientPk = liquidityUsageClientPk;
	}
	/**
	 * @return Returns the rate.
	 */
	public FxRate getRateTO() {
		return rateTO;
	}
	/**
	 * @param rateTO The rate to set.
	 */
	public void setRateTO(FxRate rateTO) {
		this.rateTO = rateTO;
	}
	/**
	 * @return Returns the clientPK.
	 */
	public ClientPK getClientPk() {
		return this.clientPk;
	}
	/**
	 * @param clientPK The clientPK to set.
	 */
	public void setClientPk(ClientPK clientPK) {
		this.clientPk = clientPK;
	}
	/**
	 * @return Returns the tradeCcy.
	 */
	public Ccy getTradeCcy() {
		return tradeCcy;
	}
	/**
	 * @param tradeCcy The tradeCcy to set.
	 */
	public void setTradeCcy(Ccy tradeCcy) {
		this.tradeCcy = tradeCcy;
	}
	/**
	 * @return bankAmount
	 */
	public double getBankAmount() {
		return this.bankAmount;
	}
	/**
	 * @param bankAmount The amount to set.
	 */
	public void setBankAmount(double bankAmount) {
		this.bankAmount = bankAmount;
	}
	public String getRejectReason() {
		return rejectReason;
	}
	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}
	
	/**
	 * Labels mix ": " and "=" as written, the client key is labelled clientId, and null fields
	 * show as the text null.
	 */
	public String toString() {
		return new StringBuffer()
		.append("clientId: ")
		.append(this.clientPk)
		.append(", liquidityUsageClientPk: ")
		.append(this.liquidityUsageClientPk)
		.append(", tradeCcy=")
		.append(this.tradeCcy)
		.append(", bankAmount=")
		.append(this.bankAmount)
		.append(", accepted: ")
		.append(this.accepted)
		.append(", rejectReason: ")
		.append(this.rejectReason)
		.append(", rateTO: ")
		.append(this.rateTO)
		.append(", acceptedRateTO: ")
		.append(this.acceptedRateTO)
		.toString();
	}
}
