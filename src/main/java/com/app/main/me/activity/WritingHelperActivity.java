/*
 * Shows a one-screen helper panel with a time-of-day greeting for the signed-in author, a toggle
 * that turns the robot animation on or off, and the robot animation itself. onCreate loads the
 * author from stored JSON before initView runs, because both the greeting and the per-author
 * preference key "robot" plus author id read it. onResume starts a timer that replays frames 60 to
 * 85 every seven seconds on the UI thread, and onPause cancels it. A tap on the robot, or on the
 * toggle, plays frames 85 to 110.
 */
package com.app.main.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.report.ReportUtils;
import com.app.utils.DateUtils;
import com.app.utils.JsonUtils;
import com.ixlefen.authorapp.R;

import com.app.utils.prefs.PreferenceUtils;
import java.util.Timer;
import java.util.TimerTask;

public class WritingHelperActivity extends ActivityBase implements View.OnClickListener {
    LinearLayout closeLayout;
    LottieAnimationView robotLottie;
    TextView robotContent;
    TextView lottieToggleText;

    /**
     * Mirrors the stored per-author flag; each toggle click reads it from preferences again, so
     * the stored value is the one that counts.
     */
    boolean lottieOpen;
    /**
     * Placeholder until onCreate replaces it with the author parsed from the stored profile JSON.
     */
    AuthorInfo authorInfo = new AuthorInfo();
    /**
     * Built once in initView; because it is a field, a second run of initView would append a
     * second copy of the text.
     */
    private StringBuffer greetings = new StringBuffer();

    /**
     * Created in onResume and cancelled and nulled in onPause, so each resume gets a fresh Timer,
     * since a cancelled Timer cannot schedule again.
     */
    Timer animTimer = null;
    TimerTask animTask = null;

    /**
     * Everything runs inside one try: an exception is printed, and the remaining steps, such as
     * setting the toggle label and the click listeners, are skipped.
     */
    private void initView() {
        try {
            closeLayout = findViewById(R.id.ll_iv_close);
            robotContent = findViewById(R.id.tv_robot_content);
            robotLottie = findViewById(R.id.lottie_robot);
            lottieToggleText = findViewById(R.id.tv_open_close_lottie);

            // The first range check that passes picks the greeting prefix; if none passes, only
            // the fixed sentence appended after the chain is shown.
            if (DateUtils.isCurrentTimeInRange(4, 0, 12, 0)) {
                greetings.append("早上好，").append(authorInfo.getAuthorName());
            } else if (DateUtils.isCurrentTimeInRange(12, 0, 18, 0)) {
                greetings.append("下午好，").append(authorInfo.getAuthorName());
            } else if (DateUtils.isCurrentTimeInRange(18, 0, 23, 0)) {
                greetings.append("晚上好，").append(authorInfo.getAuthorName());
            } else if (DateUtils.isCurrentTimeInRange(23, 0, 4, 0)) {
                greetings.append("夜深了，").append(authorInfo.getAuthorName()).append("，早点休息");
            }
            greetings.append("。我是你的新人助理瑞特。\n我会在写作页出现，陪伴您写作哦~");
            robotContent.setText(greetings.toString());

            // The default of true means an author with no stored choice sees the robot enabled and
            // a label offering to turn it off.
            lottieOpen = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", "robot" + authorInfo.getAuthorid(), true);
            if (lottieOpen) {
                lottieToggleText.setText(getResources().getString(R.string.close_lottie));
            } else {
                lottieToggleText.setText(getResources().getString(R.string.open_lottie));
            }

            closeLayout.setOnClickListener(this);
            lottieToggleText.setOnClickListener(this);
            robotLottie.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 隐藏虚拟按键
     */
    @Override
    public void hideNavigationBar() {
        // Hides both the status bar and the navigation bar; the immersive flag keeps them hidden
        // until the user swipes from an edge, and any failure is only logged.
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setSystemUiVisibility replaces the whole flag set, so the current flags are kept
            // and the two layout flags are added to them.
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The status bar color set next only takes effect when the window draws system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (RuntimeException e) {
            // ignored
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_iv_close:
                finish();
                break;
            case R.id.tv_open_close_lottie:
                // Reads the stored flag again and writes its inverse, so repeated taps alternate
                // between true and false; each direction sends its own report event code.
                lottieOpen = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", "robot" + authorInfo.getAuthorid(), true);
                if (lottieOpen) {
                    ReportUtils.report("ZJ_326_A28");
                    lottieToggleText.setText(getResources().getString(R.string.close_lottie));
                    PreferenceUtils.putPreference("PERSISTENT_DATA", "robot" + authorInfo.getAuthorid(), false);

                } else {
                    ReportUtils.report("ZJ_326_A29");
                    lottieToggleText.setText(getResources().getString(R.string.open_lottie));
                    PreferenceUtils.putPreference("PERSISTENT_DATA", "robot" + authorInfo.getAuthorid(), true);
                }
                // The panel closes right after the choice is saved.
                finish();
                // falls through: the robot animation is played as well
            case R.id.lottie_robot:
                // Frames 85 to 110 are the tap reaction, while the timer in onResume uses frames
                // 60 to 85.
                robotLottie.setMinAndMaxFrame(85, 110);
                robotLottie.playAnimation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_helper);
        authorInfo = JsonUtils.getInstance().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
        hideNavigationBar();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit slides down, matching the slide-up entry set in onResume.
        overridePendingTransition(0, R.anim.activity_bottom_out);
        // Both the task and the timer are cancelled and nulled, so no tick posts to the robot view
        // while the screen is paused.
        if (animTimer != null) {
            if (animTask != null) {
                animTask.cancel();
                animTask = null;
            }
            animTimer.cancel();
            animTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        animTimer = new Timer();
        animTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        robotLottie.setMinAndMaxFrame(60, 85);
                        robotLottie.playAnimation();
                    }
                });

            }
        };
        // The first tick runs at 0 ms and then every 7000 ms (at 0, 7 and 14 seconds, and so on).
        // Each tick posts to the UI thread because the Timer runs on its own thread and views must
        // be touched on the main thread.
        animTimer.schedule(animTask, 0, 7000);
    }
}
