/*
 * Abstract room-dialog helper that holds a room id, name and avatar URL through plain accessors
 * and keeps the state-change control so a back press can report onward.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.AbsRoomDialogHelper;

public abstract class BaseLiveEndFrame extends AbsRoomDialogHelper {
	private int mRoomId;
	private String mName;
	private String mAvatarUrl;
	private LiveEnterRoomDialog.LiveRoomStateChangeControl mCallback;
	
	public BaseLiveEndFrame(LiveEnterRoomDialog.LiveRoomStateChangeControl control,
			Activity activity, ViewGroup root) {
		super(control, activity, root);
		// Kept here so onBackPressed can reach the control; it may be null, which the back handler
		// checks.
		mCallback = control;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}
	
	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl;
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
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(mCallback != null) {
			// After the base back handling, reports step 7 with no extra data to the control.
			mCallback.doNextStep(7, null);
		}
	}
}
