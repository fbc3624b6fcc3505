/*
 * ScrollView that forwards every scroll change to one ScrollListener and also reports a direction
 * worked out from the previous vertical offset.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

public class ListeningScrollView2 extends ScrollView {
	private int lastScrollY = -1;// 定义一个变量，记录之前的滑动位置
	private ScrollListener listener;

	public interface ScrollListener {
		/**
		 * 监听滑动偏移量
		 */
		public void onScrolled(int l, int t, int oldl, int oldt);

		/**
		 * 监听滑动方向（参考常量）
		 */
		public void onScrollDirectionChanged(int scrollDirection);
	}

	public static final int SCROLL_UP = 1;// 上滑
	public static final int SCROLL_DOWN = 2;// 下滑

	public ListeningScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListeningScrollView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 调用一个滑动监听的函数，将l,t,oldl,oldt以及滑动方向传递过去
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 调用ScrollListener回调的onScrolled()函数
		listener.onScrolled(l, t, oldl, oldt);
		// 根据滑动位置判断上滑还是下滑
		Log.i("TAG", "t = " + t + "; oldt = " + oldt);
		// Example: lastScrollY 120 and t 150 report SCROLL_UP; the first change, while lastScrollY
		// is still -1, and an unchanged t both report SCROLL_DOWN.
		if (lastScrollY != -1 && t > lastScrollY) {
			listener.onScrollDirectionChanged(ListeningScrollView2.SCROLL_UP);
		} else {
			listener.onScrollDirectionChanged(ListeningScrollView2.SCROLL_DOWN);
		}
		lastScrollY = t;
	}

	/**
	 * 设置滑动事件库监听
	 */
	public void setOnScrollChangeListener(ScrollListener listener) {
		// Must be called before the view first scrolls, since onScrollChanged calls the listener
		// without a null check.
		this.listener = listener;
	}
}
