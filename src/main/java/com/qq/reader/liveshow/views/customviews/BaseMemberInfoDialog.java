/*
 * Abstract BaseDialog holding a room id, name, avatar URL, user id and MemberDetail, each set and
 * read through plain accessors, plus a lookup of the current user's id.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;

import com.qq.reader.liveshow.custom.usercard.MemberDetail;
import com.qq.reader.liveshow.model.MySelfInfo;

public abstract class BaseMemberInfoDialog extends BaseDialog {
	private int mRoomId;
	private String mName;
	private String mAvatarUrl;
	private String mUserId;
	private MemberDetail mMemberDetail;
	
	public BaseMemberInfoDialog(Activity activity, int theme) {
		super(activity, theme);
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}
	
	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl;
	}
	
	public MemberDetail getMemberDetail() {
		return mMemberDetail;
	}
	
	public void setMemberDetail(MemberDetail memberDetail) {
		mMemberDetail = memberDetail;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public int getRoomId() {
		return mRoomId;
	}
	
	public void setRoomId(int roomId) {
		mRoomId = roomId;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	/**
	 * Not stored in the dialog: read on each call from the MySelfInfo singleton, unlike getUserId,
	 * which returns the value set on this instance.
	 */
	public String getMyId() {
		return MySelfInfo.getInstance().getId();
	}
	
	public void setUserId(String userId) {
		mUserId = userId;
	}
}
