/*
 * Two-tab screen for points gained and points spent: a ViewPager holds one fragment per tab, with
 * two text tabs and an indicator image half the screen wide. The Intent extra "current" chooses
 * the starting page and positions the indicator. Page callbacks slide the indicator during a
 * swipe, recolour the tabs and report an analytics event per page. currentPosition keeps the last
 * selected page for the scroll arithmetic.
 */
package com.app.activity.me.integral;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.fragment.integral.IntegralgetFragment;
import com.app.fragment.integral.IntergralConsumeFragment;
import com.app.report.EventReporter;
import com.app.utils.Logger;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 *
 */
public class IntegralRecordActivity extends ActivityBase implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Toolbar toolbar;
    private int currentPosition=0;
    private ImageView indicatorView;
    private ViewPager viewPager;
    /**
     * Set in updateIndicator, which runs after initViews, and stays 0 until then.
     */
    private int screenWidth;
    private List<Fragment> fragments;
    private TextView getTextView;
    private TextView consumeTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //标题
        toolbar.setLeftText("积分记录");
        toolbar.setBackButton(this);
        initViews();
        // Expected to be 0 or 1, matching the two fragments. The same extra also sets the
        // ViewPager's starting page.
        int which = getIntent().getIntExtra("current", 0);
        updateIndicator(which);
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        getTextView = (TextView) findViewById(R.id.tv_integral_get);
        getTextView.setOnClickListener(this);
        consumeTextView = (TextView) findViewById(R.id.tv_integral_consume);//消费
        consumeTextView.setOnClickListener(this);
        indicatorView = (ImageView) findViewById(R.id.iv_integral);
        viewPager = (ViewPager) findViewById(R.id.vp_integral_record);
        viewPager.addOnPageChangeListener(this);
        fragments = new ArrayList<>();
        fragments.add(new IntegralgetFragment());//获得积分的fragment
        fragments.add(new IntergralConsumeFragment());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("current", 0));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        // Both branches reduce to positionOffset times half the width. With a width of 1080 and an
        // offset of 0.5, page 0 gives 0 + 0.5*540 = 270, and page 1 gives 540 + (0.5-1)*540 = 270.
        // Any other position leaves the margin unchanged.
        if (currentPosition == 0&&position==0) {
            layoutParams.leftMargin = (int) (currentPosition * (screenWidth / 2) + positionOffset * (screenWidth*1.0 / 2));
        } else if (currentPosition == 1&&position==0){
            layoutParams.leftMargin = (int) (currentPosition * (screenWidth / 2) + (positionOffset-1) * (screenWidth*1.0 / 2));
        }
        indicatorView.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab turns blue, the other grey, and the matching page event is reported.
        if (position == 0) {
            getTextView.setTextColor(Color.parseColor("#3981E6"));
            consumeTextView.setTextColor(Color.parseColor("#8592A6"));
            EventReporter.report("ZJ_P_huodejf");
        } else {
            consumeTextView.setTextColor(Color.parseColor("#3981E6"));
            getTextView.setTextColor(Color.parseColor("#8592A6"));
            EventReporter.report("ZJ_P_xiaofeijf");
        }
        // Saved after recolouring so the next onPageScrolled picks the right branch.
        currentPosition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_integral_get://获取积分
                // Reports here only when the page does not change. Moving to a different page
                // fires onPageSelected, which reports the event itself.
                if (viewPager.getCurrentItem() == 0) {
                    EventReporter.report("ZJ_P_huodejf");
                }
                viewPager.setCurrentItem(0);
                getTextView.setTextColor(Color.parseColor("#3981E6"));
                consumeTextView.setTextColor(Color.parseColor("#8592A6"));
                break;
            case R.id.tv_integral_consume://消费积分
                if (viewPager.getCurrentItem() == 1) {
                    EventReporter.report("ZJ_P_xiaofeijf");
                }
                viewPager.setCurrentItem(1);
                consumeTextView.setTextColor(Color.parseColor("#3981E6"));
                getTextView.setTextColor(Color.parseColor("#8592A6"));
                break;
        }
    }

    /**
     * 更新指针
     */
    private void updateIndicator(int which) {
        // With a width of 1080 and which = 1, the indicator becomes 540 wide with a left margin of
        // 540, placing it under the second tab.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        layoutParams.width = screenWidth / 2;
        layoutParams.leftMargin = (screenWidth / 2) * which;
        indicatorView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the event for the visible tab each time the screen returns to the foreground,
        // not only on page changes.
        if (viewPager != null) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    EventReporter.report("ZJ_P_huodejf");
                    Logger.log("IntegralRecordActivity", "ZJ_P_huodejf");
                    break;
                case 1:
                    EventReporter.report("ZJ_P_xiaofeijf");
                    Logger.log("IntegralRecordActivity", "ZJ_P_xiaofeijf");
                    break;
            }
        }
    }
}
