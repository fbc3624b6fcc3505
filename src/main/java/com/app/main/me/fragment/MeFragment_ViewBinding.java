/*
 * Connects a MeFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up each view by resource id in source, casts it to the declared type and
 * stores it in a fragment field. For clickable views it also installs a debouncing click listener
 * that forwards to a fragment method, and keeps that view in a private field of this class. unbind
 * must run once, after the constructor, and undoes both halves: it nulls the fragment's view
 * fields, then detaches every listener the constructor installed so the views stop referencing the
 * fragment.
 */
package com.app.main.me.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.app.view.banner.AbSlidingPlayView;
import com.app.view.common.UpPicDowWord48View;
import com.app.view.flowTagLayout.FlowTagLayout;
import com.app.view.me.ConfigItemWithIconView;
import com.app.view.me.MeStatisticInfoView;
import com.google.android.material.tabs.TabLayout;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
/**
 * 我的
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. It is non-null from construction until unbind, which uses
   * a null value here to detect a second call.
   */
  private MeFragment target;

  /**
   * Every view that receives a click listener gets its own field. The constructor's shared local
   * is overwritten at each step, and unbind needs each of these views again to clear its listener.
   */
  private View homepageLayoutView;

  private View rlHeaderView;

  private View homepageLayout1View;

  private View ivEditNameView;

  private View msOneView;

  private View msTwoView;

  private View msThreeView;

  private View llCertView;

  private View upCalendarView;

  private View upPlanView;

  private View upCompetitionView;

  private View upGrowthView;

  private View ciExchangeView;

  private View ciDressUpCenterView;

  private View ciRecommendView;

  private View ciFeedbackView;

  private View ciFollowWechatView;

  private View ciDiaryView;

  private View ivScanView;

  private View rlSettingView;

  private View ivSwitchAccountView;

  private View llInfoView;

  /**
   * Holds a view that has a listener but no fragment field, so this is the only reference unbind
   * can use to detach it; ciHelpView below is the same.
   */
  private View ciCollectView;

  private View ciHelpView;

  /**
   * Runs on the main thread, as the annotation states, and must finish before the fragment touches
   * any of its view fields. Each required lookup throws IllegalStateException if the id is absent
   * from source, and a cast throws if the view has another type. A layout missing any of these ids
   * therefore fails here rather than later with a null field. The quoted description strings only
   * feed those exception messages.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment fragment, View source) {
    this.target = fragment;
    // Scratch reference reused for every clickable view: the view is found, cast into the fragment
    // field, copied to its binding field, then given its listener.
    View view;

    fragment.llInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_info_layout, "field 'llInfoLayout'", RelativeLayout.class);
    fragment.ivInfoBg = Utils.findRequiredViewAsType(source, R.id.iv_info_bg, "field 'ivInfoBg'", AppCompatImageView.class);
    // Lookup and cast are split for clickable views because the uncast View is still needed for
    // setOnClickListener and for the binding field.
    view = Utils.findRequiredView(source, R.id.homepage_layout, "field 'homepageLayout' and method 'gotoHomepage'");
    fragment.homepageLayout = Utils.castView(view, R.id.homepage_layout, "field 'homepageLayout'", LinearLayout.class);
    homepageLayoutView = view;
    // A DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass, so one fast double tap cannot run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both homepage_layout and homepage_layout_1 call gotoHomepage without passing the clicked
        // view, so the two behave identically when tapped.
        fragment.gotoHomepage();
      }
    });
    fragment.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_author_avatar, "field 'ivAuthorAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_header, "field 'rlHeader' and method 'onViewClicked'");
    fragment.rlHeader = Utils.castView(view, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    rlHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked receives the clicked view, and many ids below share it. That argument is
        // the only thing the handler has to tell them apart.
        fragment.onViewClicked(p0);
      }
    });
    fragment.ivPendant = Utils.findRequiredViewAsType(source, R.id.iv_pendant, "field 'ivPendant'", ImageView.class);
    fragment.ivDress = Utils.findRequiredViewAsType(source, R.id.iv_dress, "field 'ivDress'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.homepage_layout_1, "field 'homepageLayout1' and method 'gotoHomepage'");
    fragment.homepageLayout1 = Utils.castView(view, R.id.homepage_layout_1, "field 'homepageLayout1'", LinearLayout.class);
    homepageLayout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.gotoHomepage();
      }
    });
    fragment.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_name, "field 'ivEditName' and method 'onViewClicked'");
    fragment.ivEditName = Utils.castView(view, R.id.iv_edit_name, "field 'ivEditName'", ImageView.class);
    ivEditNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'flMain'", FlowTagLayout.class);
    fragment.ivCollegeVip = Utils.findRequiredViewAsType(source, R.id.iv_college_vip, "field 'ivCollegeVip'", ImageView.class);
    // All three statistic views route to gotoMeStaticTab with the view itself. That view is how
    // the handler learns which of ms_one, ms_two or ms_three was tapped.
    view = Utils.findRequiredView(source, R.id.ms_one, "field 'msOne' and method 'gotoMeStaticTab'");
    fragment.msOne = Utils.castView(view, R.id.ms_one, "field 'msOne'", MeStatisticInfoView.class);
    msOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.gotoMeStaticTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ms_two, "field 'msTwo' and method 'gotoMeStaticTab'");
    fragment.msTwo = Utils.castView(view, R.id.ms_two, "field 'msTwo'", MeStatisticInfoView.class);
    msTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.gotoMeStaticTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ms_three, "field 'msThree' and method 'gotoMeStaticTab'");
    fragment.msThree = Utils.castView(view, R.id.ms_three, "field 'msThree'", MeStatisticInfoView.class);
    msThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.gotoMeStaticTab(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one call and keeps no extra reference here.
    fragment.ivMeBackground = Utils.findRequiredViewAsType(source, R.id.iv_me_background, "field 'ivMeBackground'", ImageView.class);
    fragment.llNotCertState = Utils.findRequiredViewAsType(source, R.id.ll_not_cert_state, "field 'llNotCertState'", LinearLayout.class);
    fragment.llCertState = Utils.findRequiredViewAsType(source, R.id.ll_cert_state, "field 'llCertState'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_cert, "field 'llCert' and method 'onViewClicked'");
    fragment.llCert = Utils.castView(view, R.id.ll_cert, "field 'llCert'", LinearLayout.class);
    llCertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.ciFans = Utils.findRequiredViewAsType(source, R.id.ci_fans, "field 'ciFans'", ConfigItemWithIconView.class);
    fragment.viewPagerOperation = Utils.findRequiredViewAsType(source, R.id.viewPager_operation, "field 'viewPagerOperation'", AbSlidingPlayView.class);
    view = Utils.findRequiredView(source, R.id.up_calendar, "field 'upCalendar' and method 'onViewClicked'");
    fragment.upCalendar = Utils.castView(view, R.id.up_calendar, "field 'upCalendar'", UpPicDowWord48View.class);
    upCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_plan, "field 'upPlan' and method 'onViewClicked'");
    fragment.upPlan = Utils.castView(view, R.id.up_plan, "field 'upPlan'", UpPicDowWord48View.class);
    upPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_competition, "field 'upCompetition' and method 'onViewClicked'");
    fragment.upCompetition = Utils.castView(view, R.id.up_competition, "field 'upCompetition'", UpPicDowWord48View.class);
    upCompetitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_growth, "field 'upGrowth' and method 'onViewClicked'");
    fragment.upGrowth = Utils.castView(view, R.id.up_growth, "field 'upGrowth'", UpPicDowWord48View.class);
    upGrowthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_exchange, "field 'ciExchange' and method 'onViewClicked'");
    fragment.ciExchange = Utils.castView(view, R.id.ci_exchange, "field 'ciExchange'", ConfigItemWithIconView.class);
    ciExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    // The description names only the field, so a lookup failure here mentions no method, although
    // a listener calling gotoDressCenter is still installed below.
    view = Utils.findRequiredView(source, R.id.ci_dress_up_center, "field 'ciDressUpCenter'");
    fragment.ciDressUpCenter = Utils.castView(view, R.id.ci_dress_up_center, "field 'ciDressUpCenter'", ConfigItemWithIconView.class);
    ciDressUpCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.gotoDressCenter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_recommend, "field 'ciRecommend' and method 'onViewClicked'");
    fragment.ciRecommend = Utils.castView(view, R.id.ci_recommend, "field 'ciRecommend'", ConfigItemWithIconView.class);
    ciRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_feedback, "field 'ciFeedback' and method 'onViewClicked'");
    fragment.ciFeedback = Utils.castView(view, R.id.ci_feedback, "field 'ciFeedback'", ConfigItemWithIconView.class);
    ciFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    // gotoFollowWechatPage takes no argument, unlike the shared onViewClicked handler.
    view = Utils.findRequiredView(source, R.id.ci_follow_wechat, "field 'ciFollowWechat' and method 'gotoFollowWechatPage'");
    fragment.ciFollowWechat = Utils.castView(view, R.id.ci_follow_wechat, "field 'ciFollowWechat'", ConfigItemWithIconView.class);
    ciFollowWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.gotoFollowWechatPage();
      }
    });
    // The fragment field is mCiDiary, while the binding field ciDiaryView follows the id name;
    // unbind clears both.
    view = Utils.findRequiredView(source, R.id.ci_diary, "field 'mCiDiary' and method 'onViewClicked'");
    fragment.mCiDiary = Utils.castView(view, R.id.ci_diary, "field 'mCiDiary'", ConfigItemWithIconView.class);
    ciDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.mCiRank = Utils.findRequiredViewAsType(source, R.id.ci_rank, "field 'mCiRank'", ConfigItemWithIconView.class);
    fragment.nsSclView = Utils.findRequiredViewAsType(source, R.id.ns_scl_view, "field 'nsSclView'", NestedScrollView.class);
    fragment.tvAuthorNickname = Utils.findRequiredViewAsType(source, R.id.tv_author_nickname, "field 'tvAuthorNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onViewClicked'");
    fragment.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.ivRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_red_point_me, "field 'ivRedPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting, "field 'rlSetting' and method 'onViewClicked'");
    // rlSetting is cast to ImageView regardless of its prefix, so the layout must place an
    // ImageView or a subclass at rl_setting, or castView throws.
    fragment.rlSetting = Utils.castView(view, R.id.rl_setting, "field 'rlSetting'", ImageView.class);
    rlSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_account, "field 'ivSwitchAccount' and method 'onViewClicked'");
    fragment.ivSwitchAccount = Utils.castView(view, R.id.iv_switch_account, "field 'ivSwitchAccount'", ImageView.class);
    ivSwitchAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo' and method 'onViewClicked'");
    fragment.llInfo = Utils.castView(view, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    llInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.tvCompleteness = Utils.findRequiredViewAsType(source, R.id.tv_completeness, "field 'tvCompleteness'", TextView.class);
    fragment.mInfoArrow = Utils.findRequiredViewAsType(source, R.id.iv_info_arrow, "field 'mInfoArrow'", ImageView.class);
    // These two are kept as plain View, so no cast is done and any view type at these ids is
    // accepted.
    fragment.mTbShadow = Utils.findRequiredView(source, R.id.v_bar_shadow, "field 'mTbShadow'");
    fragment.mTbDivider = Utils.findRequiredView(source, R.id.v_bar_divider, "field 'mTbDivider'");
    // The view at rl_top_bar must be an androidx Toolbar, not the platform one, or the cast fails.
    fragment.mToolbar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mToolbar'", Toolbar.class);
    fragment.ciOperation = Utils.findRequiredViewAsType(source, R.id.ci_operation, "field 'ciOperation'", ConfigItemWithIconView.class);
    fragment.ciWelfare = Utils.findRequiredViewAsType(source, R.id.ci_welfare, "field 'ciWelfare'", ConfigItemWithIconView.class);
    fragment.ciQqFans = Utils.findRequiredViewAsType(source, R.id.ci_qq_fans, "field 'ciQqFans'", ConfigItemWithIconView.class);
    fragment.ciInviteCard = Utils.findRequiredViewAsType(source, R.id.ci_invite_card, "field 'ciInviteCard'", ConfigItemWithIconView.class);
    fragment.ciQqBoot = Utils.findRequiredViewAsType(source, R.id.ci_qq_boot, "field 'ciQqBoot'", ConfigItemWithIconView.class);
    fragment.llCertInfo = Utils.findRequiredViewAsType(source, R.id.ll_cert_info, "field 'llCertInfo'", LinearLayout.class);
    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    fragment.rlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rlTab'", RelativeLayout.class);
    // ci_collect and ci_help get a click handler but no fragment field. The description therefore
    // names only the method, and the binding fields are the only references kept to these views.
    view = Utils.findRequiredView(source, R.id.ci_collect, "method 'onViewClicked'");
    ciCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_help, "method 'onViewClicked'");
    ciHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the remaining work. If a later line threw, a repeat call would
    // still be rejected rather than run the clearing twice.
    this.target = null;

    // Nulling the fragment's fields lets the old view tree be collected while the fragment
    // instance lives on. Any later use of these fields then fails at once with a
    // NullPointerException.
    target.llInfoLayout = null;
    target.ivInfoBg = null;
    target.homepageLayout = null;
    target.ivAuthorAvatar = null;
    target.rlHeader = null;
    target.ivPendant = null;
    target.ivDress = null;
    target.homepageLayout1 = null;
    target.tvAuthorName = null;
    target.ivEditName = null;
    target.flMain = null;
    target.ivCollegeVip = null;
    target.msOne = null;
    target.msTwo = null;
    target.msThree = null;
    target.ivMeBackground = null;
    target.llNotCertState = null;
    target.llCertState = null;
    target.llCert = null;
    target.ciFans = null;
    target.viewPagerOperation = null;
    target.upCalendar = null;
    target.upPlan = null;
    target.upCompetition = null;
    target.upGrowth = null;
    target.ciExchange = null;
    target.ciDressUpCenter = null;
    target.ciRecommend = null;
    target.ciFeedback = null;
    target.ciFollowWechat = null;
    target.mCiDiary = null;
    target.mCiRank = null;
    target.nsSclView = null;
    target.tvAuthorNickname = null;
    target.ivScan = null;
    target.ivRedPoint = null;
    target.rlSetting = null;
    target.ivSwitchAccount = null;
    target.llInfo = null;
    target.tvCompleteness = null;
    target.mInfoArrow = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
    target.mToolbar = null;
    target.ciOperation = null;
    target.ciWelfare = null;
    target.ciQqFans = null;
    target.ciInviteCard = null;
    target.ciQqBoot = null;
    target.llCertInfo = null;
    target.tabLayout = null;
    target.rlTab = null;

    // Each listener is an anonymous class that captures the fragment, so clearing it removes the
    // view's path back to the fragment before the binding field is nulled. These fields are
    // dereferenced without null checks, which relies on the constructor either assigning all of
    // them or throwing.
    homepageLayoutView.setOnClickListener(null);
    homepageLayoutView = null;
    rlHeaderView.setOnClickListener(null);
    rlHeaderView = null;
    homepageLayout1View.setOnClickListener(null);
    homepageLayout1View = null;
    ivEditNameView.setOnClickListener(null);
    ivEditNameView = null;
    msOneView.setOnClickListener(null);
    msOneView = null;
    msTwoView.setOnClickListener(null);
    msTwoView = null;
    msThreeView.setOnClickListener(null);
    msThreeView = null;
    llCertView.setOnClickListener(null);
    llCertView = null;
    upCalendarView.setOnClickListener(null);
    upCalendarView = null;
    upPlanView.setOnClickListener(null);
    upPlanView = null;
    upCompetitionView.setOnClickListener(null);
    upCompetitionView = null;
    upGrowthView.setOnClickListener(null);
    upGrowthView = null;
    ciExchangeView.setOnClickListener(null);
    ciExchangeView = null;
    ciDressUpCenterView.setOnClickListener(null);
    ciDressUpCenterView = null;
    ciRecommendView.setOnClickListener(null);
    ciRecommendView = null;
    ciFeedbackView.setOnClickListener(null);
    ciFeedbackView = null;
    ciFollowWechatView.setOnClickListener(null);
    ciFollowWechatView = null;
    ciDiaryView.setOnClickListener(null);
    ciDiaryView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    rlSettingView.setOnClickListener(null);
    rlSettingView = null;
    ivSwitchAccountView.setOnClickListener(null);
    ivSwitchAccountView = null;
    llInfoView.setOnClickListener(null);
    llInfoView = null;
    // The two views without fragment fields are released the same way as the others.
    ciCollectView.setOnClickListener(null);
    ciCollectView = null;
    ciHelpView.setOnClickListener(null);
    ciHelpView = null;
  }
}
