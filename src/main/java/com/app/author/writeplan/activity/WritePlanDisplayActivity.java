/*
 * Shows a writing plan: completed words against the plan total, a strip of plan days, a pager of
 * daily word statistics, and a share card for the chosen day. The plan comes from the presenter
 * through onWritePlanList or from an event bus message, is kept in writePlan, and refreshAll
 * redraws every part from it. Taps on the day strip and swipes in the pager both end in
 * showDayStats, so the strip, the pager and the share card show the same day. onCreate binds the
 * views before starting the load, and onDestroy releases the bindings and the event bus
 * registration.
 */
package com.app.author.writeplan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.activity.MainPageActivity;
import com.app.activity.base.MenuActivity;
import com.app.activity.me.calendar.CalendarActivity;
import com.app.author.writeplan.adapter.WritePlanStatisticsPagerAdapter;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.PerManager;
import com.app.main.MainPageTabConfig;
import com.app.report.EventTracker;
import com.app.utils.AppConstants;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.NumberFormatter;
import com.app.utils.ShapeUtils;
import com.app.utils.ShareUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.CircleView;
import com.app.view.customview.view.SelectDayOfWeekView;
import com.app.view.recyclerview.DefaultEmptyView;
import androidx.viewpager.widget.ViewPager;
import com.ixlefen.authorapp.R;

import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import app.writeplan.mvp.WritePlanMainPresenter;
import app.writeplan.mvp.WritePlanMainView;
import app.writeplan.mvp.impl.WritePlanMainPresenterImpl;
import app.calendar.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives load results from the presenter bound in onCreate through onWritePlanList and
 * onAuthorInfo, and receives plan updates through onEventMainThread.
 */
