/*
 * Screen with a three-page ViewPager holding a GodTalkListFragment, an AnsweredGodTalkListFragment
 * and a FailedGodTalkListFragment, with three tab labels and indicator images above it. The intent
 * extra current picks the first page. Tab taps and swipes both end in onPageSelected, which
 * colours the labels and shows one indicator. The activity stays registered on EventBus from
 * onCreate to onDestroy. On event ids 131089, 131090 or 131091 it asks all three fragments to
 * reload.
 */
package com.app.activity.message.godtalk;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.ActivityBase;
import com.app.adapters.MyFragmentPagerAdapter;
import com.app.beans.event.EventBusType;
import com.app.fragment.message.godtalk.AnsweredGodTalkListFragment;
import com.app.fragment.message.godtalk.FailedGodTalkListFragment;
import com.app.fragment.message.godtalk.GodTalkListFragment;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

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
     * The toolbar's left button behaves like the system back button.
     */
    private void onBackClicked(final View v) {
        onBackPressed();
    }

    /**
     * Created once in onCreate and kept so the event handler can reach each page directly; their
     * order in fragments fixes pages 0, 1 and 2.
     */
    GodTalkListFragment listFragment;
    AnsweredGodTalkListFragment answeredFragment;
    FailedGodTalkListFragment failedFragment;

    List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_talk_list);
        ButterKnife.bind(this);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolbar.setTitle("问答记录");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(v -> onBackClicked(v));
        vpAnswer.addOnPageChangeListener(this);
        // With three pages, a limit of 3 keeps every created page alive instead of destroying
        // off-screen ones.
        vpAnswer.setOffscreenPageLimit(3);
        listFragment = new GodTalkListFragment();
        answeredFragment = new AnsweredGodTalkListFragment();
        failedFragment = new FailedGodTalkListFragment();
        fragments = new ArrayList<>();

        fragments.add(listFragment);
        fragments.add(answeredFragment);
        fragments.add(failedFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vpAnswer.setAdapter(adapter);
        // Falls back to page 0 when the extra is absent.
        vpAnswer.setCurrentItem(getIntent().getIntExtra("current", 0));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name. Each listed id reloads
     * all three pages with loadList(false), whichever page is visible; other ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 131089:
            case 131090:
            case 131091:
                listFragment.loadList(false);
                answeredFragment.loadList(false);
                failedFragment.loadList(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab's label gets #3981E6 and its indicator becomes visible. The other two
        // labels get #8592A6, and their indicators turn invisible while keeping their space.
        // Positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                tvNoneAnswered.setTextColor(Color.parseColor("#3981E6"));
                tvAnswered.setTextColor(Color.parseColor("#8592A6"));
                tvFailedAnswered.setTextColor(Color.parseColor("#8592A6"));
                ivAnswerStatus0.setVisibility(View.VISIBLE);
                ivAnswerStatus1.setVisibility(View.INVISIBLE);
                ivAnswerStatus2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvNoneAnswered.setTextColor(Color.parseColor("#8592A6"));
                tvAnswered.setTextColor(Color.parseColor("#3981E6"));
                tvFailedAnswered.setTextColor(Color.parseColor("#8592A6"));
                ivAnswerStatus0.setVisibility(View.INVISIBLE);
                ivAnswerStatus1.setVisibility(View.VISIBLE);
                ivAnswerStatus2.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvNoneAnswered.setTextColor(Color.parseColor("#8592A6"));
                tvAnswered.setTextColor(Color.parseColor("#8592A6"));
                tvFailedAnswered.setTextColor(Color.parseColor("#3981E6"));
                ivAnswerStatus0.setVisibility(View.INVISIBLE);
                ivAnswerStatus1.setVisibility(View.INVISIBLE);
                ivAnswerStatus2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * onPageSelected is also called directly because ViewPager reports no selection when the
     * tapped page is already current. When the page does change, the styling simply runs twice
     * with the same result.
     */
    @OnClick({R.id.tv_none_answered, R.id.tv_answered, R.id.tv_failed_answered})
    public void onViewClicked(View view) {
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


}
