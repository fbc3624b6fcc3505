/*
 * Shows the first-run guide as four swipeable pages in a ViewPager with a circle indicator. Page
 * changes switch between the indicator, visible on the first three pages, and an entry button,
 * visible on the last. Tapping that button opens LoginNewActivity, closes the guide and stores
 * SHOW_GUIDE as false in PERSISTENT_DATA preferences. Pressing back ends the whole process.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.base.BASEActivity;
import com.app.main.login.activity.LoginNewActivity;
import com.app.adapters.base.ViewPagerAdapter;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.CircleIndicator;
import com.ixlefen.authorapp.R;

import com.app.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页Activity
 *
 */
public class GuideViewActivity extends BASEActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{

    private ViewPager viewPager;

    private CircleIndicator indicator;

    private ViewPagerAdapter pagerAdapter;

    private List<View> guideViews;

    private LinearLayout guideButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_view);
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.gray_2),0);
        indicator = findViewById(R.id.circleIndicator);
        guideButton = findViewById(R.id.ll_guide_button);
        // indicator and guideButton are found before initPages, which attaches the indicator to
        // the pager and registers the page listener that toggles both.
        guideButton.setOnClickListener(this::finishGuide);
        initPages();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    private void initPages()
    {
        guideViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Pages are inflated without a parent; their order fixes the positions 0 to 3 that
        // onPageSelected and goToPage rely on.
        View view = inflater.inflate(R.layout.guide_1,null);
        guideViews.add(view);
        view = inflater.inflate(R.layout.guide_2,null);
        guideViews.add(view);
        view = inflater.inflate(R.layout.guide_3,null);
        guideViews.add(view);
        view = inflater.inflate(R.layout.guide_4,null);
        guideViews.add(view);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
    }

    /**
     * finish only schedules closing, so the SHOW_GUIDE write after it still runs.
     */
    private void finishGuide(View v)
    {
        startActivity(new Intent(GuideViewActivity.this,LoginNewActivity.class));
        finish();
        PreferenceUtils.putPreference("PERSISTENT_DATA",PerManager.Key.SHOW_GUIDE.toString(),false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Positions 0 to 2 show the indicator and hide the button; 3, the last page, swaps them.
        // Any other position changes nothing.
        switch (position)
        {
            case 0:
                indicator.setVisibility(View.VISIBLE);
                guideButton.setVisibility(View.GONE);
                break;
            case 1:
                indicator.setVisibility(View.VISIBLE);
                guideButton.setVisibility(View.GONE);
                break;
            case 2:
                indicator.setVisibility(View.VISIBLE);
                guideButton.setVisibility(View.GONE);
                break;
            case 3:
                indicator.setVisibility(View.GONE);
                guideButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onClick(View v)
    {
        // The clicked view's tag must be an Integer page index; a null or non-Integer tag throws
        // here.
        int position = (Integer) v.getTag();
        goToPage(position);
    }

    private void goToPage(int position)
    {
        // Indices outside 0 to 3, the four pages, are ignored.
        if (position >= 0 && position < 4)
        {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back ends the process with System.exit(0), so the super call below is reached only for
        // other keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            System.exit(0);
        }
        return super.onKeyDown(keyCode,event);
    }
}
