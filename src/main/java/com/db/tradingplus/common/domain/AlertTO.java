/*
 * Serializable alert record with bean accessors; format builds a one-line log text from its fields
 * and toString gives a field dump through Stringifier.
 */
package com.db.tradingplus.common.domain;

import com.db.tradingplus.common.util.Stringifier;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AlertTO implements Serializable {

	public final static long serialVersionUID = 1;

	private String eventType;
	private String message;
	private String associatedId;
	private String userId;
	private String nodeId;
	private Date raisedTimeStamp;

	public AlertTO() {
	}

	public String getAssociatedId() {
		return associatedId;
	}

	public void setAssociatedId(String associatedId) {
		this.associatedId = associatedId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getRaisedTimeStamp() {
		return raisedTimeStamp;
	}

	public void setRaisedTimeStamp(Date raisedTimeStamp) {
		this.raisedTimeStamp = raisedTimeStamp;
	}

	public String format() {
		// A new formatter each call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared; times print in London time with the UK locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS zzz", Locale.UK);
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		// A null raisedTimeStamp prints the current time instead, and a null eventType or message
		// prints as "null".
		String string = "[" + dateFormat.format(raisedTimeStamp != null ? raisedTimeStamp : new Date()) + "] " + eventType + " - "
				+ message;
		// User and node are added only when non-empty, and the node only after a user: userId "u"
		// with nodeId "n" gives ", User: u@n", while an empty userId drops both.
		if (userId != null && !userId.equals("")) {
			string += ", User: " + userId;
			if (nodeId != null && !nodeId.equals("")) {
				string += "@" + nodeId;
			}
		}
		// associatedId is checked only for null, so an empty one still adds ", Id: ".
		if (associatedId != null) {
			string += ", Id: " + associatedId;
		}
		return string;
	}

	/**
	 * raisedTimeStamp is left out of this dump.
	 */
	public String toString() {
		Stringifier stringifier = new Stringifier(this);
		stringifier.add("eventType", eventType);
		stringifier.add("userId", userId);
		stringifier.add("nodeId", nodeId);
		stringifier.add("message", message);
		stringifier.add("associatedId", associatedId);
		return stringifier.toString();
	}

}
