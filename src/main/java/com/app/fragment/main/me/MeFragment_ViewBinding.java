/*
 * Connects MeFragment's layout to its fields and click handlers using ButterKnife utilities. The
 * constructor looks up each view by id inside source, checks its type, stores it on the target,
 * and attaches a DebouncingOnClickListener to the clickable ones. These listeners forward clicks
 * to onViewClicked, gotoDressCenter, gotoFollowWechatPage or gotoHomepage. Every clickable view is
 * also kept in a field of this class, so unbind can detach its listener, including views the
 * fragment has no field for. unbind may be called once, and afterward the fragment's bound fields
 * are null and no bound view calls back into it.
 */
package com.app.fragment.main.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.me.ConfigItemWithIconView;
import com.app.view.me.MeStatisticInfoView;
import com.ixlefen.authorapp.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets this to null, which also marks the binding as cleared.
   */
  private MeFragment target;

  /**
   * Clickable views are kept only so unbind can remove their listeners, and each is written once
   * in the constructor.
   */
  private View msFansView;
  private View llCertView;
  private View ciExchangeView;
  private View ciDressUpCenterView;
  private View ciRecommendView;
  private View ciFeedbackView;
  private View ciFollowWechatView;
  private View ciDiaryView;
  private View ivScanView;
  private View rlSettingView;
  private View llInfoView;
  private View mWCRlView;
  private View ivEditNameView;
  /**
   * From here down the views have no matching fragment field, so these references are the only
   * handle unbind has on them.
   */
  private View homepageLayoutView;
  private View rlHeaderView;
  private View llCalendarView;
  private View llGrowthView;
  private View rlWritePlanView;
  private View ciCollectView;

  /**
   * Must run on the main thread. A required id missing from source makes findRequiredView throw
   * IllegalStateException quoting the description string, so the layout has to contain every id
   * used below.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the found view while the field, the stored
    // reference and the listener are set from it.
    View view;
    // findRequiredViewAsType finds the view by id and casts it to the class given, failing with
    // the description text if the view is absent or of another type.
    target.rlInfoLayout = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfoLayout'", RelativeLayout.class);
    target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_author_avatar, "field 'ivAuthorAvatar'", ImageView.class);
    target.ivPendant = Utils.findRequiredViewAsType(source, R.id.iv_pendant, "field 'ivPendant'", ImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", TextView.class);
    target.ivMeLevel = Utils.findRequiredViewAsType(source, R.id.iv_me_level, "field 'ivMeLevel'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.msWords = Utils.findRequiredViewAsType(source, R.id.ms_words, "field 'msWords'", MeStatisticInfoView.class);
    target.msDays = Utils.findRequiredViewAsType(source, R.id.ms_days, "field 'msDays'", MeStatisticInfoView.class);
    // For a clickable view, the view is found once, castView checks its type for the field, and
    // the same object then gets the listener.
    view = Utils.findRequiredView(source, R.id.ms_fans, "field 'msFans' and method 'onViewClicked'");
    target.msFans = Utils.castView(view, R.id.ms_fans, "field 'msFans'", MeStatisticInfoView.class);
    msFansView = view;
    // The listener captures target, which is why unbind removes it later;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable step runs, so a
    // quick double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Most clickable views share onViewClicked and pass the clicked view along, so the
        // fragment tells them apart by the view it receives.
        target.onViewClicked(p0);
      }
    });
    target.llNotCertState = Utils.findRequiredViewAsType(source, R.id.ll_not_cert_state, "field 'llNotCertState'", LinearLayout.class);
    target.llCertState = Utils.findRequiredViewAsType(source, R.id.ll_cert_state, "field 'llCertState'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_cert, "field 'llCert' and method 'onViewClicked'");
    target.llCert = Utils.castView(view, R.id.ll_cert, "field 'llCert'", LinearLayout.class);
    llCertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ciFans = Utils.findRequiredViewAsType(source, R.id.ci_fans, "field 'ciFans'", ConfigItemWithIconView.class);
    target.viewPagerOperation = Utils.findRequiredViewAsType(source, R.id.viewPager_operation, "field 'viewPagerOperation'", AbSlidingPlayView.class);
    target.ciCalendar = Utils.findRequiredViewAsType(source, R.id.ci_calendar, "field 'ciCalendar'", ImageView.class);
    target.mIvRedPointWritePlan = Utils.findRequiredViewAsType(source, R.id.iv_red_point_write_plan, "field 'mIvRedPointWritePlan'", ImageView.class);
    // The field keeps its own name although the id is iv_red_point_competition; the id alone
    // decides which view is found.
    target.mIvRedPointJallaBex = Utils.findRequiredViewAsType(source, R.id.iv_red_point_competition, "field 'mIvRedPointJallaBex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ci_exchange, "field 'ciExchange' and method 'onViewClicked'");
    target.ciExchange = Utils.castView(view, R.id.ci_exchange, "field 'ciExchange'", ConfigItemWithIconView.class);
    ciExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ci_dress_up_center and rl_header both call gotoDressCenter with the clicked view.
    view = Utils.findRequiredView(source, R.id.ci_dress_up_center, "field 'ciDressUpCenter' and method 'gotoDressCenter'");
    target.ciDressUpCenter = Utils.castView(view, R.id.ci_dress_up_center, "field 'ciDressUpCenter'", ConfigItemWithIconView.class);
    ciDressUpCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoDressCenter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_recommend, "field 'ciRecommend' and method 'onViewClicked'");
    target.ciRecommend = Utils.castView(view, R.id.ci_recommend, "field 'ciRecommend'", ConfigItemWithIconView.class);
    ciRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_feedback, "field 'ciFeedback' and method 'onViewClicked'");
    target.ciFeedback = Utils.castView(view, R.id.ci_feedback, "field 'ciFeedback'", ConfigItemWithIconView.class);
    ciFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_follow_wechat, "field 'ciFollowWechat' and method 'gotoFollowWechatPage'");
    target.ciFollowWechat = Utils.castView(view, R.id.ci_follow_wechat, "field 'ciFollowWechat'", ConfigItemWithIconView.class);
    ciFollowWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // gotoFollowWechatPage takes no argument, so the clicked view is not passed on.
        target.gotoFollowWechatPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_diary, "field 'mCiDiary' and method 'onViewClicked'");
    target.mCiDiary = Utils.castView(view, R.id.ci_diary, "field 'mCiDiary'", ConfigItemWithIconView.class);
    ciDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCiRank = Utils.findRequiredViewAsType(source, R.id.ci_rank, "field 'mCiRank'", ConfigItemWithIconView.class);
    target.nsSclView = Utils.findRequiredViewAsType(source, R.id.ns_scl_view, "field 'nsSclView'", NestedScrollView.class);
    target.tvAuthorNickname = Utils.findRequiredViewAsType(source, R.id.tv_author_nickname, "field 'tvAuthorNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onViewClicked'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_red_point, "field 'ivRedPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting, "field 'rlSetting' and method 'onViewClicked'");
    // rlSetting is bound as an ImageView, so castView fails if the rl_setting view is of another
    // type.
    target.rlSetting = Utils.castView(view, R.id.rl_setting, "field 'rlSetting'", ImageView.class);
    rlSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo' and method 'onViewClicked'");
    target.llInfo = Utils.castView(view, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    llInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCompleteness = Utils.findRequiredViewAsType(source, R.id.tv_completeness, "field 'tvCompleteness'", TextView.class);
    target.mInfoArrow = Utils.findRequiredViewAsType(source, R.id.iv_info_arrow, "field 'mInfoArrow'", ImageView.class);
    target.ciGrowth = Utils.findRequiredViewAsType(source, R.id.ci_growth, "field 'ciGrowth'", ImageView.class);
    target.mWitePlanEntryView = Utils.findRequiredViewAsType(source, R.id.ci_write_plan, "field 'mWitePlanEntryView'", ImageView.class);
    target.mCompetitionEntryView = Utils.findRequiredViewAsType(source, R.id.ci_competition, "field 'mCompetitionEntryView'", ImageView.class);
    target.mUserHomepageRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow, "field 'mUserHomepageRightArrow'", ImageView.class);
    // vBarShadow is typed as a plain View, so findRequiredView is enough and no cast check is
    // made.
    target.vBarShadow = Utils.findRequiredView(source, R.id.v_bar_shadow, "field 'vBarShadow'");
    // The toolbar field comes from the rl_top_bar id and must be an androidx Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.rl_write_competition, "field 'mWCRl' and method 'onViewClicked'");
    target.mWCRl = Utils.castView(view, R.id.rl_write_competition, "field 'mWCRl'", RelativeLayout.class);
    mWCRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvRedPointGrowth = Utils.findRequiredViewAsType(source, R.id.iv_red_point_growth, "field 'mIvRedPointGrowth'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_name, "field 'ivEditName' and method 'onViewClicked'");
    target.ivEditName = Utils.castView(view, R.id.iv_edit_name, "field 'ivEditName'", ImageView.class);
    ivEditNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCollegeVip = Utils.findRequiredViewAsType(source, R.id.iv_college_vip, "field 'ivCollegeVip'", ImageView.class);
    // From here on the description names only a method, because these views get a listener but no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.homepage_layout, "method 'gotoHomepage'");
    homepageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // gotoHomepage, like gotoFollowWechatPage, is called without the clicked view.
        target.gotoHomepage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_header, "method 'gotoDressCenter'");
    rlHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoDressCenter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_calendar, "method 'onViewClicked'");
    llCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_growth, "method 'onViewClicked'");
    llGrowthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_write_plan, "method 'onViewClicked'");
    rlWritePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_collect, "method 'onViewClicked'");
    ciCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call finds target already null and throws, so bindings are cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is copied into a local and the field is nulled before any clearing, so the binding
    // counts as cleared from this point.
    this.target = null;

    // Every field the constructor set on the fragment is nulled, so the fragment no longer refers
    // to these views.
    target.rlInfoLayout = null;
    target.ivAuthorAvatar = null;
    target.ivPendant = null;
    target.tvAuthorName = null;
    target.ivMeLevel = null;
    target.tvLabel = null;
    target.msWords = null;
    target.msDays = null;
    target.msFans = null;
    target.llNotCertState = null;
    target.llCertState = null;
    target.llCert = null;
    target.ciFans = null;
    target.viewPagerOperation = null;
    target.ciCalendar = null;
    target.mIvRedPointWritePlan = null;
    target.mIvRedPointJallaBex = null;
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
    target.llInfo = null;
    target.tvCompleteness = null;
    target.mInfoArrow = null;
    target.ciGrowth = null;
    target.mWitePlanEntryView = null;
    target.mCompetitionEntryView = null;
    target.mUserHomepageRightArrow = null;
    target.vBarShadow = null;
    target.mToolbar = null;
    target.mWCRl = null;
    target.mIvRedPointGrowth = null;
    target.ivEditName = null;
    target.ivCollegeVip = null;

    // Each listener is removed before its reference is dropped, so a click on a view that is still
    // attached no longer reaches the fragment.
    msFansView.setOnClickListener(null);
    msFansView = null;
    llCertView.setOnClickListener(null);
    llCertView = null;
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
    llInfoView.setOnClickListener(null);
    llInfoView = null;
    mWCRlView.setOnClickListener(null);
    mWCRlView = null;
    ivEditNameView.setOnClickListener(null);
    ivEditNameView = null;
    homepageLayoutView.setOnClickListener(null);
    homepageLayoutView = null;
    rlHeaderView.setOnClickListener(null);
    rlHeaderView = null;
    llCalendarView.setOnClickListener(null);
    llCalendarView = null;
    llGrowthView.setOnClickListener(null);
    llGrowthView = null;
    rlWritePlanView.setOnClickListener(null);
    rlWritePlanView = null;
    // ciCollectView is the last one cleared, and after this the binding holds no views and cannot
    // be reused.
    ciCollectView.setOnClickListener(null);
    ciCollectView = null;
  }
}
