/*
 * Carries a command's action code, a parameter string and a sender profile, and serializes them to
 * JSON. toJsonString puts the action and parameters into an outer object. It builds the profile
 * fields into a second object, then stores that object as a string under userProfile.
 */
package com.qq.reader.liveshow.model.im.command.impl;

import com.qq.reader.liveshow.model.im.command.ICommand;
import com.qq.reader.liveshow.model.im.message.SenderProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class Command extends ICommand {

	private String mPararms;
	private SenderProfile mSenderProfile;

	/**
	 * Starts with an empty profile, so toJsonString can read it without a null check unless
	 * setSenderProfile later stores null.
	 */
	public Command() {
		mSenderProfile = new SenderProfile();
	}

	public String getPararms() {
		return mPararms;
	}

	public void setPararms(String params) {
		this.mPararms = params;
	}

	public SenderProfile getSenderProfile() {
		return mSenderProfile;
	}

	public void setSenderProfile(SenderProfile senderProfile) {
		mSenderProfile = senderProfile;
	}

	@Override
	public String toString() {
		return "action = " + getAction() + "   params = " + getPararms();
	}

	public String toJsonString() throws JSONException {
		JSONObject json2 = new JSONObject();
		json2.put("userAction", getAction());
		json2.put("actionParam", getPararms());
		JSONObject json1 = new JSONObject();
		json1.put("UserId", getSenderProfile().getId());
		json1.put("NickName", getSenderProfile().getNickName());
		json1.put("HeadIcon", getSenderProfile().getAvatar());
		json1.put("AuthorId", getSenderProfile().getAuthorId());
		json1.put("UserLevel", getSenderProfile().getPermissionsLevel());
		json1.put("VipLevel", getSenderProfile().getVipLevel());

		// Stores the profile as an escaped JSON string rather than a nested object, so a reader
		// must parse userProfile a second time.
		json2.put("userProfile", json1.toString());
		return json2.toString();
	}

}
