/*
 * Shows four guide pages in a ViewPager with a dot indicator, and opens the login screen when the
 * user taps the skip area or the button on the last page. onCreate binds the views and click
 * listeners, then setupPages builds the page list, sets the adapter and registers this activity
 * for page changes. That registration drives onPageSelected, which shows or hides the controls for
 * each page. Leaving through enterApp stores SHOW_GUIDE as false, while the back key ends the
 * whole process.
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
import com.app.commponent.PerManager;
import com.app.activity.base.BASEActivity;
import com.app.main.login.activity.LoginNewActivity;
import com.app.view.CircleIndicator;
import com.ixlefen.authorapp.R;

import com.app.utils.StatusBarUtils;
import com.app.utils.prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideViewActivity extends BASEActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    // 底部小圆点
    private CircleIndicator indicator;

    private List<View> pages;
    private ViewPagerAdapter adapter;

    private ViewPager viewPager;
    private LinearLayout skipLayout;
    private LinearLayout guideButtonLayout;
    /**
     * Must equal the number of pages setupPages inflates, because goToPage accepts only indices 0
     * to 3.
     */
    private final int pageCount = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_view);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.gray_2), 0);

        indicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        this.guideButtonLayout = (LinearLayout) findViewById(R.id.ll_guide_button);
        this.skipLayout = (LinearLayout) findViewById(R.id.ll_skip);

        // Both layouts may be missing, so they are null-checked here; onPageSelected later uses
        // them inside a try block that catches the failure.
        if (guideButtonLayout != null) {
            guideButtonLayout.setOnClickListener(v -> enterApp());
        }

        if (skipLayout != null) {
            skipLayout.setOnClickListener(v -> onSkipClicked(v));
        }

        setupPages();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void setupPages() {
        this.pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each page is inflated without a parent, and insertion order is page order, so guide_4
        // becomes position 3, where the enter button appears.
        View v1 = inflater.inflate(R.layout.guide_1, null);
        this.pages.add(v1);

        View v2 = inflater.inflate(R.layout.guide_2, null);
        this.pages.add(v2);

        View v3 = inflater.inflate(R.layout.guide_3, null);
        this.pages.add(v3);

        View v4 = inflater.inflate(R.layout.guide_4, null);
        this.pages.add(v4);

        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
        }

        this.adapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        // Registering here routes page changes to onPageSelected; until the first change, the
        // controls keep whatever visibility the layout gives them.
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
    }

    private void onSkipClicked(View v) {
        enterApp();
    }

    private void enterApp() {
        Intent intent = new Intent(this, LoginNewActivity.class);
        startActivity(intent);
        this.finish();
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SHOW_GUIDE.toString(), false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回键
                // Back terminates the process, and System.exit does not return, so the super call
                // is reached only for other keys.
                System.exit(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an Integer page index: a null tag fails when it is
        // unboxed for goToPage, and an out-of-range index is ignored.
        Integer idx = (Integer) v.getTag();
        goToPage(idx);
    }

    private void goToPage(int index) {
        if (index >= 0 && index < pageCount) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Positions 0 to 2 show the dots and skip area; position 3 hides both and shows the
            // enter button.
            switch (position) {
                case 0:
                case 1:
                case 2:
                    indicator.setVisibility(View.VISIBLE);
                    guideButtonLayout.setVisibility(View.GONE);
                    skipLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    indicator.setVisibility(View.GONE);
                    guideButtonLayout.setVisibility(View.VISIBLE);
                    skipLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