public class WritePlanDisplayActivity extends RxBaseActivity<WritePlanMainView> implements WritePlanMainPresenter {
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.circle_view_share)
    CircleView mCircleViewShow;
    @BindView(R.id.ll_contaner)
    LinearLayout mContainer;
    @BindView(R.id.empty_view)
    DefaultEmptyView mDefaultEmptyView;
    @BindView(R.id.tv_finish_persent)
    TextView mFinishPercentTextView;
    @BindView(R.id.tv_finish_7day)
    TextView mFinishTextView;
    @BindView(R.id.iv_nick_image)
    ImageView mIVnick;
    @BindView(R.id.iv_share_image)
    ImageView mIvShareImage;
    @BindView(R.id.iv_write)
    ImageView mIvWriteImage;
    @BindView(R.id.ll_share_container)
    LinearLayout mLlShareContainer;
    @BindView(R.id.ll_write_container)
    LinearLayout mLlWriteContainer;
    @BindView(R.id.tv_plan_7day)
    TextView mPlanTextView;
    @BindView(R.id.sdowv_write_plan)
    SelectDayOfWeekView mSelectDayOfWeekView;
    @BindView(R.id.sdow_write_plan_share)
    SelectDayOfWeekView mSelectDayOfWeekViewShare;
    @BindView(R.id.ll_share_view)
    ScrollView mShareView;
    @BindView(R.id.tv_day_num_share)
    TextView mTVDayNum;
    @BindView(R.id.tv_share_hint)
    TextView mTVShareHint;
    @BindView(R.id.tv_nick_name)
    TextView mTVnick;
    @BindView(R.id.tv_target_num)
    TextView mTVtargetNum;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.tv_write)
    TextView mTvWrite;
    @BindView(R.id.viewpager_word_count)
    ViewPager mWordCountViewPager;
    /**
     * Same object as this, set in onCreate; used as the Context for the permission check, the
     * dialogs and RxPermissions.
     */
    private Activity activity;
    /**
     * Replaced on each refreshAll by initViewPager; showDayStats reads its colours, so it must be
     * built before any showDayStats call.
     */
    private WritePlanStatisticsPagerAdapter statisticsAdapter;
    private Unbinder unbinder;
    /**
     * Latest plan, null until the first load or event arrives; every bind method checks it and its
     * nested parts for null before drawing.
     */
    private WritePlanListBean writePlan;

    /**
     * Copies each entry's date string in list order, and an empty list gives an empty list.
     * onAdjustClick sends the result to the adjust screen as JSON.
     */
    private List<String> toDateList(List<WritePlanListBean.PlanInfoBean.PlanDateListBean> list) {
        List<String> dates = new ArrayList<>();
        for (WritePlanListBean.PlanInfoBean.PlanDateListBean planDateListBean : list) {
            dates.add(planDateListBean.getDate());
        }
        return dates;
    }

    /**
     * Order matters: initViewPager builds statisticsAdapter, which showDayStats needs, and both
     * the pager and the share card start at the day strip's today position after bindPlanCalendar
     * has filled the strip.
     */
    private void refreshAll() {
        bindCompletion();
        bindPlanCalendar();
        initViewPager();
        bindClickListeners();
        showDayStats(this.mSelectDayOfWeekView.getTodayPosition());
        bindAuthor();
    }

    private void bindAuthor() {
        // When the plan has no author data, the presenter fetches it separately and onAuthorInfo
        // fills the same avatar and name views.
        if (this.writePlan == null || this.writePlan.getAuthor() == null) {
            this.presenter.loadAuthorInfo(getApplicationContext());
            return;
        }
        String authorname = this.writePlan.getAuthor().getAuthorname();
        ImageLoadUtils.loadCenterCropImageWithRes(this.writePlan.getAuthor().getAvatar(), this.mIVnick, R.drawable.default_avatar);
        this.mTVnick.setText(authorname);
    }

    private void bindClickListeners() {
        this.mLlShareContainer.setOnClickListener(view -> {
            onShareClick(view);
        });
        this.mLlWriteContainer.setOnClickListener(view -> {
            onWriteClick(view);
        });
    }

    private void bindPlanCalendar() {
        // Leaves the strip unchanged when the plan has no date list. Taps go to onDaySelected,
        // which moves the pager and redraws the share card.
        if (this.writePlan == null || this.writePlan.getPlanInfo() == null || this.writePlan.getPlanInfo().getPlanDateList() == null) {
            return;
        }
        this.mSelectDayOfWeekView.setDateBean(this.writePlan.getPlanInfo().getPlanDateList());
        this.mSelectDayOfWeekView.setSelectView(this.mSelectDayOfWeekView.getTodayPosition());
        this.mSelectDayOfWeekView.setSelectDayListener(i -> onDaySelected(i));
    }

    /**
     * Redraws the share card for one day: its copy of the day strip, that day's words against the
     * daily target, the hint text and the progress ring. It then enables share, or greys it out,
     * depending on whether that day has any words.
     */
    private void showDayStats(int dayIndex) {
        if (this.writePlan == null || this.writePlan.getPlanInfo() == null || this.writePlan.getPlanInfo().getPlanDateList() == null) {
            return;
        }
        // dayIndex must be a valid index into the plan date list. The share card below follows the
        // selected day, not always today.
        WritePlanListBean.PlanInfoBean.PlanDateListBean planDateListBean = this.writePlan.getPlanInfo().getPlanDateList().get(dayIndex);
        this.mSelectDayOfWeekViewShare.setDateBean(this.writePlan.getPlanInfo().getPlanDateList());
        this.mSelectDayOfWeekViewShare.setSelectView(dayIndex);
        this.mTVDayNum.setText(String.valueOf(NumberFormatter.formatGroupedDigits(planDateListBean.getDaywords())));
        // The colour of the day count and of the ring comes from the pager adapter and depends on
        // the day's finished flag, so both match the pager page.
        this.mTVDayNum.setTextColor(this.statisticsAdapter.getTextColor(planDateListBean.getFinished()));
        this.mTVtargetNum.setText(NumberFormatter.formatNumericString(this.writePlan.getPlanInfo().getDayPlanWords()));
        this.mTVShareHint.setText(this.writePlan.getPlanInfo().getShareText());
        this.mCircleViewShow.setDrawPaintColor(this.statisticsAdapter.getProgressColor(planDateListBean.getFinished()));
        // The ring fraction is the day's words over the daily target parsed from its string; for
        // example, 1500 words against "3000" gives 0.5.
        this.mCircleViewShow.setPercent(planDateListBean.getDaywords() / Float.parseFloat(this.writePlan.getPlanInfo().getDayPlanWords()));
        // Sharing is only possible once something was written on the selected day
        if (planDateListBean.getDaywords() > 0) {
            this.mIvShareImage.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_share_vert, R.color.gray_5));
            this.mTvShare.setTextColor(getResources().getColor(R.color.gray_5));
            this.mLlShareContainer.setClickable(true);
            return;
        }
        this.mIvShareImage.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_share_vert, R.color.gray_4));
        this.mTvShare.setTextColor(getResources().getColor(R.color.gray_4));
        this.mLlShareContainer.setClickable(false);
    }

    /**
     * The planned total is shown after a "/" so the two text views read as completed over planned;
     * the completion rate is shown as the string the plan provides.
     */
    private void bindCompletion() {
        if (this.writePlan == null || this.writePlan.getPlanInfo() == null) {
            return;
        }
        this.mFinishTextView.setText(String.valueOf(NumberFormatter.formatGroupedDigits(this.writePlan.getPlanInfo().getCompletedWords())));
        this.mPlanTextView.setText("/".concat(String.valueOf(NumberFormatter.formatGroupedDigits(this.writePlan.getPlanInfo().getPlanTotalWords()))));
        this.mFinishPercentTextView.setText(this.writePlan.getPlanInfo().getCompletedRate());
    }

    private void initToolbar() {
        this.mToolbar.setTitle(R.string.write_plan);
        this.mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        this.mToolbar.setBackButtonOnClickListener(view -> {
            onBackClick(view);
        });
    }

    private void initViewPager() {
        // A new adapter is created on every refresh so the pages reflect the current writePlan,
        // including a plan received by event.
        this.statisticsAdapter = new WritePlanStatisticsPagerAdapter(this, this.writePlan);
        this.mWordCountViewPager.setAdapter(this.statisticsAdapter);
        if (!(this.writePlan == null || this.writePlan.getPlanInfo() == null || this.writePlan.getPlanInfo().getPlanDateList() == null)) {
            // The offscreen limit is set to the number of plan days, for example 7 for a seven-day
            // plan, so the pager keeps the day pages alive rather than recreating them while
            // swiping.
            this.mWordCountViewPager.setOffscreenPageLimit(this.writePlan.getPlanInfo().getPlanDateList().size());
        }
        this.mWordCountViewPager.setCurrentItem(this.mSelectDayOfWeekView.getTodayPosition());
        this.mWordCountViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe moves the strip's selection and redraws the share card for the new day.
                WritePlanDisplayActivity.this.mSelectDayOfWeekView.setSelectView(i);
                WritePlanDisplayActivity.this.showDayStats(i);
            }
        });
    }

    private void onShareClick(View view) {
        // Without the permission, the dialog cannot be
        // cancelled, and its only button starts the request. The share does not continue
        // afterwards, so the user has to tap share again once granted.
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this.activity).setTitle("开启存储权限").setCancelable(false).setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机").setPositiveButton("知道了", (di,i) -> {
                requestStoragePermission(di,i);
            }).show();
            return;
        }
        // Renders the whole share scroll view through ShareUtil; the returned value is handed to
        // all three menu options of the share screen.
        String saveScrollViewImage = ShareUtil.saveScrollViewImage(this.mShareView);
        Intent intent = new Intent(this, MenuActivity.class);
        WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(2, true, saveScrollViewImage);
        WebViewMenuBean.SaveImageBean saveImageBean = new WebViewMenuBean.SaveImageBean(true, saveScrollViewImage);
        WebViewMenuBean.AuthorTalkBean authorTalkBean = new WebViewMenuBean.AuthorTalkBean(true, saveScrollViewImage, 2);
        WebViewMenuBean webViewMenuBean = new WebViewMenuBean(shareBean, saveImageBean, authorTalkBean);
        // MenuActivity receives the menu description as a JSON string under MENU_DATA, along with
        // the IS_SINGLE_LINE flag.
        intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(webViewMenuBean));
        intent.putExtra("IS_SINGLE_LINE", true);
        startActivity(intent);
    }

    /**
     * Opens the main page on its writing tab and records the click under its tracking key.
     */
    private void onWriteClick(View view) {
        EventTracker.trackClick("ZJ_E84");
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.putExtra("tabkey", MainPageTabConfig.TabKey.Write3Fragment);
        startActivity(intent);
    }

    private void onDaySelected(int dayIndex) {
        // setCurrentItem can also fire onPageSelected when the page changes, which redraws the
        // same day again; the direct showDayStats call covers the case where that page is already
        // current.
        this.mWordCountViewPager.setCurrentItem(dayIndex);
        showDayStats(dayIndex);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Only a denial is handled, with a message that points to the system settings.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtil.showMessage(this.activity, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
        }
    }

    private void requestStoragePermission(DialogInterface dialogInterface, int which) {
        // RxPermissions.request emits one combined result, which is true only when both storage
        // permissions are granted.
        new RxPermissions(this.activity).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> {
            onStoragePermissionResult(granted);
        });
    }

    private void onCalendarClick(View view) {
        startActivity(new Intent(this, CalendarActivity.class));
        EventTracker.trackClick("ZJ_E58");
    }

    /**
     * Sends the plan's dates as a JSON list under remind_day_list.
     */
    private void onAdjustClick(WritePlanListBean writePlanListBean, View view) {
        Intent intent = new Intent(this, WritePlanAdjustActivity.class);
        intent.putExtra("remind_day_list", new com.google.gson.Gson().toJson(toDateList(writePlanListBean.getPlanInfo().getPlanDateList())));
        startActivity(intent);
        EventTracker.trackClick("ZJ_E57");
    }

    private void onRetryClick(View view) {
        this.presenter.loadWritePlanList();
    }

    /**
     * There are three outcomes. A null result shows the empty view with a retry that reloads. A
     * result whose hasPlan is not 1 opens WritePlanActivity with is_update false and leaves this
     * screen. Otherwise the plan is stored and drawn, and the toolbar gets its two right buttons.
     */
    @Override
    public void onWritePlanList(WritePlanListBean writePlanListBean) {
        // The container is shown in every outcome, including the empty and redirect cases.
        this.mContainer.setVisibility(View.VISIBLE);
        if (writePlanListBean != null) {
            if (writePlanListBean.getHasPlan() != 1) {
                Intent intent = new Intent(this, WritePlanActivity.class);
                intent.putExtra("is_update", false);
                startActivity(intent);
                onBackPressed();
                return;
            }
            this.writePlan = writePlanListBean;
            refreshAll();
            this.mToolbar.setRightButton1Icon(R.drawable.ic_tune_vert);
            this.mToolbar.setRightButton2Icon(R.drawable.ic_history_vert);
            this.mToolbar.setRightButton2OnClickListener(view -> {
                onCalendarClick(view);
            });
            this.mToolbar.setRightButton1OnClickListener(view -> {
                // The adjust button uses the bean from this call, so a later plan delivered by
                // event does not change the dates it sends until the next load.
                onAdjustClick(writePlanListBean, view);
            });
            this.mDefaultEmptyView.setVisibility(View.GONE);
            return;
        }
        this.mDefaultEmptyView.setErrorClickListener(view -> {
            onRetryClick(view);
        });
        this.mDefaultEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAuthorInfo(AuthorInfo authorInfo) {
        // A null result leaves the avatar and name as they were.
        if (authorInfo != null) {
            ImageLoadUtils.loadCenterCropImageWithRes(authorInfo.getAvatar(), this.mIVnick, R.drawable.default_avatar);
            this.mTVnick.setText(authorInfo.getAuthorName());
        }
    }

    @Override
    public void onBackPressed() {
        // When AppConstants.isEnabled is set, the screen just finishes; otherwise it opens the
        // main page on the MeFragment tab.
        if (AppConstants.isEnabled) {
            finish();
            return;
        }
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_write_plan_display);
        // Views must be bound before initToolbar, the share background and any presenter callback
        // touch them.
        this.unbinder = ButterKnife.bind(this);
        this.activity = this;
        // Registering lets onEventMainThread receive plan updates; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        // Stores the write plan red point flag as true in persistent preferences, then posts an
        // event with id 28674 to the bus.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), Boolean.TRUE);
        EventBus.getDefault().post(new EventBusType<>(28674));
        // The presenter must be bound before loadWritePlanList, whose result returns through
        // onWritePlanList.
        bindPresenter(new WritePlanMainPresenterImpl(this));
        this.presenter.loadWritePlanList();
        initToolbar();
        ShapeUtils.setRoundRectBackground(this.llShare, 0.0f, 4.0f, R.color.white, R.color.white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both releases are guarded, so each is skipped when onCreate did not reach registration
        // or binding.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    // Receives an updated plan posted by another screen
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        // Only id 28676 is handled; its data is cast directly to WritePlanListBean and replaces
        // the current plan before a full redraw.
        if (eventBusType.getId() == 28676) {
            this.writePlan = (WritePlanListBean) eventBusType.getData();
            refreshAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the page view on every resume, including returns from the share, adjust and
        // calendar screens.
        EventTracker.trackClick("ZJ_P_write_plan_detail");
    }
}
