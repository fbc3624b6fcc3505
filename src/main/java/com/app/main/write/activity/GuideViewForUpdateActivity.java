/*
 * Shows a three-page update guide in a ViewPager with a dot indicator, and its last page has a
 * button that moves on to the next screen. The button checks the stored ywkey and ywguid: if both
 * are present it opens the main page, otherwise it logs out and opens login. In both cases the
 * guide finishes and both guide flags are stored as false. setupPages must run after the indicator
 * is found, because it binds the indicator to the pager it configures.
 */
package com.app.main.write.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.adapters.base.ViewPagerAdapter;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.activity.base.BASEActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.login.activity.LoginNewActivity;
import com.app.utils.StringUtils;
import com.app.view.CircleIndicator;
import com.ixlefen.authorapp.R;

import com.app.utils.StatusBarUtils;

import com.app.utils.prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideViewForUpdateActivity extends BASEActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    // 底部小圆点
    private CircleIndicator indicator;

    private List<View> pages;
    private ViewPagerAdapter adapter;
    /**
     * Matches the three pages that setupPages inflates, so goToPage accepts only indices 0 to 2.
     */
    private final int pageCount = 3;
    private LinearLayout guideButtonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_guide_view);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.guide_bg_color), 0);

        guideButtonLayout = (LinearLayout) findViewById(R.id.ll_guide_update_button);

        guideButtonLayout.setOnClickListener(v -> {
            // The launching intent is retargeted rather than replaced, so any extras it carried
            // reach the next screen.
            Intent intent = getIntent();
            // If either stored value is empty, the user is logged out and sent to login; only when
            // both are present does the main page open.
            if (StringUtils.isEmpty(UserInfo.getYwkey(App.getInstance()))
                    || StringUtils.isEmpty(UserInfo.getYwguid(App.getInstance()))) {
                UserInfo.logout(App.getInstance());
                intent.setClass(this, LoginNewActivity.class);
                // NEW_TASK with CLEAR_TASK makes the target the only activity in a fresh task, so
                // back cannot return to this guide.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setClass(this, MainPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            this.finish();

            // Both SHOW_GUIDE_FOR_UPDATE7 and SHOW_GUIDE are set false, whichever screen was
            // chosen above.
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GUIDE_FOR_UPDATE7.toString(), false);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GUIDE.toString(), false);
        });

        indicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        setupPages();

    }

    private void setupPages() {
        this.pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);

        // Insertion order is page order, so guide_update_4 ends up at position 2, the page with
        // the button.
        View v1 = inflater.inflate(R.layout.guide_update_2, null);
        pages.add(v1);

        View v2 = inflater.inflate(R.layout.guide_update_3, null);
        pages.add(v2);

        View v3 = inflater.inflate(R.layout.guide_update_4, null);
        pages.add(v3);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回键
                // Back ends the process, so super.onKeyDown runs only for other keys.
                System.exit(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToPage(int index) {
        if (index >= 0 && index < pageCount) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Expects an Integer tag holding a page index; goToPage drops out-of-range values.
        Integer idx = (Integer) v.getTag();
        goToPage(idx);
    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and 1 show the dots and hide the button, and page 2 swaps them. Position 0 is
        // handled only after the user swipes back to it.
        switch (position) {
            case 0:
                indicator.setVisibility(View.VISIBLE);
                guideButtonLayout.setVisibility(View.GONE);
                break;
            case 1:
                indicator.setVisibility(View.VISIBLE);
                guideButtonLayout.setVisibility(View.GONE);
                break;
            case 2:
                indicator.setVisibility(View.GONE);
                guideButtonLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
