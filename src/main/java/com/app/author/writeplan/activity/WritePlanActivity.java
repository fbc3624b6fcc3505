/*
 * Lets the user choose a daily word target for a writing plan, either creating a new plan or
 * changing an existing one depending on the "is_update" intent extra. onCreate binds the presenter
 * and calls loadWritePlan, and the result comes back through onRemindConfig, which stores the plan
 * list and config and then fills the views. Moving the dividing view recomputes the daily figure,
 * the weekly figure (daily times seven) and the text colour. The start button then either opens
 * the remind screen with the chosen words or asks the presenter to update the plan. onRemindList
 * handles the update result.
 */
package com.app.author.writeplan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.NumberFormatter;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.MediumTextView;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.DividingView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import app.writeplan.mvp.WritePlanRemindPresenter;
import app.writeplan.mvp.WritePlanRemindView;
import app.writeplan.mvp.impl.WritePlanRemindPresenterImpl;
import de.greenrobot.event.EventBus;

public class WritePlanActivity extends RxBaseActivity<WritePlanRemindView> implements WritePlanRemindPresenter {
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.dv_write_plan)
    DividingView mDividingView;
    @BindView(R.id.tv_day_plan_num)
    TextView mDayWritePlanNumView;
    @BindView(R.id.tv_week_plan_num)
    TextView mWeekWritePlanNumView;
    @BindView(R.id.tv_start_plan)
    TextView mStartPlanView;
    @BindView(R.id.empty_view)
    DefaultEmptyView mDefaultEmptyView;
    @BindView(R.id.tv_recommend_words)
    TextView mTVRecommendWords;
    @BindView(R.id.frame_write_plan_container)
    FrameLayout mContainer;
    @BindView(R.id.tv_title_set)
    MediumTextView mTvTitle;
    private Unbinder unbinder;
    /**
     * Read once from the "is_update" extra; it selects the title, the button text, the initial
     * button alpha, the tracking event and what the start button does.
     */
    private boolean isUpdate;
    /**
     * Set only by onRemindConfig when both beans arrive non-null; setupViews and
     * isCurrentPlanWords read it without a null check.
     */
    private WritePlanConfigBean configBean;
    private WritePlanListBean planListBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_plan);
        unbinder = ButterKnife.bind(this);
        // Stores in persistent preferences that the write-plan red point has been shown, then
        // posts event type 28674 on the default EventBus.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), Boolean.TRUE);
        EventBus.getDefault().post(new EventBusType<>(28674));
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(this::onBackClick);
        // The presenter must be bound before loadWritePlan runs; its answer arrives later in
        // onRemindConfig.
        bindPresenter(new WritePlanRemindPresenterImpl(this));
        presenter.loadWritePlan();
        final Intent intent = getIntent();
        if (intent != null) {
            isUpdate = intent.getBooleanExtra("is_update",false);
            if (!isUpdate) {
                mToolbar.setTitle(R.string.write_plan);
                mStartPlanView.setText(R.string.start_plan);
            } else {
                mToolbar.setTitle(R.string.update_write_plan);
                mStartPlanView.setText(R.string.update_plan_ensure);
                // In update mode the button starts dimmed because the slider first shows the
                // current plan; onDividingChanged restores full alpha once the value differs.
                mStartPlanView.setAlpha(0.4f);
            }
        } else {
            // With no intent, isUpdate keeps its default false, so the screen behaves as plan
            // creation.
            mToolbar.setTitle(R.string.write_plan);
        }
    }

    /**
     * Called only after a successful load, because it dereferences configBean; the start listener
     * is attached here, so clicks are ignored until the config exists.
     */
    private void setupViews() {
        mStartPlanView.setOnClickListener(this::onStartPlanClick);
        if (!isUpdate) {
            mToolbar.setTitle(R.string.write_plan);
        } else {
            mToolbar.setTitle(R.string.update_write_plan);
        }
        // With no active plan (null list or hasPlan other than 1) the config default is used, e.g.
        // a default of 2000 shows 2000 per day and 14000 per week.
        if (planListBean == null || planListBean.getHasPlan() != 1) {
            mDayWritePlanNumView.setText(String.valueOf(configBean.getDefaultPlanWords()));
            updateDayWordsColor(configBean.getDefaultPlanWords());
            mDividingView.setDefaultDividing(configBean.getDefaultPlanWords());
            mWeekWritePlanNumView.setText(String.valueOf((configBean.getDefaultPlanWords()) * 7));
        } else {
            // The stored daily words are a string, parsed as int for the colour and as float for
            // the slider; a non-numeric value throws NumberFormatException.
            mDayWritePlanNumView.setText(planListBean.getPlanInfo().getDayPlanWords());
            updateDayWordsColor(Integer.parseInt(planListBean.getPlanInfo().getDayPlanWords()));
            mDividingView.setDefaultDividing(Float.parseFloat(planListBean.getPlanInfo().getDayPlanWords()));
            // For an existing plan the weekly figure comes from planTotalWords, not from daily
            // times seven.
            mWeekWritePlanNumView.setText(String.valueOf(planListBean.getPlanInfo().getPlanTotalWords()));
        }
        mDividingView.setStartNum(configBean.getDayWordsRange().getMin());
        mDividingView.setEndNum(configBean.getDayWordsRange().getMax());
        // The recommended figure is always the config default, even when an existing plan is
        // shown.
        mTVRecommendWords.setText(NumberFormatter.formatGroupedDigits(configBean.getDefaultPlanWords()));
        mDividingView.setOnResultListener(this::onDividingChanged);
    }

    /**
     * Uses the same baseline as setupViews, so a slider value equal to the shown starting value
     * counts as unchanged.
     */
    private boolean isCurrentPlanWords(int dayWords) {
        if (planListBean == null || planListBean.getHasPlan() != 1) {
            return dayWords == configBean.getDefaultPlanWords();
        } else {
            return dayWords == Integer.parseInt(planListBean.getPlanInfo().getDayPlanWords());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unbinding nulls every bound view field through the generated binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is tracked again.
        if(isUpdate){
            EventTracker.trackClick("ZJ_P_write_plan_modify");
        }else {
            EventTracker.trackClick("ZJ_P_write_plan_create");
        }
    }
    /**
     * 设置写计划
     *
     */
    @Override
    public void onRemindConfig(WritePlanListBean listBean, WritePlanConfigBean configBean) {
        // The container and button are shown whether or not the load succeeded; a failed load
        // leaves earlier beans untouched and shows the empty view, whose retry calls loadWritePlan
        // again.
        mContainer.setVisibility(View.VISIBLE);
        mStartPlanView.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(isUpdate ? View.GONE : View.VISIBLE);
        if (listBean == null || configBean == null) {
            mDefaultEmptyView.setErrorClickListener(this::retryLoad);
            mDefaultEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            this.planListBean = listBean;
            this.configBean = configBean;
            setupViews();
            mDefaultEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemindList(WritePlanListBean listBean) {
        // After an update the new list is posted as event 28676 and the screen closes; in create
        // mode the display screen opens on top without finishing this one.
        if (isUpdate) {
            EventBus.getDefault().post(new EventBusType<>(28676, listBean));
            finish();
        } else {
            final Intent intent = new Intent(this, WritePlanDisplayActivity.class);
            startActivity(intent);
        }
    }

    private void retryLoad(View view) {
        presenter.loadWritePlan();
    }
    private void onBackClick(View view) {
         finish();
    }

    private void onStartPlanClick(View view) {
        // In update mode an unchanged value, matching the dimmed button, sends nothing; otherwise
        // the plan IDX and the whole-number words go to the presenter.
        if (isUpdate) {
            EventTracker.trackClick("ZJ_E54");
            if ((int)mDividingView.getPlayDayWords() == Integer.parseInt(planListBean.getPlanInfo().getDayPlanWords())) {
                return;
            }
            presenter.updateWritePlan(planListBean.getPlanInfo().getIDX(),String.valueOf((int)mDividingView.getPlayDayWords()));
        } else {
            EventTracker.trackClick("ZJ_E53");
            final Intent intent = new Intent(this, WriteRemindActivity.class);
            // The extra is String.valueOf of a float, so 2000 words is passed as "2000.0".
            intent.putExtra("day_word_key", String.valueOf(mDividingView.getPlayDayWords()));
            startActivity(intent);
        }
    }

    /**
     * The slider value is truncated to int before use, e.g. 1234.7 shows 1234 per day and 8638 per
     * week, both with digit grouping.
     */
    private void onDividingChanged(float days) {
        mDayWritePlanNumView.setText(NumberFormatter.formatGroupedDigits((int)days));
        updateDayWordsColor((int)days);
        mWeekWritePlanNumView.setText(NumberFormatter.formatGroupedDigits(((int)days)*7));
        mStartPlanView.setAlpha(isUpdate && isCurrentPlanWords((int)days) ? 0.4f :1f);
    }

    private void updateDayWordsColor(int days) {
        // Both bounds are exclusive, so exactly 500 or 10000 words get the second colour.
        if (days > 500 && days < 10000) {
            mDayWritePlanNumView.setTextColor(Color.parseColor("#0067E6"));
        }
        else {
            mDayWritePlanNumView.setTextColor(Color.parseColor("#FFC300"));
        }
    }
}
