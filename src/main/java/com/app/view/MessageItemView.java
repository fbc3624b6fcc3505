/*
 * Row view for the message list: it inflates its layout into itself, keeps the avatar, time, title
 * and notice children, and exposes setters that write straight to them.
 */
package com.app.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.ImageLoader;
import com.ixlefen.authorapp.R;

/**
 * 信息列表的item view
 */
public class MessageItemView extends RelativeLayout {

	private Context context;
	private AvatarImage avatarView;
	private TextView timeView;
	private TextView titleView;
	private TextView noticeView;

	public MessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Kept for initViews and for setImage, which passes it to ImageLoader.
		this.context = context;
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		// Inflating with this attached as root returns this view, so the lookups below search the
		// freshly inflated children.
		RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_messgae_item, this);

		avatarView = (AvatarImage) rootView
				.findViewById(R.id.ai_message_image);
		timeView = (TextView) rootView.findViewById(R.id.tv_message_time);
		titleView = (TextView) rootView.findViewById(R.id.tv_message_title);
		noticeView = (TextView) rootView.findViewById(R.id.tv_message_notice);
	}

	/**
	 * 设置图片
	 */
	public void setImage(@DrawableRes int resId) {

		// The avatar is filled through ImageLoader from a drawable resource id rather than set on
		// the view directly.
		ImageLoader.loadImage(context, resId, avatarView);
	}

	public void setTime(String time) {

		timeView.setText(time);
	}

	public void setTitle(String title) {

		titleView.setText(title);
	}

	public void setNotice(String notice){
		noticeView.setText(notice);
	}
}
