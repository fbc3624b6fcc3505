/*
 * ProgressBar that paints its progress as a white percentage string centred over the bar;
 * setProgress refreshes the string and onDraw draws it after the bar itself.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * @Description 自定义ProgressBar,带文本显示.
 * @File MyProgressBar.java
 */
public class MyProgressBar extends ProgressBar {

	private Paint paint;// 画笔对象
	private String text;// 要显示的文本

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		setTextProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 获取要显示的文本长和宽，目的是获取到中间位置
		 */
		Rect rect = new Rect();
		// Text bounds are measured from the baseline origin, so subtracting their centre from the
		// view centre puts the middle of the text, not its baseline, at the centre.
		paint.getTextBounds(this.text, 0, this.text.length(), rect);
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.paint);
	}

	/**
	 * 初始化画笔 用于绘制文别 颜色为白色
	 */
	private void initPaint() {
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	/**
	 * 计算要显示的文本
	 * 
	 * @param progress
	 *            根据不同的progress获取不同的文本 如：0% 10% 20%
	 */
	private void setTextProgress(int progress) {

		// Truncates toward zero: progress 30 of max 200 gives 15%, and 199 of 200 gives 99% rather
		// than 100%.
		String number = String.valueOf((int) (progress * 1.0f / getMax()
				* 100));
		this.text = number + "%";
	}
}
