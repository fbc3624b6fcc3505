/*
 * Runs the "Me" tab of the main page. It shows the author's profile, statistics, entry rows with
 * red-dot badges and a banner carousel, and it hands data loading and most clicks to MePresenter,
 * which calls back through the MeView methods. onCreateView binds the views, builds the presenter
 * and calls refreshRedPoints; that method ends in setupTopBarAndScroll, which in turn ends in
 * reloadHomeData. onResume asks the presenter for author info, stats, banners and the signed flag
 * each time the tab resumes. Badge state is kept in preferences under PERSISTENT_DATA and
 * PERSISTENT_DATA_INFO, and most changes to it are followed by posting an EventBusType with code
 * 28704. The status-bar mode is tracked in statusBarDark so it can be restored when the tab is
 * shown again.
 */
package com.app.fragment.main.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.activity.DecorateCenterActivity;
import com.app.activity.MainPageActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.application.App;
import com.app.author.diary.activity.DiaryCardActivity;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.writeplan.activity.WritePlanActivity;
import com.app.author.writeplan.activity.WritePlanDisplayActivity;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.RankBean;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.PerManager;
import com.app.fragment.BaseFragment;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RCView.RCImageView;
import com.app.view.ToastHelper;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.banner.BannerPageListener;
import com.app.view.me.ConfigItemWithIconView;
import com.app.view.me.MeStatisticInfoView;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import com.app.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements MeView {

    /**
     * Set in onCreateView to the hosting activity and used for inflating, intents and dp
     * conversion; it is null before the first onCreateView.
     */
    Context context;

    @BindView(R.id.ms_words)
    MeStatisticInfoView msWords;
    @BindView(R.id.ms_days)
    MeStatisticInfoView msDays;
    @BindView(R.id.ms_fans)
    MeStatisticInfoView msFans;
    @BindView(R.id.rl_setting)
    ImageView rlSetting;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_cert)
    LinearLayout llCert;
    @BindView(R.id.ll_cert_state)
    LinearLayout llCertState;
    @BindView(R.id.ll_not_cert_state)
    LinearLayout llNotCertState;
    @BindView(R.id.iv_author_avatar)
    ImageView ivAuthorAvatar;
    @BindView(R.id.iv_pendant)
    ImageView ivPendant;
    @BindView(R.id.tv_author_name)
    TextView tvAuthorName;
    @BindView(R.id.iv_edit_name)
    ImageView ivEditName;
    @BindView(R.id.iv_college_vip)
    ImageView ivCollegeVip;
    @BindView(R.id.iv_me_level)
    ImageView ivMeLevel;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_completeness)
    TextView tvCompleteness;
    @BindView(R.id.iv_red_point)
    ImageView ivRedPoint;

    @BindView(R.id.ci_write_plan)
    ImageView mWitePlanEntryView;
    @BindView(R.id.ci_competition)
    ImageView mCompetitionEntryView;

    @BindView(R.id.rl_write_competition)
    RelativeLayout mWCRl;

    @BindView(R.id.iv_red_point_write_plan)
    ImageView mIvRedPointWritePlan;
    /**
     * Competition red dot. onResume sets it on every resume; it uses INVISIBLE rather than GONE,
     * so its space in the layout is kept.
     */
    @BindView(R.id.iv_red_point_competition)
    ImageView mIvRedPointJallaBex;
    @BindView(R.id.viewPager_operation)
    AbSlidingPlayView viewPagerOperation;
    @BindView(R.id.ns_scl_view)
    NestedScrollView nsSclView;
    @BindView(R.id.v_bar_shadow)
    View vBarShadow;
    @BindView(R.id.tv_author_nickname)
    TextView tvAuthorNickname;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfoLayout;
    @BindView(R.id.iv_right_arrow)
    ImageView mUserHomepageRightArrow;
    @BindView(R.id.iv_info_arrow)
    ImageView mInfoArrow;

    @BindView(R.id.iv_red_point_growth)
    ImageView mIvRedPointGrowth;
    @BindView(R.id.ci_diary)
    ConfigItemWithIconView mCiDiary;
    @BindView(R.id.ci_rank)
    ConfigItemWithIconView mCiRank;
    @BindView(R.id.rl_top_bar)
    Toolbar mToolbar;
    @BindView(R.id.ci_follow_wechat)
    ConfigItemWithIconView ciFollowWechat;
    @BindView(R.id.ci_dress_up_center)
    ConfigItemWithIconView ciDressUpCenter;
    @BindView(R.id.ci_fans)
    ConfigItemWithIconView ciFans;
    @BindView(R.id.ci_exchange)
    ConfigItemWithIconView ciExchange;
    @BindView(R.id.ci_feedback)
    ConfigItemWithIconView ciFeedback;
    @BindView(R.id.ci_recommend)
    ConfigItemWithIconView ciRecommend;
    @BindView(R.id.ci_growth)
    ImageView ciGrowth;
    @BindView(R.id.ci_calendar)
    ImageView ciCalendar;


    /**
     * Inflated again each time onCreateView runs.
     */
    private View rootView;
    /**
     * Released in onDestroyView, after which ButterKnife has set the bound view fields back to
     * null.
     */
    Unbinder unbinder;
    private App app;


    /**
     * Created in onCreateView; setPresenter can replace it later.
     */
    private MePresenter presenter;
    /**
     * True while the toolbar is transparent over the header. onHiddenChanged reads it to restore
     * the dark status bar.
     */
    private boolean statusBarDark;
    /**
     * Screen Y of the bottom edge of the author name. It stays 0 until the posted runnable in
     * setupTopBarAndScroll runs after layout.
     */
    int authorNameY;
    /**
     * Screen Y of the bottom edge of the toolbar, measured the same way; it is 0 until measured.
     */
    int toolbarY;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        app = ((App) getActivity().getApplication());
        // Inflated with no parent, so the container attaches the view itself and the root's XML
        // layout_ attributes are not resolved against a parent here.
        rootView = inflater.inflate(R.layout.activity_me_new, null);
        // Registration is tied to the fragment instance and undone only in onDestroy, while
        // onCreateView can run again on the same instance. The guard keeps the instance from being
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding has to come before the presenter and refreshRedPoints, because both touch the
        // bound views.
        unbinder = ButterKnife.bind(this, rootView);
        presenter = new MePresenter(getActivity(), this);
        // Besides the badges, this call runs setupTopBarAndScroll and reloadHomeData, so all
        // first-time view setup hangs off it.
        refreshRedPoints();
        return rootView;
    }


    private void refreshRedPoints() {
        // A non-empty stored new version code shows the settings red dot; an empty or missing
        // value hides it.
        String newVersion = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");
        ivRedPoint.setVisibility(!MiscUtils.isEmptyOrNull(newVersion) ? View.VISIBLE : View.GONE);

        //日记小红点
        boolean isNeedShowDiaryRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
        // The diary dot and the diary subtitle share one flag. updateAuthorInfo sets that flag and
        // onDiaryClicked clears it.
        mCiDiary.setMessageHintVisibility(isNeedShowDiaryRedPoint);
        mCiDiary.setSubTitleVisibility(isNeedShowDiaryRedPoint);
        mCiDiary.setOnClickListener(v -> onDiaryClicked(v));

        boolean isNeedShowGrowthRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
        // The key is inverted: true means the write-plan dot was already shown, so the dot is
        // hidden. A missing key defaults to false and shows the dot.
        mIvRedPointWritePlan.setVisibility(isNeedShowGrowthRedPoint ? View.INVISIBLE : View.VISIBLE);

        //大神榜小红点
        String configListJsonFromSP = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_LIST_KEY.toString(), "");
        // With no stored config the rank row is hidden and gets no click listener.
        if (!MiscUtils.isEmptyOrNull(configListJsonFromSP)) {
            ConfigListBean configListBean = GsonUtil.getGson().fromJson(configListJsonFromSP, ConfigListBean.class);
            ConfigListBean.DashenIndexConf dashenIndexConf = configListBean.getDashenIndexConf();
            if (dashenIndexConf != null) {
                // The open flag controls only the row's visibility. The dot logic below runs
                // whether the row is visible or not.
                mCiRank.setVisibility(dashenIndexConf.isOpen() ? View.VISIBLE : View.GONE);
                String rankListJsonFromSP = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.SHOW_RANK_LIST.toString(), "").toString();
                // An empty stored string yields a fresh empty list, and an empty list takes the
                // else branch, so the dot is shown.
                List<RankBean> rankList = MiscUtils.isEmptyOrNull(rankListJsonFromSP) ?
                        new ArrayList<>() : GsonUtil.getGson().fromJson(rankListJsonFromSP, new TypeToken<List<RankBean>>() {
                }.getType());
                // The parsed entries are searched for the author id. If the
                // list is empty or lacks this author, the rank dot is shown. Otherwise it is shown
                // only when the stored entry for this author has an actId other than the current
                // config's, and it is posted once per such entry.
                if (rankList.size() > 0 && hasRankEntryFor(rankList)) {
                    // Worked case: stored [{author A, act1}], current author A, config actId act2.
                    // The ids differ, so the dot is shown and the event posted once. If the
                    // config's actId were act1, nothing changes here and the dot keeps whatever
                    // state the view already had.
                    for (RankBean rankBean : rankList) {
                        if (UserInfo.getAuthorid(App.getInstance()).equals(rankBean.getAuthorId())
                                && !rankBean.getActId().equals(dashenIndexConf.getActId())) {
                            mCiRank.setMessageHintVisibility(true);
                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), true);
                            EventBus.getDefault().post(new EventBusType<>(28704));
                        }
                    }
                } else {
                    mCiRank.setMessageHintVisibility(true);
                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), true);
                    EventBus.getDefault().post(new EventBusType<>(28704));
                }

                // The lambda captures this parsed list, so onRankClicked edits and saves that same
                // list instance.
                mCiRank.setOnClickListener(v -> onRankClicked(rankListJsonFromSP, rankList, dashenIndexConf, v));
            }
        } else {
            mCiRank.setVisibility(View.GONE);
        }

        // The caring-card flag comes from a DAO lookup keyed by author id, not from preferences. A
        // missing record hides the growth dot.
        HasNewCaringCardBean hasNewCaringCardBean = HasNewCaringCardBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getHasNewCaringCardDao());
        mIvRedPointGrowth.setVisibility(hasNewCaringCardBean != null && hasNewCaringCardBean.isHasNewCaringCard() ? View.VISIBLE : View.GONE);

        // Runs after the badges are set.
        setupTopBarAndScroll();

    }

    private void setupTopBarAndScroll() {
        // Starts in dark status-bar mode, which matches the transparent toolbar over the header.
        statusBarDark = true;
        this.setStatusBarDark();
        // The status-bar offsets are applied only from API 19 up; on older versions the XML
        // padding and margins are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = WindowUtils.getStatusBarHeight(getActivity());
            // Only the top padding grows, by the status bar height, so the toolbar's content sits
            // below the status bar. The other edges keep their values.
            mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop() + statusBarHeight,
                    mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
            // Margins are 16dp at the sides and status bar plus 48dp at the top, each minus 37 px.
            // Worked case: at density 3 with a 72 px status bar, the sides are 48-37 = 11 px and
            // the top is 72+144-37 = 179 px.
            RelativeLayout.LayoutParams rlInfoParam = (RelativeLayout.LayoutParams) rlInfoLayout.getLayoutParams();
            rlInfoParam.setMargins(DensityUtils2.dp2px(context, 16) - 37, statusBarHeight + DensityUtils2.dp2px(context, 48) - 37, DensityUtils2.dp2px(context, 16) - 37, 0);
            rlInfoLayout.setLayoutParams(rlInfoParam);
        }
        // White icons for the start state over the dark header; the scroll listener swaps them to
        // gray_5 and back.
        rlSetting.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(), R.drawable.ic_settings_vert, R.color.white));
        ivScan.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_scan_vert, R.color.white));
        //根据authorName的位置滚动到相应位置时修改图标颜色
        tvAuthorName.post(new Runnable() {
            @Override
            public void run() {
                int[] coordinate = new int[2];
                // The posted runnable runs after layout, so getLocationOnScreen gives real
                // positions. The null check covers the case where the view was unbound before the
                // runnable ran.
                if (tvAuthorName != null) {
                    tvAuthorName.getLocationOnScreen(coordinate);
                    authorNameY = coordinate[1] + tvAuthorName.getHeight();
                }
            }
        });

        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                int[] coordinate = new int[2];
                // Measured the same way as the author name; together the two values define the
                // scroll threshold.
                if (mToolbar != null) {
                    mToolbar.getLocationOnScreen(coordinate);
                    toolbarY = coordinate[1] + mToolbar.getHeight();
                }
            }
        });
        nsSclView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Logger.error("MeFragment", "scrollY =" + scrollY + ", oldScrollY =" + oldScrollY);
                // diff is how far the content must scroll before the name's bottom edge reaches
                // the toolbar's bottom edge. For example, a name bottom of 600 and a toolbar
                // bottom of 250 give 350.
                int diff = authorNameY - toolbarY;
                Logger.error("MeFragment", "author name y =" + diff);
                // Acts only when the threshold is crossed. With diff 350, a scroll from 340 to 360
                // switches to a white toolbar, gray icons, shadow, nickname and a light status
                // bar; later events above 350 do nothing, so drawables are not rebuilt on every
                // scroll.
                if (scrollY >= diff && oldScrollY < diff) {
                    //滚动到authorNameY
                    rlSetting.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(), R.drawable.ic_settings_vert, R.color.gray_5));
                    ivScan.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_scan_vert, R.color.gray_5));
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    vBarShadow.setVisibility(View.VISIBLE);
                    tvAuthorNickname.setVisibility(View.VISIBLE);
                    statusBarDark = false;
                    setStatusBarLight();
                }
                // The reverse crossing restores the transparent header state and the dark status
                // bar.
                if (scrollY < diff && oldScrollY >= diff) {
                    rlSetting.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(), R.drawable.ic_settings_vert, R.color.white));
                    ivScan.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_scan_vert, R.color.white));
                    mToolbar.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.transparency));
                    vBarShadow.setVisibility(View.GONE);
                    tvAuthorNickname.setVisibility(View.GONE);
                    statusBarDark = true;
                    setStatusBarDark();
                }
            }
        });
        // Runs once when the view is created; MeView callers can invoke it again.
        reloadHomeData();
    }

    /**
     * Clears the dot in the view and in preferences, and posts the event, before the diary screen
     * opens.
     */
    private void onDiaryClicked(View v) {
        EventTracker.reportPage("homepage", "diary");
        mCiDiary.setMessageHintVisibility(false);
        mCiDiary.setSubTitleVisibility(false);
        PreferenceUtils.putPreference("PERSISTENT_DATA",
                PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
        EventBus.getDefault().post(new EventBusType<>(28704));
        Intent intent = new Intent(getContext(), DiaryCardActivity.class);
        getContext().startActivity(intent);
        EventTracker.trackClick("ZJ_E93");
    }

    /**
     * Linear scan comparing the current author id with each entry's authorId using equals; it
     * returns on the first match.
     */
    private boolean hasRankEntryFor(List<RankBean> rankList) {
        for (RankBean rankBean : rankList) {
            if (UserInfo.getAuthorid(App.getInstance()).equals(rankBean.getAuthorId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the current config actId as seen for this author, so the next refreshRedPoints finds a
     * matching actId and shows no dot.
     */
    private void onRankClicked(String rankListJsonFromSP, List<RankBean> rankList, ConfigListBean.DashenIndexConf dashenIndexConf, View v) {
        mCiRank.setMessageHintVisibility(false);
        // The contains check is a substring test on the raw JSON and only gates the loop. The loop
        // then removes the first entry whose id matches exactly.
        if (!MiscUtils.isEmptyOrNull(rankListJsonFromSP) && rankListJsonFromSP.contains(UserInfo.getAuthorid(App.getInstance()))) {
            for (RankBean rankBean : rankList) {
                if (UserInfo.getAuthorid(App.getInstance()).equals(rankBean.getAuthorId())) {
                    // The break right after remove ends the for-each loop before its iterator
                    // advances again, which avoids a ConcurrentModificationException.
                    rankList.remove(rankBean);
                    break;
                }
            }
        }
        // Worked case: [{A, act1}] with config act2 becomes [{A, act2}] and is saved back as JSON.
        rankList.add(new RankBean(UserInfo.getAuthorid(App.getInstance()), dashenIndexConf.getActId()));
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.SHOW_RANK_LIST.toString(), GsonUtil.getGson().toJson(rankList));
        // Resets the stored flag that refreshRedPoints set to true when it showed the dot.
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), false);
        EventBus.getDefault().post(new EventBusType<>(28704));
        Intent intent = new Intent();
        // The intent class is set with the application context, but the activity starts it, so no
        // new-task flag is added.
        intent.setClass(App.getAppContext(), BaseWebViewActivity.class);
        intent.putExtra("url", dashenIndexConf.getActUrl());
        getActivity().startActivity(intent);
    }

    /**
     * Opens the current author's own homepage, passing the author id under CAUTHOR_ID.
     */
    @OnClick(R.id.homepage_layout)
    void gotoHomepage() {
        //埋点
        EventTracker.reportPage("homepage", "personal");
        Intent intent = new Intent();
        intent.setClass(App.getAppContext(), UserHomePageActivity.class);
        intent.putExtra("CAUTHOR_ID", UserInfo.getAuthorid(App.getInstance()));
        startActivity(intent);
        EventBus.getDefault().post(new EventBusType<>(28704));
    }

    /**
     * Unregistering here pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Disposes the presenter's requests, then releases the bindings. After this the bound fields
     * are null, which the posted runnables and showHomeBanners check for.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.disposeRequests();
        unbinder.unbind();
    }


    /**
     * greenrobot EventBus finds this handler by its method name and calls it on the main thread.
     * Every EventBusType is forwarded to the presenter, including the 28704 events this fragment
     * posts itself.
     */
    public void onEventMainThread(EventBusType<Object> busType) {
        presenter.onEventMainThread(busType);
    }

    /**
     * When hidden, the bar is set to light for the other tabs. When shown, dark mode is restored
     * only if statusBarDark is true; otherwise the light mode set on hiding stays.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setStatusBarLight();
        } else {
            Logger.info("msg", "msg dark =" + statusBarDark);
            if (statusBarDark) {
                setStatusBarDark();
            }
        }
    }

    /**
     * From API 23 StatusBarUtils handles the mode. On API 19 to 22 two vendor helpers are tried;
     * the non-short-circuit | makes both run. If neither succeeds, the main activity's fake status
     * view is made fully transparent, which needs the host to be MainPageActivity.
     */
    public void setStatusBarDark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setDarkMode(getActivity());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!(WindowUtils.setMiuiStatusBarDarkMode(getActivity(), false) | WindowUtils.setMeizuStatusBarDarkMode(getActivity(), false))) {
                ((MainPageActivity) getActivity()).setFakeViewAlpha(0);
            }
        }
    }

    /**
     * Mirror of setStatusBarDark. Here the fallback sets the fake status view's alpha to 255; the
     * order of the two helpers differs, but both still run.
     */
    public void setStatusBarLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightMode(getActivity());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!(WindowUtils.setMeizuStatusBarDarkMode(getActivity(), true) | WindowUtils.setMiuiStatusBarDarkMode(getActivity(), true))) {
                ((MainPageActivity) getActivity()).setFakeViewAlpha(255);
            }
        }
    }

    /**
     * Reloads all presenter data each time the fragment resumes, so changes made on other screens
     * show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadAuthorInfo();
        presenter.loadCertStats();
        presenter.loadFooterBanners();
        presenter.loadHomeBanners();
        presenter.loadSignedFlag();
        boolean isNeedShowCompetitionRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.HAS_SHOW_WRITE_COMPETITION_RED_POINT.toString(), false);
        // Inverted key, as with the write-plan dot: true hides the dot and a missing key shows it.
        mIvRedPointJallaBex.setVisibility(isNeedShowCompetitionRedPoint ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setPresenter(MeEventListener meEventListener) {
        // Only a MePresenter is accepted; any other MeEventListener fails the cast at runtime.
        this.presenter = (MePresenter) meEventListener;
    }

    @Override
    public void setSignedFlag(boolean isSigned) {
        // The row appears only for signed authors, and its message hint is cleared when it is
        // shown.
        ciFollowWechat.setVisibility(isSigned ? View.VISIBLE : View.GONE);
        if (isSigned) {
            ciFollowWechat.setMessageHintVisibility(false);
        }
    }


    /**
     * Worked cases: completeness 80 with value 0 shows the block with the not-certified layout,
     * clickable. Completeness 80 with value 2 shows the certified layout, not clickable. Value 1
     * hides the block and both layouts.
     */
    @Override
    public void refreshRealNameInfo(AuthorInfo authorInfo) {
        // 实名认证模块是否显示
        llCert.setVisibility(
                (authorInfo.getCompleteness() < 100 && authorInfo.getIsrealnamecert() != 1) ? View.VISIBLE : View.GONE);
        // 已认证
        llCertState.setVisibility(
                (authorInfo.getIsrealnamecert() == 2) ? View.VISIBLE : View.GONE);
        // 未认证
        llNotCertState.setVisibility(
                (authorInfo.getIsrealnamecert() != 2 && authorInfo.getIsrealnamecert() != 1) ? View.VISIBLE : View.GONE);
        llCert.setClickable(authorInfo.getIsrealnamecert() != 2);
    }

    @Override
    public void reloadHomeData() {
        // The flag is stored as a string and defaults to "0"; only "1" shows the entry.
        String openFlag = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "0");
        if ("1".equals(openFlag)) {
            mWCRl.setVisibility(View.VISIBLE);
        } else {
            mWCRl.setVisibility(View.GONE);
            // When the entry is hidden, any existing float window is dismissed too.
            if (FloatWindowManager.getInstance() != null) {
                FloatWindowManager.getInstance().dismiss();
            }
        }
    }

    @OnClick({R.id.ci_dress_up_center, R.id.rl_header})
    void gotoDressCenter(View v) {
        // isRapidClick drops repeated taps, and the null check skips clicks that arrive before
        // onCreateView sets context.
        if (context != null && !AppInfoUtils.isRapidClick()) {
            Intent intent = new Intent(context, DecorateCenterActivity.class);
            startActivity(intent);
            // Both views open the same screen and differ only in the tracking id.
            if (v.getId() == R.id.ci_dress_up_center) {
                // 装扮中心
                EventTracker.trackClick("ZJ_324_A1");
            } else {
                EventTracker.trackClick("ZJ_324_A2");
            }
        }

    }

    @OnClick(R.id.ci_follow_wechat)
    void gotoFollowWechatPage() {
        if (getActivity() != null) {
            EventTracker.reportPage("homepage", "follow");
            // Posts the event, then opens the web page with a fixed URL.
            EventBus.getDefault().post(new EventBusType<>(28704));
            Intent intent = new Intent();
            intent.setClass(App.getAppContext(), BaseWebViewActivity.class);
            intent.putExtra("url", "https://acts.publisher.example/2020/write_weichat_android/index.html");
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void showHomeBanners(final List<MessageBanner> banners) {
        // Only the first banner is used; it supplies the row title and the jump URL, opened with
        // jump type 1.
        if (banners != null && banners.size() > 0) {
            ciFans.setVisibility(View.VISIBLE);
            ciFans.setTvTitle(banners.get(0).getTitle());
            ciFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.reportPage("homepage", "fans");
                    JumpHelper jump = new JumpHelper(getActivity());
                    jump.setUrl((banners.get(0).getRurl()));
                    jump.setJumpType(1);
                    jump.jump();
                }
            });
        } else {
            // The null check lets this run after the view has been unbound.
            if (ciFans != null) {
                ciFans.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showWritePlan(final WritePlanListBean writePlanListBean) {
        // A null bean or hasPlan == 1 opens the plan display. Any other value opens the plan
        // editor with is_update set to false.
        if (writePlanListBean == null || writePlanListBean.getHasPlan() == 1) {
            Intent intent = new Intent(context, WritePlanDisplayActivity.class);
            // context is the hosting activity, so the flag is normally skipped; it is added only
            // for a non-activity context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, WritePlanActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("is_update", false);
            context.startActivity(intent);
        }
    }


    @Override
    public void showCertStats(HashMap<String, String> certStatMap) {
        // Worked case: {"total":"1.2","unit":"k"} shows 1.2 with the unit visible; an empty map
        // shows "-" with the unit hidden.
        Logger.info("mefrag", "fans unit =" + certStatMap.get("unit"));
        msFans.setTvMeStatisticInfoNum((certStatMap.isEmpty() || MiscUtils.isEmptyOrNull(certStatMap.get("total"))) ? "-" : certStatMap.get("total"));
        msFans.setTvMeStatisticInfoUnit((certStatMap.isEmpty() || MiscUtils.isEmptyOrNull(certStatMap.get("unit"))) ? "" : certStatMap.get("unit"));
        msFans.setTvMeStatisticInfoUnitVisibility(!MiscUtils.isEmptyOrNull(certStatMap.get("unit")));
    }

    @OnClick({R.id.ll_cert, R.id.ll_calendar, R.id.ci_exchange, R.id.ci_recommend, R.id.ci_feedback, R.id.iv_scan, R.id.rl_setting, R.id.ms_fans,
            R.id.ll_info, R.id.ll_growth, R.id.rl_write_plan, R.id.rl_write_competition, R.id.iv_edit_name, R.id.ci_diary, R.id.ci_collect})
    public void onViewClicked(View view) {
        // Every click id listed in the annotation is handled by the presenter.
        presenter.handleClick(view);
    }

    /**
     * 顶部轮播banner
     */
    private void showBanners(final List<MessageBanner> banners) {
        // Playback is stopped and old pages cleared first, so repeated loads do not stack pages.
        viewPagerOperation.stopPlay();
        viewPagerOperation.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.banner_item, null);

            final RCImageView ivPromotion = (RCImageView) convertView.findViewById(R.id.pic_item);
            ImageLoadUtils.loadImageWithRes(banners.get(i).getRpic(), ivPromotion, R.drawable.ic_banner_default);
            // Page height keeps a 1080:325 ratio of the width between the 16dp margins. Worked
            // case: a 1080 px screen at density 3 gives width 984, c ≈ 0.911 and height 296.
            int[] screenSize = WindowUtils.getScreenSize(context);
            final int width = screenSize[0] - (DensityUtils2.dp2px(context, 16)) * 2;
            float c = ((float) width / 1080);
            final int hight = (int) (c * 325);
            Logger.debug("pix", c + ";" + width + ";" + hight);
            LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight);
            ivParam.leftMargin = DensityUtils2.dp2px(context, 16);
            ivParam.rightMargin = DensityUtils2.dp2px(context, 16);
            ivPromotion.setLayoutParams(ivParam);
            viewPagerOperation.addView(convertView);
            // The pager gets the same height plus a 16dp bottom margin. Inside the loop this is
            // simply set again for each page.
            LinearLayout.LayoutParams abParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight);
            abParam.bottomMargin = DensityUtils2.dp2px(context, 16);
            viewPagerOperation.setLayoutParams(abParam);
        }
        viewPagerOperation.setOnPageChangeListener(new BannerPageListener() {
            @Override
            public void onPageSelected(int position) {
                EventTracker.reportImpressionExtra("homepage", "", "", "banner", banners.get(position).getIdx());
            }
        });
        viewPagerOperation.startPlay();
        // Banner 0's impression is reported here when play starts; later pages are reported by
        // onPageSelected. The list must not be empty, which showFooterBanners ensures.
        EventTracker.reportImpressionExtra("homepage", "", "", "banner", banners.get(0).getIdx());
        viewPagerOperation.setOnItemClickListener(position -> {
            onBannerClicked(banners, position);
        });
        viewPagerOperation.setVisibility(View.VISIBLE);
    }


    @Override
    public void showFooterBanners(List<MessageBanner> footerBanners) {
        if (viewPagerOperation != null) {
            if (footerBanners != null && footerBanners.size() > 0) {
                // Play type and the 3000 ms interval are set before showBanners starts playback.
                viewPagerOperation.setPlayType(1);
                // 设置轮播的时间间隔
                viewPagerOperation.setSleepTime(3000);
                showBanners(footerBanners);
            } else {
                // A null or empty list hides the carousel.
                viewPagerOperation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // 64 is passed as the duration value as it stands.
        ToastHelper.showToastWithDuration(msg, 64);
    }


    private void onBannerClicked(List<MessageBanner> banners, int position) {
        // Reports the click with the banner's idx, then opens its URL with jump type 1.
        EventTracker.reportPageExtra("homepage", "", "", "banner", banners.get(position).getIdx());
        JumpHelper jump = new JumpHelper(getActivity());
        jump.setUrl((banners.get(position).getRurl()));
        jump.setJumpType(1);
        jump.jump();
    }

    @Override
    public void updateAuthorInfo(AuthorInfo authorInfo) {
        // A null result leaves every view unchanged.
        if (authorInfo == null) {
            return;
        }
        final AuthorInfo.WriteDiary writeDiary = authorInfo.getWriteDiary();
        if (writeDiary != null) {
            if (authorInfo.getWriteDiary().getOpen() > 0) {
                mCiDiary.setVisibility(View.VISIBLE);
                // The dot is recomputed only when the server actId differs from the stored one.
                // Inside, it is true only when the new actId is non-empty and differs. Worked
                // case: stored "a1" and new "a2" turn the dot on; when "a2" is seen again the
                // block is skipped and the dot keeps its state.
                if (!PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.DIARY_ACT_ID.toString(), "")
                        .equals(authorInfo.getWriteDiary().getActId())) {
                    boolean isNeedShowDiaryRedPoint = false;
                    if (!TextUtils.isEmpty(writeDiary.getActId())) {
                        if (writeDiary.getActId().equals(PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.DIARY_ACT_ID.toString(), ""))) {
                            isNeedShowDiaryRedPoint = false;
                        } else {
                            isNeedShowDiaryRedPoint = true;
                        }
                    }
                    mCiDiary.setSubTitleVisibility(isNeedShowDiaryRedPoint);
                    mCiDiary.setMessageHintVisibility(isNeedShowDiaryRedPoint);
                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                            PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), isNeedShowDiaryRedPoint);
                    EventBus.getDefault().post(new EventBusType<>(28704));
                }
                mCiDiary.setSubTitleText(writeDiary.getShowText());
                // The new actId is stored after every visible update, so the next response with
                // the same id skips the comparison above.
                PreferenceUtils.putPreference("PERSISTENT_DATA",
                        PerManager.Key.DIARY_ACT_ID.toString(), authorInfo.getWriteDiary().getActId());
            } else {
                // Open <= 0 hides the row and stores false for the diary flag. A null writeDiary
                // leaves the diary row untouched.
                mCiDiary.setVisibility(View.GONE);
                PreferenceUtils.putPreference("PERSISTENT_DATA",
                        PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
                EventBus.getDefault().post(new EventBusType<>(28704));
            }
        }
        ImageLoadUtils.loadCenterCropImageWithRes(authorInfo.getAvatar(), ivAuthorAvatar, R.drawable.default_avatar);
        ImageLoadUtils.loadCenterCropImage(authorInfo.getPortraitDecoration(), ivPendant);
        tvAuthorName.setText(authorInfo.getAuthorName());
        tvAuthorNickname.setText(authorInfo.getAuthorName());
        // The edit-name icon shows only when isdefaultname is 1.
        ivEditName.setVisibility(authorInfo.getIsdefaultname() == 1 ? View.VISIBLE : View.GONE);
        ImageLoadUtils.loadCenterCropImage(authorInfo.getCollegeVipIcon(), ivCollegeVip);
        // The click opens purchaseUrl with JumpHelper's default jump type.
        ivCollegeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper jump = new JumpHelper(getActivity());
                jump.setUrl((authorInfo.getPurchaseUrl()));
                jump.jump();
            }
        });
        // Grades 1 to 5 get an icon through setLevelIcon; 0 or anything above 5 hides the badge.
        if ((authorInfo.getAuthorgrade() == 0) || (authorInfo.getAuthorgrade() > 5)) {
            ivMeLevel.setVisibility(View.GONE);
        } else {
            setLevelIcon(authorInfo.getAuthorgrade());
            ShapeUtils.setRoundRectBackground(ivMeLevel, 0, 8, R.color.blue_4, R.color.blue_4);
            ivMeLevel.setVisibility(View.VISIBLE);
        }
        ShapeUtils.setRoundRectBackground(tvLabel, 0, 8, R.color.blue_1, R.color.blue_1);
        tvLabel.setVisibility(MiscUtils.isEmptyOrNull(authorInfo.getRank()) ? View.GONE : View.VISIBLE);
        tvLabel.setText(authorInfo.getRank());

        // The completeness prompt shows below 100, but its text is set in every case.
        llInfo.setVisibility(authorInfo.getCompleteness() < 100 ? View.VISIBLE : View.GONE);
        tvCompleteness.setText(authorInfo.getCompleteness() + "%");
        // 实名认证模块的状态
        refreshRealNameInfo(authorInfo);
        msWords.setTvMeStatisticInfoNum(MiscUtils.isEmptyOrNull(authorInfo.getAllwords()) ? "-" : authorInfo.getAllwords());
        msWords.setTvMeStatisticInfoUnit(authorInfo.getAllwordsunit());
        msWords.setTvMeStatisticInfoUnitVisibility(!MiscUtils.isEmptyOrNull(authorInfo.getAllwordsunit()));
        msDays.setTvMeStatisticInfoNum(MiscUtils.isEmptyOrNull(authorInfo.getWritedays()) ? "-" : authorInfo.getWritedays());
        msDays.setTvMeStatisticInfoUnitVisibility(false);
        // Stores the avatar URL under AVATARURL in perManager.
        app.perManager.putString(PerManager.Key.AVATARURL, authorInfo.getAvatar());
    }

    private void setLevelIcon(int level) {
        // The drawable is looked up by name, so grade 3 resolves ic_level_03. getIdentifier
        // returns 0 when no such drawable exists.
        int id = getResources().getIdentifier("ic_level_0" + level, "drawable", context.getPackageName());
        ivMeLevel.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(), id, com.zhihu.matisse.R.color.guidance_progress_valid_color));
    }

    @Override
    public void refreshAvatar(AuthorInfo authorInfo) {
        // Reloads only the avatar, without the default-avatar placeholder used in
        // updateAuthorInfo.
        ImageLoadUtils.loadCenterCropImage(authorInfo.getAvatar(), ivAuthorAvatar);
    }

    @Override
    public void refreshGrowthInfo() {
        // Posts the event first, then re-reads the growth badges.
        EventBus.getDefault().post(new EventBusType<>(28704));
        boolean isNeedShowGrowthRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
        // Same inverted key as in refreshRedPoints, but here a hidden dot is GONE rather than
        // INVISIBLE.
        mIvRedPointWritePlan.setVisibility(isNeedShowGrowthRedPoint ? View.GONE : View.VISIBLE);
        HasNewCaringCardBean hasNewCaringCardBean = HasNewCaringCardBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getHasNewCaringCardDao());
        mIvRedPointGrowth.setVisibility(hasNewCaringCardBean != null && hasNewCaringCardBean.isHasNewCaringCard() ? View.VISIBLE : View.GONE);
    }
}
