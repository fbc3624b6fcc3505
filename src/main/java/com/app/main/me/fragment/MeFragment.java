/*
 * Builds and drives the personal-profile tab: onCreateView binds the views, creates a
 * MePresenterImpl with this fragment as its view, and reads persisted preferences to choose which
 * entries and red dots appear. Every onResume asks the presenter to reload author info,
 * statistics, operation items, banners and the competition, follow and write-plan state, and the
 * MeView overrides below render those results. Shared state ties them together: authorInfo and
 * statisticMap hold the last loaded data, and currentTab selects what refreshAuthorInfo shows when
 * presenter.config has getNickNameCtrl() == 1. A scroll listener switches the toolbar between
 * transparent and solid, and isStatusBarLight records which so onHiddenChanged can restore it. The
 * event bus is registered in onCreateView, unregistered in onDestroy, and its events are forwarded
 * to the presenter.
 */
package com.app.main.me.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.app.adapters.me.LabelType;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.writeplan.activity.WritePlanActivity;
import com.app.author.writeplan.activity.WritePlanDisplayActivity;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.beans.HasModifyNickNameBean;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.LabelBean;
import com.app.beans.me.RankBean;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.fragment.BaseFragment;
import com.app.main.common.activity.MainPageActivity;
import com.app.activity.DecorateCenterActivity;
import com.app.author.diary.activity.DiaryCardActivity;
import com.app.main.me.activity.EditStatusActivity;
import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.RCView.RCImageView;
import com.app.view.ToastHelper;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.common.UpPicDowWord48View;
import com.app.view.customview.view.InfoGuideDialog;
import com.app.view.flowTagLayout.FlowTagLayout;
import com.app.view.me.ConfigItemWithIconView;
import com.app.view.me.MeStatisticInfoView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import com.app.utils.prefs.PreferenceUtils;
import contract.MePresenter;
import contract.MeView;

import adapter.LabelAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import presentation.MePresenterImpl;

import de.greenrobot.event.EventBus;
import listener.OnBannerPageChangeListener;

import com.app.utils.StatusBarUtils;

public class MeFragment extends BaseFragment implements MeView {

