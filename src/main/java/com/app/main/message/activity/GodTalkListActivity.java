/*
 * Shows three list fragments in a ViewPager under three header labels, each with an indicator
 * image. The selected page gets the brand_1_1 label color and a visible indicator, and the other
 * two get gray_4_5 and invisible. onCreate binds views, registers with EventBus, builds the
 * fragments and adapter, and opens the page given by the "current" extra. onDestroy unregisters.
 * Certain bus events make all three fragments reload, and a label tap switches the page and
 * restyles the header.
 */
package com.app.main.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.adapters.MyFragmentPagerAdapter;
import com.app.beans.event.EventBusType;
import com.app.activity.base.ActivityBase;
import com.app.main.message.fragment.AnsweredGodTalkListFragment;
import com.app.main.message.fragment.FailedGodTalkListFragment;
import com.app.main.message.fragment.GodTalkListFragment;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own page-change listener, so swipes and label taps both end in
 * onPageSelected.
 */
public class GodTalkListActivity extends ActivityBase implements ViewPager.OnPageChangeListener {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.tv_none_answered)
    TextView tvNoneAnswered;
    @BindView(R.id.tv_answered)
    TextView tvAnswered;
    @BindView(R.id.tv_failed_answered)
    TextView tvFailedAnswered;

    @BindView(R.id.vp_answer)
    ViewPager vpAnswer;
    @BindView(R.id.iv_answer_status_0)
    ImageView ivAnswerStatus0;
    @BindView(R.id.iv_answer_status_1)
    ImageView ivAnswerStatus1;
    @BindView(R.id.iv_answer_status_2)
    ImageView ivAnswerStatus2;

    /**
     * The list order fixes page indices: listFragment is 0, answeredFragment is 1 and
     * failedFragment is 2. These match the label and indicator indices used in onViewClicked and
     * onPageSelected.
     */
    List<Fragment> fragments;
    GodTalkListFragment listFragment;
    AnsweredGodTalkListFragment answeredFragment;
    FailedGodTalkListFragment failedFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_talk_list);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // The check keeps the activity from being registered twice with the default bus.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        toolbar.setTitle("问答记录");
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(view->{onBackPressed();});

        vpAnswer.addOnPageChangeListener(this);
        // With three pages, no page is more than two away from the current one, so a limit of 3
        // keeps every fragment's view alive while any page is shown.
        vpAnswer.setOffscreenPageLimit(3);

        listFragment = new GodTalkListFragment();
        answeredFragment = new AnsweredGodTalkListFragment();
        failedFragment = new FailedGodTalkListFragment();

        fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(answeredFragment);
        fragments.add(failedFragment);
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vpAnswer.setAdapter(fragmentPagerAdapter);
        // Defaults to page 0 when the extra is absent; ViewPager clamps an out-of-range value to
        // 0..2.
        vpAnswer.setCurrentItem(getIntent().getIntExtra("current",0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers posted EventBusType events to this method on the main thread. Any of the
     * three listed ids reloads all three fragments with loadPage(false), and other ids are
     * ignored.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        switch (eventBusType.getId()) {
            case 131089:
            case 131090:
            case 131091:
                listFragment.loadPage(false);
                answeredFragment.loadPage(false);
                failedFragment.loadPage(false);
                break;
        }
    }

    @OnClick({R.id.tv_none_answered, R.id.tv_answered, R.id.tv_failed_answered})
    public void onViewClicked(View view) {
        // onPageSelected is also called directly, so the header is restyled even when the tapped
        // page is already current and the pager fires no callback. If the page does change, the
        // listener applies the same styling a second time.
        switch (view.getId()) {
            case R.id.tv_none_answered:
                vpAnswer.setCurrentItem(0);
                onPageSelected(0);
                break;
            case R.id.tv_answered:
                vpAnswer.setCurrentItem(1);
                onPageSelected(1);
                break;
            case R.id.tv_failed_answered:
                vpAnswer.setCurrentItem(2);
                onPageSelected(2);
                break;
        }
    }

    /**
     * Required by the listener interface; scrolling needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Restyles the header for the given position. For example, position 1 gives tvAnswered
     * brand_1_1 and shows only ivAnswerStatus1. A position outside 0..2 changes nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tvNoneAnswered.setTextColor(getResources().getColor(R.color.brand_1_1));
                tvAnswered.setTextColor(getResources().getColor(R.color.gray_4_5));
                tvFailedAnswered.setTextColor(getResources().getColor(R.color.gray_4_5));
                ivAnswerStatus0.setVisibility(View.VISIBLE);
                ivAnswerStatus1.setVisibility(View.INVISIBLE);
                ivAnswerStatus2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvNoneAnswered.setTextColor(getResources().getColor(R.color.gray_4_5));
                tvAnswered.setTextColor(getResources().getColor(R.color.brand_1_1));
                tvFailedAnswered.setTextColor(getResources().getColor(R.color.gray_4_5));
                ivAnswerStatus0.setVisibility(View.INVISIBLE);
                ivAnswerStatus1.setVisibility(View.VISIBLE);
                ivAnswerStatus2.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvNoneAnswered.setTextColor(getResources().getColor(R.color.gray_4_5));
                tvAnswered.setTextColor(getResources().getColor(R.color.gray_4_5));
                tvFailedAnswered.setTextColor(getResources().getColor(R.color.brand_1_1));
                ivAnswerStatus0.setVisibility(View.INVISIBLE);
                ivAnswerStatus1.setVisibility(View.INVISIBLE);
                ivAnswerStatus2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Required by the listener interface; no action on scroll state changes.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
