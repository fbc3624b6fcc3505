/*
 * TextView that replaces its measured height with line height times an estimated line count, found
 * by dividing the text's drawn width by the usable width: the stored width less the parent's and
 * its own horizontal padding.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextView extends TextView {
	private float mWidth = 0;

	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Casts the context, so it must be an Activity; the display width is the default until
		// fixViewWidth replaces it.
		mWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	}

	public CustomTextView(Context context) {
		this(context, null, 0);
	}

	public void fixViewWidth(float width) {
		mWidth = width;
	}

	private float getMaxLineHeight(String text) {
		float screenWidth = mWidth;
		// Casts the parent to LinearLayout, so the view must sit directly in one.
		float marginFront = ((LinearLayout) getParent()).getPaddingLeft();
		float marginBack = ((LinearLayout) getParent()).getPaddingRight();
		screenWidth = screenWidth - marginFront - marginBack - getPaddingLeft() - getPaddingRight();
		float drawLen = getPaint().measureText(text);
		// Example: text 500px wide in 200px usable width gives ceil(2.5) = 3 lines, each descent
		// minus ascent tall.
		int lines = (int) Math.ceil(drawLen / screenWidth);
		float height = (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent) * lines;
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getLayout() == null)
			return;
		int height = (int) Math.ceil(getMaxLineHeight(getText().toString())) + getCompoundPaddingTop()
				+ getCompoundPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), height);
	}
}
