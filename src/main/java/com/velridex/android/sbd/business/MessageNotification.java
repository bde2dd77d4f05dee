/*
 * Serializable notice parsed from one JSON message entry, with its id, text, send date and read
 * flag; only the read flag can change afterwards.
 */
package com.velridex.android.sbd.business;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageNotification implements Serializable {

	private static final long serialVersionUID = -8146860924108781126L;
	private int accountMsgId;
	private String msgContent;
	private String sendDate;
	private int isLook;//是否已读

	/**
	 * optInt gives 0 for a missing accountMsgId or isLook, and optString gives an empty string for
	 * missing text.
	 */
	public MessageNotification(JSONObject jsonObj) {
		this.accountMsgId = jsonObj.optInt("accountMsgId");
		this.msgContent = jsonObj.optString("msgContent");
		this.sendDate = jsonObj.optString("sendDate");
		this.isLook = jsonObj.optInt("isLook");
	}

	public int getAccountMsgId() {
		return accountMsgId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getSendDate() {
		return sendDate;
	}

	public int getIsLook() {
		return isLook;
	}
	
	/**
	 * Changes the in-memory flag only; nothing is persisted here.
	 */
	public void setIsLook(int isLook) {
		this.isLook=isLook;
	}
}
