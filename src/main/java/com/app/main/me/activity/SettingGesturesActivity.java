/*
 * Collects a gesture pattern twice, and when both drawings match it stores the pattern as the
 * gesture password and closes. The drawing view's listener drives a two-step state held in
 * isFirstInput and firstPattern: the first valid drawing is kept and shown on the lock indicator,
 * and the second is compared against it. A toolbar button added after the first drawing returns
 * the flow to the first step. On success the pattern and login flags are written to the
 * PERSISTENT_DATA preferences, and an event carrying the page type is posted before the screen
 * finishes.
 */
package com.app.main.me.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.gestures.GestureContentView;
import com.app.view.gestures.GestureDrawline;
import com.app.view.gestures.LockIndicator;
import com.ixlefen.authorapp.R;

import com.app.utils.prefs.PreferenceUtils;
/**
 * 绑定手势密码界面
 */
public class SettingGesturesActivity extends ActivityBase {
	/** 图案密码的容器 */
	private FrameLayout gestureContainer;

	/** 图案密码 */
	private GestureContentView gestureContentView;

	/** 是否为第一次绘制 */
	private boolean isFirstInput = true;

	/** 提示文本 */
	private TextView tipText;
	/**
	 * Pattern accepted on the first step; the second drawing must equal it, and this is the value
	 * saved as the password.
	 */
	private String firstPattern = null;

    private LockIndicator lockIndicator;
	/**
	 * Read from the "Switch" intent extra; when true, a successful setup also stores the
	 * switch-gestures flag.
	 */
	private boolean isSwitchGestures;
	/**
	 * Read from the "type" intent extra and sent back unchanged as the payload of the success
	 * event.
	 */
	private String pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gestures);

        // If reading the extras throws, the exception is dropped and both fields keep their
        // defaults, false and null.
        try {
        	
	        isSwitchGestures = getIntent().getBooleanExtra("Switch", false);
	        pageType = getIntent().getStringExtra("type");
			
		} catch (Exception e) {
		}
        shadowView =  findViewById(R.id.toolbar_shadow);
        dividerView =  findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(shadowView,dividerView);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("设置手势密码");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the drawing view's children and drops the reference once the activity is
        // destroyed.
        gestureContentView.removeAllViews();
        gestureContentView = null;
    }


    private CustomToolBar toolbar;
    private View             shadowView;
    private View             dividerView;

	private void initViews() {

		lockIndicator = findViewById(R.id.lock_indicator);
		tipText = findViewById(R.id.text_tip);
		gestureContainer = findViewById(R.id.gesture_container);
		// 创建展示解锁手势的view
		gestureContentView = new GestureContentView(this, false, "", new GestureDrawline.OnPatternListener() {
			
			@Override
			public void onPatternDrawn(String pattern) {
				// A too-short drawing on the first step shows a red hint, clears the board and
				// returns, so the step does not advance. On the second step a short drawing is not
				// rejected here; it falls through to the comparison, where it can never equal the
				// stored first pattern, whose length is at least 4.
				if (!isValidPattern(pattern) && isFirstInput) {
					tipText.setText(Html.fromHtml("<font color='#FF7474'>"
							+ "最少链接4个点, " + "请重新输入" + "</font>"));
					gestureContentView.resetAfter(0);
					return;
				} else if (isValidPattern(pattern)) {
					tipText.setText(getString(R.string.setup_gesture_pattern_again));
				}

				if (isFirstInput) {
					// 存储第一次绘制值
					firstPattern = pattern;
					setPattern(pattern);
					gestureContentView.resetAfter(0);
					// The reset action is installed after the first drawing; it puts the flow back
					// on the first step and empties the indicator, and firstPattern is then
					// overwritten by the next first drawing.
					toolbar.setRightText1Title("重置");
					toolbar.setRightText1OnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isFirstInput = true;
							setPattern("");
							tipText.setText(getString(R.string.setup_gesture_pattern));
							
						}
					});
				} else {
					// For example, a first pattern "1235" followed by "1235" is saved; "1236"
					// shows the mismatch hint and leaves isFirstInput false, so the next drawing
					// is again compared with "1235".
					if (pattern.equals(firstPattern)) {
						
						if (isSwitchGestures) {
							PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SWITCH_GESTURES.toString(), true);
						}
						
						PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), true); //手势密码登录统一true
						
						PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.PSW.toString(), firstPattern);
						
						ToastHelper.showToast("手势密码设置成功");
						gestureContentView.resetAfter(0);
						// Posts an event with code 28759 whose payload is pageType, which is null
						// when the extra was absent.
						de.greenrobot.event.EventBus.getDefault().post( new EventBusType<String>( 28759 , pageType));
						finish();
					} else {
						tipText.setText(Html.fromHtml("<font color='#FF7474'>"
								+ "与上一次绘制不一致，请重新绘制" + "</font>"));
						// 左右移动动画
						Animation shakeAnimation = AnimationUtils.loadAnimation(
								SettingGesturesActivity.this, R.anim.shake);
						tipText.startAnimation(shakeAnimation);
						// 保持绘制的线，1.3秒后清除
						gestureContentView.resetAfter(1300);
					}
				}
				// Reached on every path that does not return early, so any accepted first drawing
				// or any second drawing leaves the flow on the second step.
				isFirstInput = false;
				
			}
			@Override
			public void onVerifyFailure() {
				
			}
			@Override
			public void onVerifySuccess() {
				
			}
		});
		// 设置手势解锁显示到哪个布局里面
		gestureContentView.setParentView(gestureContainer);
		// Starts with an empty indicator before anything is drawn.
		setPattern("");
	}

	private void setPattern(String pattern) {
		lockIndicator.setPath(pattern);
	}

	/**
	 * 检查输入的Pattern是否有效（至少4个点）
	 */
	private boolean isValidPattern(String pattern) {
		// Checks string length only: null or empty fails, "123" (3) fails and "1234" (4) passes.
		return !TextUtils.isEmpty(pattern) && pattern.length() >= 4;
	}
}