    Unbinder unbinder;
    /**
     * Screen y coordinate of the bottom edge of tvAuthorName (top on screen plus height), measured
     * once after layout by a posted runnable in initToolbarAndScroll; stays 0 until that runnable
     * has run.
     */
    int authorNameBottom;
    /**
     * Screen y coordinate of the toolbar's bottom edge, computed the same way as authorNameBottom
     * after the toolbar has been laid out.
     */
    int toolbarBottom;
    /**
     * Created lazily by showInfoGuide on its first call and then reused, so repeated calls show
     * the same dialog instead of stacking new ones.
     */
    InfoGuideDialog infoGuideDialog;
    /**
     * TOP BAR
     */
    @BindView(R.id.rl_top_bar)
    Toolbar mToolbar;
    @BindView(R.id.homepage_layout)
    LinearLayout homepageLayout;
    @BindView(R.id.homepage_layout_1)
    LinearLayout homepageLayout1;
    @BindView(R.id.tv_author_nickname)
    TextView tvAuthorNickname;
    @BindView(R.id.rl_tab)
    RelativeLayout rlTab;
    @BindView(R.id.ll_info_layout)
    RelativeLayout llInfoLayout;
    @BindView(R.id.v_bar_shadow)
    View mTbShadow;
    @BindView(R.id.v_bar_divider)
    View mTbDivider;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_switch_account)
    ImageView ivSwitchAccount;
    @BindView(R.id.iv_red_point_me)
    ImageView ivRedPoint;
    @BindView(R.id.rl_setting)
    ImageView rlSetting;
    @BindView(R.id.ns_scl_view)
    NestedScrollView nsSclView;

    @BindView(R.id.iv_author_avatar)
    ImageView ivAuthorAvatar;
    @BindView(R.id.up_calendar)
    UpPicDowWord48View upCalendar;
    @BindView(R.id.up_growth)
    UpPicDowWord48View upGrowth;

    @BindView(R.id.ll_not_cert_state)
    LinearLayout llNotCertState;
    @BindView(R.id.up_competition)
    UpPicDowWord48View upCompetition;
    @BindView(R.id.up_plan)
    UpPicDowWord48View upPlan;
    @BindView(R.id.ci_fans)
    ConfigItemWithIconView ciFans;
    @BindView(R.id.ci_invite_card)
    ConfigItemWithIconView ciInviteCard;
    @BindView(R.id.ci_operation)
    ConfigItemWithIconView ciOperation;
    @BindView(R.id.ci_feedback)
    ConfigItemWithIconView ciFeedback;
    @BindView(R.id.ci_welfare)
    ConfigItemWithIconView ciWelfare;
    @BindView(R.id.ci_qq_boot)
    ConfigItemWithIconView ciQqBoot;
    @BindView(R.id.ci_qq_fans)
    ConfigItemWithIconView ciQqFans;
    @BindView(R.id.ci_recommend)
    ConfigItemWithIconView ciRecommend;
    @BindView(R.id.ci_rank)
    ConfigItemWithIconView mCiRank;
    @BindView(R.id.ci_diary)
    ConfigItemWithIconView mCiDiary;
    @BindView(R.id.ci_dress_up_center)
    ConfigItemWithIconView ciDressUpCenter;
    @BindView(R.id.ci_exchange)
    ConfigItemWithIconView ciExchange;
    @BindView(R.id.ci_follow_wechat)
    ConfigItemWithIconView ciFollowWechat;
    @BindView(R.id.viewPager_operation)
    AbSlidingPlayView viewPagerOperation;
    @BindView(R.id.ms_one)
    MeStatisticInfoView msOne;
    @BindView(R.id.ms_two)
    MeStatisticInfoView msTwo;
    @BindView(R.id.ms_three)
    MeStatisticInfoView msThree;
    @BindView(R.id.tv_completeness)
    TextView tvCompleteness;

    @BindView(R.id.ll_cert)
    LinearLayout llCert;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_cert_state)
    LinearLayout llCertState;
    @BindView(R.id.ll_cert_info)
    LinearLayout llCertInfo;

    @BindView(R.id.iv_edit_name)
    ImageView ivEditName;
    @BindView(R.id.iv_dress)
    ImageView ivDress;

    @BindView(R.id.fl_main)
    FlowTagLayout flMain;
    private LabelAdapter labelAdapter;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.iv_me_background)
    ImageView ivMeBackground;
    @BindView(R.id.iv_info_arrow)
    ImageView mInfoArrow;
    @BindView(R.id.iv_info_bg)
    AppCompatImageView ivInfoBg;
    @BindView(R.id.iv_college_vip)
    ImageView ivCollegeVip;

    @BindView(R.id.iv_pendant)
    ImageView ivPendant;
    @BindView(R.id.tv_author_name)
    TextView tvAuthorName;

    /**
     * Reused backing list for the label adapter; setupLabels clears and refills it on every author
     * info load.
     */
    private List<LabelBean> labels = new ArrayList<>();

    private App app;
    /**
     * The host activity, captured in onCreateView; used for intents, inflation and dp conversion,
     * and null before that method runs, which the click handlers check.
     */
    private Context context;

    /**
     * Index of the selected profile tab: the code treats 0 as the nickname view and 1 as the
     * author view. It only changes what is shown when config.getNickNameCtrl() == 1, and it is
     * copied into presenter.currentTab whenever it changes.
     */
    private int currentTab = 0;
    /**
     * Stays null until the first showAuthorInfo call; refreshAuthorInfo, the tab listener and
     * onCollegeVipClicked dereference it, so they must only run after that call.
     */
    private AuthorInfo authorInfo = null;
    /**
     * Last fans statistics received by showFansStatistic, kept so refreshAuthorInfo can bind them
     * again when switching to a view that shows works fans in msThree.
     */
    private HashMap<String, String> statisticMap = new HashMap<>();

    private MePresenterImpl presenter;
    private View rootView;
    /**
     * True while the scroll view is at the top and the toolbar is transparent; false once it has
     * scrolled and the toolbar is solid.
     */
    private boolean isStatusBarLight;
    /**
     * The listener currently attached to tabLayout; kept so refreshTitleAndTabs can remove it
     * before attaching a new one, otherwise each author info load would add another listener.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Set only when the editor entry is configured, and created in memory when no stored record
     * exists. Its click listener is attached in the same branch, so onWelfareClicked never sees it
     * null.
     */
    private HasModifyNickNameBean nickNameModify;

    /**
     * Sets status bar icons for the transparent toolbar over the header image. On API 23 and above
     * it delegates to StatusBarUtils.setDarkMode; below that it tries both ScreenUtils helpers. If
     * neither reports success, the host's status bar alpha drops to 0, which requires the host to
     * be a MainPageActivity.
     */
    public void setStatusBarLight() {
        ScreenUtils.setTransparentStatusBar(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setDarkMode(getActivity());
        } else {
            // A non-short-circuit | is used so both helpers always run even when the first one
            // succeeds; with || the icon call would be skipped.
            if (!(ScreenUtils.setStatusBarDarkFont(getActivity(), false) | ScreenUtils.setStatusBarDarkIcon(getActivity(), false))) {
                ((MainPageActivity) getActivity()).setStatusBarAlpha(0);
            }
        }
    }

    /**
     * Status bar setting for the solid toolbar. On API 23 and above the icon style follows the
     * app's dark mode so the icons contrast with the toolbar colour in both themes; on older
     * versions it falls back to full alpha when both helpers fail.
     */
    public void setStatusBarDark() {
        ScreenUtils.setTransparentStatusBar(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ViewUtils.isDarkMode()) {
                StatusBarUtils.setDarkMode(getActivity());
            } else {
                StatusBarUtils.setLightMode(getActivity());
            }
        } else {
            if (!(ScreenUtils.setStatusBarDarkIcon(getActivity(), true) | ScreenUtils.setStatusBarDarkFont(getActivity(), true))) {
                ((MainPageActivity) getActivity()).setStatusBarAlpha(255);
            }
        }
    }

    @Override
    public void setPresenter(MePresenter presenter) {
        // The cast requires a MePresenterImpl; onCreateView also replaces this field with a new
        // instance, so a presenter set earlier does not survive view creation.
        this.presenter = (MePresenterImpl) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        app = (App) getActivity().getApplication();
        rootView = inflater.inflate(R.layout.activity_me, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        unbinder = ButterKnife.bind(this, rootView);
        presenter = new MePresenterImpl(getActivity(), this);
        //个人信息新UI入口
        if (presenter.config != null && presenter.config.getNickNameCtrl() == 1) {
            showInfoGuide();
            rlTab.setVisibility(View.VISIBLE);
            homepageLayout1.setVisibility(View.GONE);
            String[] TITLES = getResources().getStringArray(R.array.me_info_tab);
            for (int i = 0; i < TITLES.length; i++) {
                TabLayout.Tab tabItem = tabLayout.newTab().setText(TITLES[i]);
                tabLayout.addTab(tabItem);
            }
        } else {
            rlTab.setVisibility(View.GONE);
            homepageLayout1.setVisibility(View.VISIBLE);
        }
        initData();
        return rootView;
    }

    /**
     * Runs the setup steps in order: background, red dots, rank entry, welfare items, caring-card
     * dot, then toolbar and scroll. Everything sits inside one catch of Throwable, so an exception
     * in an earlier step skips the later ones, including toolbar setup, while the view is still
     * returned.
     */
    private void initData() {
        try {
            //顶部区域背景刷新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 白天黑夜模式变换
                if (ViewUtils.isDarkMode()) {
                    ivMeBackground.setImageResource(R.drawable.ic_me_bg_dark);
                } else {
                    ivMeBackground.setImageResource(R.drawable.ic_me_bg_light);
                }
            }

            //设置各入口红点
            initRedDots();

            // The config list is stored as JSON; when it is missing or empty the rank entry is
            // hidden and setupRankEntry is not called.
            String configListExtra = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.CONFIG_LIST_KEY.toString(), "");
            if (!StringUtils.isEmpty(configListExtra)) {
                setupRankEntry(configListExtra);
            } else {
                mCiRank.setVisibility(View.GONE);
            }
            setupWelfareItems();

            // 查询有无新的为爱护航卡片设置红点
            HasNewCaringCardBean hasNewCaringCardBean = HasNewCaringCardBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getHasNewCaringCardDao());
            // The caring-card flag is stored per author id, so switching accounts shows that
            // account's own dot; with no stored record the dot is hidden.
            upGrowth.setRedPointVisibility(hasNewCaringCardBean != null && hasNewCaringCardBean.isHasNewCaringCard() ? View.VISIBLE : View.GONE);

            //初始化Toolbar，监听滚动
            initToolbarAndScroll();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化各入口红点
     */
    private void initRedDots() {
        // Each dot is driven by one persisted value. The settings dot shows whenever a new version
        // code string is stored. The diary dot and its subtitle are toggled together. The
        // write-plan dot is hidden once HAS_SHOW_WRITE_PLAN_RED_POINT is true.
        try {
            // 设置的红点
            String newVersionCode = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.NEW_VERSION_CODE.toString(), "");
            ivRedPoint.setVisibility(!StringUtils.isEmpty(newVersionCode) ? View.VISIBLE : View.GONE);

            // 日签红点
            boolean isDiaryRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
            mCiDiary.showRedPoint(isDiaryRedPoint);
            mCiDiary.setSubTitleVisibility(isDiaryRedPoint);
            mCiDiary.setOnClickListener(v -> onDiaryClicked(v));

            //写作计划入口红点
            boolean isNeedShowRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
            // A true flag gives INVISIBLE, which keeps the dot's layout space; refreshRedPoints
            // uses GONE for the same flag.
            upPlan.setRedPointVisibility(isNeedShowRedPoint ? View.INVISIBLE : View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the config JSON. When a dashen index config exists, its isOpen flag sets the entry's
     * visibility. The stored SHOW_RANK_LIST records, per author, the activity id they last opened.
     * Any parse or null failure is caught and leaves the entry as it was.
     */
    private void setupRankEntry(String configListExtra) {
        try {
            String showRankListData;
            ConfigListBean configListBean = JsonUtils.getInstance().fromJson(configListExtra, ConfigListBean.class);
            ConfigListBean.DashenIndexConf dashenIndexConf = configListBean.getDashenIndexConf();
            if (dashenIndexConf != null) {
                mCiRank.setVisibility(dashenIndexConf.isOpen() ? View.VISIBLE : View.GONE);
                List<RankBean> list;
                showRankListData = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.SHOW_RANK_LIST.toString(), "").toString();
                if (!StringUtils.isEmpty(showRankListData)) {
                    Type type = new TypeToken<List<RankBean>>() {
                    }.getType();
                    list = JsonUtils.getInstance().fromJson(showRankListData,
                            type);
                } else {
                    list = new ArrayList<>();
                }
                //没点过这个榜单的红点
                if (list.size() > 0 && hasRankEntryFor(list)) {
                    for (RankBean rankBean : list) {
                        if (UserInfo.getAuthorid(App.getInstance()).equals(rankBean.getAuthorId())
                                && !rankBean.getActId().equals(dashenIndexConf.getActId())) {
                            mCiRank.showRedPoint(true);
                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                                    PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), true);
                            EventBus.getDefault().post(new EventBusType<>(28704));
                        }
                    }
                } else {
                    mCiRank.showRedPoint(true);
                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                            PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), true);
                    EventBus.getDefault().post(new EventBusType<>(28704));
                }
                // The lambda needs an effectively final variable, and list is assigned in two
                // branches. onRankClicked later mutates this same list object and persists it.
                List<RankBean> finalList = list;
                mCiRank.setOnClickListener(v -> onRankClicked(showRankListData, finalList, dashenIndexConf, v));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that returns true as soon as an entry's author id equals the current author id;
     * an empty list returns false.
     */
    private boolean hasRankEntryFor(List<RankBean> list) {
        for (RankBean rankBean : list) {
            if (UserInfo.getAuthorid(App.getInstance()).equals(rankBean.getAuthorId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化Toolbar，监听滚动
     */
    private void initToolbarAndScroll() {
        // The screen starts scrolled to the top, so the light state is applied first. Because the
        // status bar is transparent and content draws beneath it, the toolbar gets extra top
        // padding and the info layout a top margin equal to the status bar height plus 56dp. For
        // example, a 72px status bar at density 3 gives 72 + 168 = 240px.
        isStatusBarLight = true;
        setStatusBarLight();

        // 状态栏高度
        int mTopHheight = ScreenUtils.getStatusBarHeight(getActivity());
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop() + mTopHheight,
                mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) llInfoLayout.getLayoutParams());
        layoutParams.setMargins(0, mTopHheight + DensityUtils2.dp2px(context, 56), 0, 0);
        llInfoLayout.setLayoutParams(layoutParams);
        // 更改buttons的颜色
        rlSetting.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                R.drawable.ic_settings_vert, R.color.white));
        ivScan.setImageDrawable(DrawableUtils.getTintedDrawable(context,
                R.drawable.ic_scan_vert, R.color.white));
        ivSwitchAccount.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                R.drawable.icon_switch_account, R.color.white));
        // Posting defers the measurement until after layout, when getLocationOnScreen and
        // getHeight return real values. The null check covers the runnable running after unbind
        // has cleared the bound field.
        tvAuthorName.post(new Runnable() {
            @Override
            public void run() {
                int[] s = new int[2];
                if (tvAuthorName != null) {
                    tvAuthorName.getLocationOnScreen(s);
                    authorNameBottom = s[1] + tvAuthorName.getHeight();

                }
            }
        });
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                int[] s = new int[2];
                if (mToolbar != null) {
                    mToolbar.getLocationOnScreen(s);
                    toolbarBottom = s[1] + mToolbar.getHeight();
                }
            }
        });

        // Uses a 1px threshold and reacts only when the threshold is crossed, so icons are not
        // re-tinted on every scroll event. Scrolling from 0 to 5 switches to the solid toolbar
        // with grey icons and the nickname title; 5 to 12 does nothing; 3 back to 0 restores the
        // transparent look and the light status bar.
        nsSclView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX,
                                       int oldScrollY) {
                if (scrollY >= 1) {
                    if (oldScrollY < 1) {
                        rlSetting.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                                R.drawable.ic_settings_vert, com.zhihu.matisse.R.color.gray_5));
                        ivScan.setImageDrawable(DrawableUtils.getTintedDrawable(context,
                                R.drawable.ic_scan_vert, com.zhihu.matisse.R.color.gray_5));
                        ivSwitchAccount.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                                R.drawable.icon_switch_account, com.zhihu.matisse.R.color.gray_5));
                        mToolbar.setBackgroundColor(getResources().getColor(R.color.gray_1m_b));
                        ViewUtils.showBarDivider(mTbShadow, mTbDivider);
                        tvAuthorNickname.setVisibility(View.VISIBLE);
                        ivMeBackground.setVisibility(View.GONE);
                        isStatusBarLight = false;
                        setStatusBarDark();
                    }
                }
                if (scrollY < 1) {
                    if (oldScrollY >= 1) {
                        rlSetting.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                                R.drawable.ic_settings_vert, R.color.white));
                        ivScan.setImageDrawable(DrawableUtils.getTintedDrawable(context,
                                R.drawable.ic_scan_vert, R.color.white));
                        ivSwitchAccount.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(),
                                R.drawable.icon_switch_account, R.color.white));
                        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mTbShadow.setVisibility(View.GONE);
                        mTbDivider.setVisibility(View.GONE);
                        tvAuthorNickname.setVisibility(View.GONE);
                        ivMeBackground.setVisibility(View.VISIBLE);
                        isStatusBarLight = true;
                        setStatusBarLight();
                    }
                }
            }
        });
        //写作比赛入口显示
        refreshCompetitionEntry();
    }

    /**
     * Each of the four entries is shown only when presenter.config has a non-empty value for it,
     * and its click listener is attached only in that case. Hidden entries keep whatever listener
     * they had.
     */
    private void setupWelfareItems() {
        // 福利入口配置
        if (presenter.config != null && !StringUtils.isEmpty(presenter.config.getEditor())) {
            // The nickname-modify record is looked up per author. The fallback instance is not
            // saved here; onWelfareClicked saves it after the first click.
            nickNameModify = HasModifyNickNameBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getHasModifyNickNameDao());
            if (nickNameModify == null) {
                nickNameModify = new HasModifyNickNameBean(UserInfo.getAuthorid(App.getInstance()), false, true);
            }
            ciWelfare.setVisibility(View.VISIBLE);
            ciWelfare.setOnClickListener(v -> onWelfareClicked(v));
        } else {
            ciWelfare.setVisibility(View.GONE);
        }
        // qq粉丝群配置
        if (presenter.config != null && !StringUtils.isEmpty(presenter.config.getQqFansGroup())) {
            ciQqFans.setVisibility(View.VISIBLE);
            ciQqFans.setOnClickListener(v -> onQqFansClicked(v));
        } else {
            ciQqFans.setVisibility(View.GONE);
        }
        // 邀请有礼
        if (presenter.config != null && !StringUtils.isEmpty(presenter.config.getInviteUrl())) {
            ciInviteCard.setVisibility(View.VISIBLE);
            ciInviteCard.setOnClickListener(v -> onInviteClicked(v));
        } else {
            ciInviteCard.setVisibility(View.GONE);
        }
        // 绑定QQ
        if (presenter.config != null && !StringUtils.isEmpty(presenter.config.getQqBindUrl())) {
            ciQqBoot.setVisibility(View.VISIBLE);
            ciQqBoot.setOnClickListener(v -> onQqBindClicked(v));
        } else {
            ciQqBoot.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the dot and subtitle, and persists false so initRedDots will not show them again. It
     * posts the 28704 event and then opens the diary card screen. getContext() is dereferenced
     * directly, so the fragment must be attached.
     */
    private void onDiaryClicked(View v) {
        ReportUtils.reportClick("homepage", "diary");
        mCiDiary.showRedPoint(false);
        mCiDiary.setSubTitleVisibility(false);
        PreferenceUtils.putPreference("PERSISTENT_DATA",
                PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
        EventBus.getDefault().post(new EventBusType<>(28704));
        Intent intent = new Intent(getContext(), DiaryCardActivity.class);
        getContext().startActivity(intent);
        ReportUtils.reportEvent("ZJ_E93");
    }


    /**
     * Replaces the current author's record with (author id, current act id) and saves the list as
     * JSON, so the next setupRankEntry finds a match and shows no dot. For example, [{A,5}] with
     * act 6 becomes [{A,6}]. The contains check on the raw JSON string is only a quick filter
     * before the scan. The loop breaks right after remove, which avoids a
     * ConcurrentModificationException from the for-each iterator.
     */
    private void onRankClicked(String showRankListData, List<RankBean> list,
                               ConfigListBean.DashenIndexConf dashenIndexConf, View v) {
        mCiRank.showRedPoint(false);
        if (!StringUtils.isEmpty(showRankListData)) {
            //原有数据包含当前id
            if (showRankListData.contains(UserInfo.getAuthorid(App.getInstance()))) {
                for (RankBean rankBean : list) {
                    if (UserInfo.getAuthorid(App.getInstance()).equals(rankBean.getAuthorId())) {
                        list.remove(rankBean);
                        break;
                    }
                }
            }
        }
        list.add(new RankBean(UserInfo.getAuthorid(App.getInstance()), dashenIndexConf.getActId()));
        //点击就算看过，不再显示红点
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                PerManager.Key.SHOW_RANK_LIST.toString(), JsonUtils.getInstance().toJson(list));
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                PerManager.Key.HAS_SHOW_RANK_RED_POINT.toString(), false);
        EventBus.getDefault().post(new EventBusType<>(28704));
        Intent intent = new Intent();
        intent.setClass(App.getAppContext(), BaseWebViewActivity.class);
        intent.putExtra("url", dashenIndexConf.getActUrl());
        getActivity().startActivity(intent);

    }


    /**
     * Opens the editor URL in the web view with showSelector=1 appended only while the stored flag
     * is set, and a name parameter always appended. The flag is then cleared and persisted, so
     * only the first click carries showSelector; later clicks carry just the name parameter.
     */
    private void onWelfareClicked(View v) {
        ReportUtils.reportEvent("ZJ_363_A2");
        Intent i = new Intent();
        i.setClass(App.getAppContext(), BaseWebViewActivity.class);
        Uri.Builder builder = Uri.parse(presenter.config.getEditor()).buildUpon();
        if (nickNameModify.isShowSelector()) {
            builder.appendQueryParameter("showSelector", "1");
        }
        builder.appendQueryParameter("name", "联系编辑");
        String sss = builder.toString();
        i.putExtra("url", sss);
        getActivity().startActivity(i);
        // 不在显示昵称选择框show
        nickNameModify.setShowSelector(false);
        nickNameModify.saveOrUpdate(App.getComponent().getHasModifyNickNameDao(), nickNameModify);
    }

    private void onQqFansClicked(View v) {
        // These three handlers share one pattern: read the URL from presenter.config at click time
        // and open it in the web view activity.
        Intent intent = new Intent(App.getAppContext(), BaseWebViewActivity.class);
        intent.putExtra("url", presenter.config.getQqFansGroup());
        getActivity().startActivity(intent);
    }

    private void onInviteClicked(View v) {
        Intent intent = new Intent(App.getAppContext(), BaseWebViewActivity.class);
        intent.putExtra("url", presenter.config.getInviteUrl());
        getActivity().startActivity(intent);
    }

    private void onQqBindClicked(View v) {
        Intent intent = new Intent(App.getAppContext(), BaseWebViewActivity.class);
        intent.putExtra("url", presenter.config.getQqBindUrl());
        getActivity().startActivity(intent);
    }

    /**
     * The position must index into the banners list captured by setupBanners. The banner's idx is
     * reported, then its rurl opens in an ActionPopup with type 1.
     */
    private void onBannerClicked(List<MessageBanner> banners, int position) {
        ReportUtils.reportItemClick("homepage", "", "", "banner",
                banners.get(position).getIdx());
        ReportUtils.reportEvent("ZJ_364_wo_banner");
        ActionPopup actionPopup = new ActionPopup(getActivity());
        actionPopup.setUrl(banners.get(position).getRurl());
        actionPopup.setType(1);
        actionPopup.show();
    }

    /**
     * Reads the purchase URL from the current authorInfo at click time; the listener is attached
     * only in refreshAuthorInfo, after authorInfo has been set.
     */
    private void onCollegeVipClicked(View v) {
        ActionPopup actionPopup = new ActionPopup(context);
        actionPopup.setUrl(authorInfo.getPurchaseUrl());
        actionPopup.show();
    }

    @Override
    public void onDestroyView() {
        // Requests are disposed before unbinding. Unbinding sets the bound view fields to null,
        // which is why several MeView callbacks below null-check their views.
        super.onDestroyView();
        presenter.disposeRequests();
        // Butter Knife 解绑View
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Paired with the guarded registration in onCreateView; unregistering here rather than in
        // onDestroyView lets the fragment keep receiving events between view recreations.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 展示新手指引
     */
    private void showInfoGuide() {
        // Shows the guide only while HAS_SHOW_INFO_GUIDE is false. This method only reads the flag
        // and never sets it. Runtime failures, such as a stored value of another type failing the
        // boolean cast, are swallowed so view creation continues.
        try {
            boolean hasShowInfoGuide = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.HAS_SHOW_INFO_GUIDE.toString(), false);
            if (!hasShowInfoGuide) {
                if (infoGuideDialog == null) {
                    infoGuideDialog = new InfoGuideDialog(getActivity(), "");
                    infoGuideDialog.setCanceledOnTouchOutside(false);
                }
                infoGuideDialog.show();
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Reads only the "total" and "unit" keys. {"total":"12","unit":"k"} shows 12 with its unit
     * visible; an empty map shows "-" with the unit hidden.
     */
    private void bindFansStatistic(HashMap<String, String> map) {
        msThree.setTitle("作品粉丝");
        String fansNum = "-";
        if (!map.isEmpty() && !StringUtils.isEmpty(map.get("total"))) {
            fansNum = map.get("total");
        }
        msThree.setTvMeStatisticInfoNum(fansNum);
        String fansUnit = "";
        if (!map.isEmpty() && !StringUtils.isEmpty(map.get("unit"))) {
            fansUnit = map.get("unit");
        }
        msThree.setTvMeStatisticInfoUnit(fansUnit);
        msThree.setTvMeStatisticInfoUnitVisibility(!StringUtils.isEmpty(map.get("unit")));
    }

    @Override
    public boolean isCompetitionRedPointShown() {
        // Returns false after unbind, when the bound field is null.
        return upCompetition != null && upCompetition.getRedPoint() == View.VISIBLE;
    }

    @Override
    public void onCompetitionRedPointChanged(boolean canShowCompetitionRedPoint) {
        // INVISIBLE rather than GONE keeps the entry's layout stable when the dot disappears.
        if (upCompetition != null) {
            upCompetition.setRedPointVisibility(canShowCompetitionRedPoint ? View.VISIBLE :
                    View.INVISIBLE);
        }
    }

    @Override
    public void setCompetitionRedPointVisible(boolean isShow) {
        if (upCompetition != null) {
            upCompetition.setRedPointVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void showFollowWechat(boolean isFollow) {
        // Showing the entry also clears its red dot; hiding it leaves the dot state unchanged.
        ciFollowWechat.setVisibility(isFollow ? View.VISIBLE : View.GONE);
        if (isFollow) {
            ciFollowWechat.showRedPoint(false);
        }
    }

    @Override
    public void refreshCompetitionEntry() {
        // The entry is open only when the stored string is exactly "1", and the default is "0".
        // Closing the entry also dismisses the floating window, and runtime failures, such as a
        // non-string stored value, are swallowed.
        try {
            if ("1".equals((String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                    PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), "0"))) {
                upCompetition.setVisibility(View.VISIBLE);
            } else {
                upCompetition.setVisibility(View.GONE);
                // 入口关闭时一并关闭悬浮窗
                if (FloatWindowManager.getInstance() != null) {
                    FloatWindowManager.getInstance().dismiss();
                }
            }
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showCenterToast(msg);
    }

    /**
     * In nickname mode on tab 0, msThree shows homepage fans from authorInfo, so the works-fans
     * numbers are only stored and not bound then.
     */
    @Override
    public void showFansStatistic(HashMap<String, String> statisticMap) {
        this.statisticMap.clear();
        this.statisticMap.putAll(statisticMap);
        // The map is copied so the caller's map can change without affecting this view. It is
        // bound immediately whenever refreshAuthorInfo's else branch applies. Otherwise the stored
        // copy is bound later by that branch.
        if (!(presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 0)) {
            bindFansStatistic(this.statisticMap);
        }
    }

    @Override
    public void onResume() {
        // Every resume reloads all sections, so returning from any child screen refreshes the
        // data. The welfare exposure event is reported on each resume while that entry is visible.
        super.onResume();
        // 调用Resumed可请求网络
        if (presenter != null) {
            presenter.loadAuthorInfo();
            presenter.loadStatistics();
            presenter.loadOperationList();
            presenter.loadBanners();
            presenter.checkCompetitionRedPoint();
            presenter.checkFollowWechat();
            presenter.checkWritePlan();
        }

        if (ciWelfare != null && ciWelfare.getVisibility() == View.VISIBLE) {
            ReportUtils.reportEvent("ZJ_363_A1");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloading the banners lets setupBanners recompute item and pager heights from the new
        // screen width.
        presenter.loadBanners();
        viewPagerOperation.invalidate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The transparent status bar is re-applied when the fragment is shown again, together with
        // the icon colour chosen by the scroll state.
        if (!hidden) {
            ScreenUtils.setTransparentStatusBar(getActivity());
            if (isStatusBarLight) {
                setStatusBarLight();
            } else {
                setStatusBarDark();
            }
        }
    }


    @Override
    public void showBanners(List<MessageBanner> banners) {
        if (viewPagerOperation != null) {
            // Pages advance automatically every 3000 ms under play type 1. A null or empty list
            // hides the pager, and setupBanners only ever runs with at least one banner, so its
            // get(0) is in range.
            if (banners != null && banners.size() > 0) {
                viewPagerOperation.setPlayType(1);
                viewPagerOperation.setSleepTime(3000);
                setupBanners(banners);
            } else {
                viewPagerOperation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showAuthorInfo(AuthorInfo authorInfo) {
        // A null result is ignored, and the previously shown data stays. authorInfo must be stored
        // before refreshTitleAndTabs, because that call and refreshAuthorInfo read the field
        // rather than the parameter.
        if (authorInfo == null) {
            return;
        }
        try {
            this.authorInfo = authorInfo;
            refreshTitleAndTabs();
            setupLabels();

            if (authorInfo.getWriteDiary() != null && mCiDiary != null) {
                AuthorInfo.WriteDiary writeDiary = authorInfo.getWriteDiary();
                // The stored DIARY_ACT_ID is compared with the new act id. If the stored id is
                // "a1" and the new one "a2", the dot and subtitle show and the flag is persisted
                // true. On the next load with "a2" the ids match, so the branch is skipped and the
                // flag keeps its value until onDiaryClicked clears it. An empty new id gives no
                // dot. When open is 0 or less, the entry is hidden and the flag cleared.
                if (authorInfo.getWriteDiary().getOpen() > 0) {
                    mCiDiary.setVisibility(View.VISIBLE);
                    if (!PreferenceUtils.getPreference("PERSISTENT_DATA",
                            PerManager.Key.DIARY_ACT_ID.toString(), "").equals(authorInfo
                            .getWriteDiary().getActId())) {
                        boolean isNeedShowDiaryRedPoint = false;
                        if (!TextUtils.isEmpty(writeDiary.getActId()) && !writeDiary.getActId().equals(PreferenceUtils.getPreference("PERSISTENT_DATA",
                                PerManager.Key.DIARY_ACT_ID.toString(), ""))) {
                            isNeedShowDiaryRedPoint = true;
                        }
                        mCiDiary.setSubTitleVisibility(isNeedShowDiaryRedPoint);
                        mCiDiary.showRedPoint(isNeedShowDiaryRedPoint);
                        PreferenceUtils.putPreference("PERSISTENT_DATA",
                                PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), isNeedShowDiaryRedPoint);
                        EventBus.getDefault().post(new EventBusType<>(28704));
                    }
                    mCiDiary.setSubTitleText(writeDiary.getShowText());
                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                            PerManager.Key.DIARY_ACT_ID.toString(), authorInfo.getWriteDiary().getActId());

                } else {
                    mCiDiary.setVisibility(View.GONE);
                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                            PerManager.Key.IS_NEED_SHOW_DIARY_RED_POINT.toString(), false);
                    EventBus.getDefault().post(new EventBusType<>(28704));
                }
            }
            showCertInfo(authorInfo);
            // The avatar URL is also saved to the app-wide PerManager store, so other code can
            // read the latest avatar without this fragment.
            app.perManager.putString(PerManager.Key.AVATARURL, authorInfo.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openWritePlan(WritePlanListBean writePlanListBean) {
        /*
        有写作计划时进入计划展示页，否则进入新建计划页
         */
        if (writePlanListBean == null || writePlanListBean.getHasPlan() == 1) {
            // 进入计划展示页
            Intent intent = new Intent(context, WritePlanDisplayActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            // 没有写作计划，进入新建计划页
            Intent intent = new Intent(context, WritePlanActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("is_update", false);
            context.startActivity(intent);
        }
    }

    // 其余入口的点击交给 presenter 处理
    @OnClick({2131362937, R.id.up_calendar, 2131362062, 2131362072, 2131362064, 2131362742, 2131363634, 2131363012,
            R.id.up_growth, R.id.up_plan, R.id.up_competition, 2131362060, 2131362059, 2131362066, 2131362769, 2131363577, 2131362574})
    public void onViewClicked(View view) {
        presenter.onViewClicked(view);

    }

    /**
     * 个人页面是否实名认证，显示完成度
     */
    @Override
    public void showCertInfo(AuthorInfo authorInfo) {
        if (authorInfo.getCompleteness() >= 100) {
            llCertInfo.setVisibility(View.GONE);
        } else {
            llCertInfo.setVisibility(View.VISIBLE);
            //个人信息完整
            llInfo.setVisibility(authorInfo.getCompleteness() >= 100 ? View.GONE : View.VISIBLE);
            tvCompleteness.setText(authorInfo.getCompleteness() + "%");
            //实名认证
            llCert.setVisibility(authorInfo.getCompleteness() >= 100 || authorInfo.getIsrealnamecert() == 1 ? View.GONE : View.VISIBLE);
            llCertState.setVisibility(authorInfo.getIsrealnamecert() == 2 ? View.VISIBLE : View.GONE);
            llNotCertState.setVisibility(authorInfo.getIsrealnamecert() == 2 || authorInfo.getIsrealnamecert() == 1 ? View.GONE : View.VISIBLE);
            llCert.setClickable(!(authorInfo.getIsrealnamecert() == 2));
        }
    }

    /**
     * 刷新标题与标签页
     */
    void refreshTitleAndTabs() {
        // Rebinds the header and stats for currentTab. In nickname mode tab 0 titles the toolbar
        // with the nickname, and tab 1 shows the info background image. Selecting currentTab keeps
        // the highlighted tab in step with the stored index after a reload.
        refreshAuthorInfo();
        presenter.currentTab = currentTab;
        tvAuthorNickname.setText(presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 0 ? authorInfo.getNickName() : authorInfo.getAuthorName());
        ivInfoBg.setVisibility(presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 1 ? View.VISIBLE : View.GONE);

        // This listener is replaced on each call, and showAuthorInfo calls it on every author info
        // load.
        if (presenter.config != null && presenter.config.getNickNameCtrl() == 1 && tabLayout != null && tabLayout.getVisibility() == View.VISIBLE) {
            tabLayout.getTabAt(currentTab).select();
            homepageLayout.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
            if (tabSelectedListener != null) {
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            }
            tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Repeats the refresh steps of refreshTitleAndTabs directly, so switching tabs
                    // updates the header from the already loaded authorInfo without a new request;
                    // it also toggles homepageLayout.
                    currentTab = tab.getPosition();
                    ReportUtils.reportEvent(currentTab == 0 ? "ZJ_393_A1" : "ZJ_393_A2");
                    refreshAuthorInfo();
                    presenter.currentTab = currentTab;
                    tvAuthorNickname.setText(presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 0 ? authorInfo.getNickName() : authorInfo.getAuthorName());
                    ivInfoBg.setVisibility(presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 1 ? View.VISIBLE : View.GONE);
                    homepageLayout.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }
    }

    /**
     * 刷新头像、名称与统计数据
     */
    private void refreshAuthorInfo() {
        // 先清空挂件图片
        ImageLoader.loadImage("", ivPendant);
        // On nickname tab 1 the dress icon is removed, but the pendant is only made INVISIBLE so
        // the avatar area keeps its size.
        ivDress.setVisibility(presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 1 ? View.GONE : View.VISIBLE);
        ivPendant.setVisibility(presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 1 ? View.INVISIBLE : View.VISIBLE);
        ImageLoader.loadImage(authorInfo.getPortraitDecoration(), ivPendant);

        if (presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 0) {
            // The dark or light placeholder is chosen by the current theme and shows until the
            // avatar loads or if it fails.
            if (ViewUtils.isDarkMode()) {
                ImageLoader.loadAvatar(authorInfo.getNickNamePortrait(), ivAuthorAvatar, R.drawable.ic_default_avatar_dark);
            } else {
                ImageLoader.loadAvatar(authorInfo.getNickNamePortrait(), ivAuthorAvatar, R.drawable.ic_default_avatar);
            }
            tvAuthorName.setText(authorInfo.getNickName());

            msOne.setTitle("码字好友");
            msOne.setTvMeStatisticInfoNum(StringUtils.isEmpty(
                    authorInfo.getFriendTotal()) ? "-" : authorInfo.getFriendTotal());
            msOne.setIvMeStatisticInfoArrowVisibility(true);

            msThree.setTitle("主页粉丝");
            msThree.setTvMeStatisticInfoNum(StringUtils.isEmpty(
                    authorInfo.getFollowFansTotal()) ? "-" : authorInfo.getFollowFansTotal());
            msThree.setTvMeStatisticInfoUnitVisibility(false);
        } else {
            if (ViewUtils.isDarkMode()) {
                ImageLoader.loadAvatar(authorInfo.getAvatar(), ivAuthorAvatar, R.drawable.ic_default_avatar_dark);
            } else {
                ImageLoader.loadAvatar(authorInfo.getAvatar(), ivAuthorAvatar, R.drawable.ic_default_avatar);
            }
            tvAuthorName.setText(authorInfo.getAuthorName());

            msOne.setTitle("创作天数");
            msOne.setTvMeStatisticInfoNum(StringUtils.isEmpty(
                    authorInfo.getWritedays()) ? "-" : authorInfo.getWritedays());
            msOne.setTvMeStatisticInfoUnitVisibility(false);
            msOne.setIvMeStatisticInfoArrowVisibility(false);

            bindFansStatistic(statisticMap);
        }

        if (presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 1) {
            msTwo.setTitle("发布字数");
            String allWords = !StringUtils.isEmpty(authorInfo.getAllwords()) ? authorInfo.getAllwords() : "-";
            msTwo.setTvMeStatisticInfoNum(allWords);
            msTwo.setTvMeStatisticInfoUnit(authorInfo.getAllwordsunit());
            msTwo.setTvMeStatisticInfoUnitVisibility(
                    !StringUtils.isEmpty(authorInfo.getAllwordsunit()));
        } else {
            msTwo.setTitle("累计字数");
            String twords = !StringUtils.isEmpty(authorInfo.getTotalwords()) ? authorInfo.getTotalwords() : "-";
            msTwo.setTvMeStatisticInfoNum(twords);
            msTwo.setTvMeStatisticInfoUnit(authorInfo.getTotalwordsunit());
            msTwo.setTvMeStatisticInfoUnitVisibility(
                    !StringUtils.isEmpty(authorInfo.getTotalwordsunit()));
        }
        //专栏大学icon
        ivCollegeVip.setVisibility(StringUtils.isEmpty(authorInfo.getCollegeVipIcon()) ? View.GONE : View.VISIBLE);
        ImageLoader.loadImage(authorInfo.getCollegeVipIcon(), ivCollegeVip);
        ivCollegeVip.setOnClickListener(v -> {
            onCollegeVipClicked(v);
        });
    }

    /**
     * 作者标签
     */
    private void setupLabels() {
        try {
            labels.clear();
            // 等级
            if (authorInfo.getAuthorgrade() != 0 && authorInfo.getAuthorgrade() <= 5) {
                LabelBean labelBean = new LabelBean(LabelType.TYPE_LEVEL, "", authorInfo.getAuthorgrade(), "");
                labels.add(labelBean);
            }
            // 排名标识
            if (!StringUtils.isEmpty(authorInfo.getRankIco())) {
                LabelBean labelBean = new LabelBean(LabelType.TYPE_LABEL, "", 0, authorInfo.getRankIco());
                labels.add(labelBean);
            }
            labelAdapter = new LabelAdapter(context, labels);

            flMain.setAdapter(labelAdapter);
            labelAdapter.setOnLabelClickListener(new LabelAdapter.OnLabelClickListener() {
                @Override
                public void onLabelClick(@NonNull LabelType type) {
                    // Level and label taps do nothing; the status types open the status editor.
                    switch (type) {
                        case TYPE_LEVEL:
                            break;
                        case TYPE_LABEL:
                            break;
                        case TYPE_STATUS:
                        case TYPE_NO_STATUS:
                            Intent intent = new Intent(context, EditStatusActivity.class);
                            context.startActivity(intent);
                            break;
                    }
                }
            });
            labelAdapter.refreshData(labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback and removes all pages before rebuilding, so reloads do not duplicate banners.
     * Item height keeps a 1080 by 325 ratio across the screen width minus 16dp on each side. At
     * 1080px width and density 3 that is 325 × (1080 − 96) / 1080 ≈ 296px. A failure on one item
     * is swallowed, and the remaining items are still added.
     */
    private void setupBanners(List<MessageBanner> banners) {
        viewPagerOperation.stopPlay();
        viewPagerOperation.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            try {
                View viewItem = LayoutInflater.from(context).inflate(
                        R.layout.banner_item_corner8, null);
                RCImageView picItem = (RCImageView) viewItem.findViewById(R.id.pic_item);
                ImageLoader.loadWithPlaceholder(banners.get(i).getRpic(), picItem,
                        R.drawable.ic_banner_default);
                picItem.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (325 * ((ScreenUtils.getScreenSize(context)[0] - 2 *
                                        DensityUtils2.dp2px(context, 16)) / 1080f))));
                viewPagerOperation.addView(viewItem);
                // The pager's own height is set to the same value on each iteration, plus a 12dp
                // top margin.
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (325 * ((ScreenUtils.getScreenSize(context)[0] - 2 *
                                        DensityUtils2.dp2px(context, 16)) / 1080f)));
                layoutParams.topMargin = DensityUtils2.dp2px(context, 12);
                viewPagerOperation.setLayoutParams(layoutParams);
            } catch (RuntimeException e) {
            }
        }

        // The page-change listener reports exposure as pages are selected; the first banner is
        // reported directly once playback starts.
        viewPagerOperation.setOnPageChangeListener(new OnBannerPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ReportUtils.reportItemExposure("homepage", "", "",
                        "banner", banners.get(position).getIdx());
            }
        });
        viewPagerOperation.startPlay();
        //手动曝光第一个
        ReportUtils.reportItemExposure("homepage", "", "",
                "banner", banners.get(0).getIdx());
        viewPagerOperation.setOnItemClickListener(position -> onBannerClicked(banners, position));
        viewPagerOperation.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOperationItems(List<MessageBanner> b) {
        // A null or empty list hides both entries.
        if (b == null || b.size() <= 0) {
            if (ciFans != null) {
                ciFans.setVisibility(View.GONE);
            }
            if (ciOperation != null) {
                ciOperation.setVisibility(View.GONE);
            }
            return;
        }
        // The first item drives ciFans and the second ciOperation, each only when its title is
        // non-empty; an item without a title leaves that view's visibility unchanged. A non-empty
        // desc shows the tag. The click handlers read the captured list when tapped.
        if (b.get(0) != null && !StringUtils.isEmpty(b.get(0).getTitle())) {
            ciFans.setVisibility(View.VISIBLE);
            ciFans.setTvTitle(b.get(0).getTitle());
            if (!StringUtils.isEmpty(b.get(0).getDesc())) {
                ciFans.setTvTagVisible(View.VISIBLE);
                ciFans.setTvTag(b.get(0).getDesc());
            } else {
                ciFans.setTvTagVisible(View.GONE);
            }
            ciFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtils.reportClick("homepage", "fans");
                    ActionPopup actionPopup = new ActionPopup(getActivity());
                    actionPopup.setUrl(b.get(0).getRurl());
                    actionPopup.setType(1);
                    actionPopup.show();
                }
            });
        }

        // The size check keeps get(1) in range when only one item is returned.
        if (b.size() > 1 && b.get(1) != null && !StringUtils.isEmpty(b.get(1).getTitle())) {
            ciOperation.setVisibility(View.VISIBLE);
            ciOperation.setTvTitle(b.get(1).getTitle());
            if (!StringUtils.isEmpty(b.get(1).getDesc())) {
                ciOperation.setTvTagVisible(View.VISIBLE);
                ciOperation.setTvTag(b.get(1).getDesc());
            } else {
                ciOperation.setTvTagVisible(View.GONE);
            }
            ciOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtils.reportEvent("ZJ_364_wo_multilist");
                    ActionPopup actionPopup = new ActionPopup(getActivity());
                    actionPopup.setUrl(b.get(1).getRurl());
                    actionPopup.show();
                }
            });
        }
    }

    @Override
    public void refreshRedPoints() {
        // Posts the 28704 event, then re-reads the write-plan flag and the caring-card record.
        // Here the plan dot uses GONE when the flag is true.
        EventBus.getDefault().post(new EventBusType<>(28704));
        boolean isNeedShowRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), false);
        upPlan.setRedPointVisibility(isNeedShowRedPoint ? View.GONE : View.VISIBLE);

        HasNewCaringCardBean hasNewCaringCardBean = HasNewCaringCardBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getHasNewCaringCardDao());
        upGrowth.setRedPointVisibility(hasNewCaringCardBean != null && hasNewCaringCardBean.isHasNewCaringCard() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateAuthorInfo(AuthorInfo ai) {

    }

    /**
     * Both header layouts open the current author's own homepage, passing the author id as
     * CAUTHOR_ID, and then post the 28704 event.
     */
    @OnClick({R.id.homepage_layout, R.id.homepage_layout_1})
    void gotoHomepage() {
        ReportUtils.reportClick("homepage", "personal");
        Intent intent = new Intent();
        intent.setClass(App.getAppContext(), UserHomePageActivity.class);
        intent.putExtra("CAUTHOR_ID", UserInfo.getAuthorid(App.getInstance()));
        startActivity(intent);
        // 刷新红点显示
        EventBus.getDefault().post(new EventBusType<>(28704));
    }

    @OnClick({R.id.ms_one, R.id.ms_two, R.id.ms_three})
    void gotoMeStaticTab(View v) {
        // isFastClick debounces repeated taps. ms_one acts only on nickname tab 0, where it opens
        // the friend list. ms_two's tip depends on whether tab 1 shows published words. ms_three
        // shows the homepage-fans tip on tab 0 and otherwise the works fans.
        if (context != null && !KeyboardUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.ms_one:
                    if (presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 0) {
                        presenter.openFriendList();
                    }
                    break;
                case R.id.ms_two:
                    if (presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 1) {
                        presenter.showStatisticTip("发布字数", "所有作品的累计发布字数总和（包括感言章）");
                    } else {
                        presenter.showStatisticTip("累计字数", "所有作品的累计实际字数总和（包括草稿、感言章、屏蔽章等）");
                    }
                    break;
                case R.id.ms_three:
                    if (presenter.config != null && presenter.config.getNickNameCtrl() == 1 && currentTab == 0) {
                        presenter.showStatisticTip("主页粉丝", "作家助手的个人主页中，关注我的人数");
                    } else {
                        presenter.showWorksFans();
                    }
                    break;

            }
        }
    }


    @OnClick(2131362061)
    @Optional
    void gotoDressCenter(View v) {
        if (context != null && !KeyboardUtils.isFastClick()) {
            ReportUtils.reportEvent("ZJ_324_A1");
            Intent intent = new Intent(context, DecorateCenterActivity.class
            );
            startActivity(intent);

        }
    }

    @OnClick(R.id.ci_follow_wechat)
    void gotoFollowWechatPage() {
        // Opens a fixed web page in the web view activity after reporting the click and posting
        // the 28704 event; it does nothing if the fragment is detached.
        if (getActivity() != null) {
            ReportUtils.reportClick("homepage", "follow");
            EventBus.getDefault().post(new EventBusType<>(28704));
            Intent i = new Intent();
            i.setClass(App.getAppContext(), BaseWebViewActivity.class);
            String url = "https://acts.example/2020/write_weichat_android/index.html";
            i.putExtra("url", url);
            getActivity().startActivity(i);
        }
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread for each posted
     * EventBusType. Events posted by this fragment itself, such as 28704, also arrive here while
     * it is registered, and all are handed to the presenter.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        presenter.onEventMainThread(event);
    }
}
