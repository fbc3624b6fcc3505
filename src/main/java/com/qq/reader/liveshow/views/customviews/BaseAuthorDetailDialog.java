package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;

import com.qq.reader.liveshow.custom.usercard.AuthorDetail;

/** A card for the room's author, filled from the AuthorDetail handed to it before it shows. */
public abstract class BaseAuthorDetailDialog extends BaseDialog {

	private AuthorDetail mAuthorDetail;

	public BaseAuthorDetailDialog(Activity activity, int theme) {
		super(activity, theme);
	}

	public AuthorDetail getAuthorDetail() {
		return mAuthorDetail;
	}

	public void setAuthorDetail(AuthorDetail authorDetail) {
		mAuthorDetail = authorDetail;
	}

	/** The author's name from the AuthorDetail handed in; null before one is. */
	public String getName() {
		return mAuthorDetail == null ? null : mAuthorDetail.getAuthorName();
	}

	/** The author's avatar address from the AuthorDetail handed in; null before one is. */
	public String getAvatarUrl() {
		return mAuthorDetail == null ? null : mAuthorDetail.getIcon();
	}
}
