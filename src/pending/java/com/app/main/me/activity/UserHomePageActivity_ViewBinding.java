/*
 * Connects a UserHomePageActivity to the views inside a source view. The constructor finds each
 * view by resource id, casts it to its field's type and stores it in the activity. For nine of
 * those views it also attaches a debounced click listener that calls an activity method. The
 * binding itself keeps only the activity and those nine views, and unbind takes the reverse path:
 * it nulls every activity field, then detaches and drops the listeners. Binding runs on the main
 * thread in a fixed order, and the first missing or mistyped view stops it.
 */
package com.app.main.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixlefen.push.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
/**
 * Binds the views of UserHomePageActivity and wires nine clickable views to its handlers; unbind
 * undoes both and may run only once.
 */
public class UserHomePageActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind. A null value here is what marks the
   * binding as already released.
   */
  private UserHomePageActivity target;

  /**
   * Each clickable view is also held here, apart from the target's field. This lets unbind still
   * reach it to detach its listener after the target's fields are nulled.
   */
  private View followToolbarButton;

  /**
   * Kept so unbind can remove the onBack listener after target.mBackImg has been nulled.
   */
  private View backButton;

  /**
   * Kept so unbind can remove the onClickMore listener.
   */
  private View moreButton;

  /**
   * Kept so unbind can remove the second onFollow listener, separate from the toolbar one.
   */
  private View followHeadButton;

  private View followLabel;

  private View followerLabel;

  /**
   * Kept so unbind can remove the onClickCollegePurchase listener.
   */
  private View collegeVipLayout;

  /**
   * The two tab layouts are kept so unbind can remove the tab-switch listeners.
   */
  private View viewpointTabLayout;

  private View bookTabLayout;

  /**
   * source is the root searched for every id. Each lookup throws IllegalStateException if its id
   * is missing or its view has the wrong type. In that case the fields assigned and listeners
   * attached before the failing line stay in place, and this object is never returned, so unbind
   * cannot undo them.
   */
  @UiThread
  public UserHomePageActivity_ViewBinding(final UserHomePageActivity target, View source) {
    this.target = target;
    // One local is reused for every clickable view, and each new lookup overwrites the previous
    // reference.
    View view;

    // findRequiredViewAsType does the lookup and the cast in one call. The quoted description only
    // shapes the exception message when the view is absent or of the wrong class.
    target.mHeadContentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mHeadContentView'", RelativeLayout.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.app_bar, "field 'mAppbar'", AppBarLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.empty_view, "field 'mEmptyView'", DefaultEmptyViewCenter.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.error_container, "field 'mErrorLayout'", RelativeLayout.class);
    target.mToolbarError = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.toolbar_error, "field 'mToolbarError'", CustomToolBar.class);
    target.mTvAuthorNameToolbar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_author_name_toolbar, "field 'mTvAuthorNameToolbar'", TextView.class);
    // For each clickable view, one view object is looked up, stored in the target field, kept in
    // the local field and given its listener. All three steps share that single reference.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.btn_follow_toolbar, "field 'mBtnFollow' and method 'onFollow'");
    // castView checks that the view found above is a TextView. The id is passed only so a failure
    // message can name it.
    target.mBtnFollow = Utils.castView(view, com.ixlefen.authorapp.R.id.btn_follow_toolbar, "field 'mBtnFollow'", TextView.class);
    followToolbarButton = view;
    // The listener holds target, so the activity stays reachable from this view until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // DebouncingOnClickListener keeps one static enabled flag for all its instances. A click
        // clears the flag and posts its reset to the view, so a second click on any of the nine
        // views before that post runs is dropped.
        target.onFollow();
      }
    });
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.left_img, "field 'mBackImg' and method 'onBack'");
    target.mBackImg = Utils.castView(view, com.ixlefen.authorapp.R.id.left_img, "field 'mBackImg'", ImageView.class);
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Because of the shared debounce, a quick double tap on back reaches onBack once.
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.iv_more, "field 'mMoreImg' and method 'onClickMore'");
    target.mMoreImg = Utils.castView(view, com.ixlefen.authorapp.R.id.iv_more, "field 'mMoreImg'", ImageView.class);
    moreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMore();
      }
    });
    // The header, pendant, avatar and head-layout views below are bound for display only and get
    // no listener.
    target.mRlHeader = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
    target.mRlPendant = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.rl_pendant, "field 'mRlPendant'", RelativeLayout.class);
    target.mPendantAvatar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ai_avatar_pendant, "field 'mPendantAvatar'", AvatarImage.class);
    target.mIvPendant = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_pendant, "field 'mIvPendant'", ImageView.class);
    target.mHeadLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ll_head_id, "field 'mHeadLayout'", LinearLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // The head follow button and the toolbar follow button both call onFollow, so a change to
    // follow handling affects both.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.btn_follow_head, "field 'mBtnFollowHead' and method 'onFollow'");
    target.mBtnFollowHead = Utils.castView(view, com.ixlefen.authorapp.R.id.btn_follow_head, "field 'mBtnFollowHead'", TextView.class);
    followHeadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollow();
      }
    });
    // The head name view is bound without a listener, unlike the head follow button bound just
    // before it.
    target.mTvAuthorNameHead = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_author_name_head, "field 'mTvAuthorNameHead'", TextView.class);
    // Only the labels are clickable; the count TextViews beside them get no listener.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.tv_follow_label, "field 'mTvFollowLabel' and method 'onClickFollow'");
    target.mTvFollowLabel = Utils.castView(view, com.ixlefen.authorapp.R.id.tv_follow_label, "field 'mTvFollowLabel'", TextView.class);
    followLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });
    target.mTvFollowNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_follow_num, "field 'mTvFollowNum'", TextView.class);
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.tv_follower_label, "field 'mTvFollowerLabel' and method 'onClickFollower'");
    target.mTvFollowerLabel = Utils.castView(view, com.ixlefen.authorapp.R.id.tv_follower_label, "field 'mTvFollowerLabel'", TextView.class);
    followerLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollower();
      }
    });
    // The follower count, level, address, type and verify views are display fields only.
    target.mTvFollowerNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_follower_num, "field 'mTvFollowerNum'", TextView.class);
    target.mIvLevel = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_level, "field 'mIvLevel'", ImageView.class);
    target.mTvIpAddr = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_ip_addr, "field 'mTvIpAddr'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mLLVerify = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ll_verify, "field 'mLLVerify'", LinearLayout.class);
    target.mIvVerifyState = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_verify, "field 'mIvVerifyState'", ImageView.class);
    // A click on this layout calls onClickCollegePurchase. The icon and identity text bound after
    // it get no listener of their own.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.ll_college_vip, "field 'mLLCollegeVip' and method 'onClickCollegePurchase'");
    target.mLLCollegeVip = Utils.castView(view, com.ixlefen.authorapp.R.id.ll_college_vip, "field 'mLLCollegeVip'", LinearLayout.class);
    collegeVipLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCollegePurchase();
      }
    });
    target.mIvCollegeIcon = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_college_vip_icon, "field 'mIvCollegeIcon'", ImageView.class);
    target.mTvCollegeIdentity = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_college_identity, "field 'mTvCollegeIdentity'", TextView.class);
    target.mIvBlur = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_blur, "field 'mIvBlur'", ImageView.class);
    // The tab titles and counts are plain TextViews. Their clicks are wired only through the
    // enclosing tab layouts below.
    target.mTvTabViewpoint = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_viewpoint, "field 'mTvTabViewpoint'", TextView.class);
    target.mTvTabViewpointNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_viewpoint_num, "field 'mTvTabViewpointNum'", TextView.class);
    target.mTvTabBooks = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_article, "field 'mTvTabBooks'", TextView.class);
    target.mTvTabBooksNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_article_num, "field 'mTvTabBooksNum'", TextView.class);
    // The two tab layouts call the tab-switch methods; the ViewPager bound below gets no listener
    // here.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.layout_viewpoint, "field 'mLayoutViewpoint' and method 'switchTabToViewpoint'");
    target.mLayoutViewpoint = Utils.castView(view, com.ixlefen.authorapp.R.id.layout_viewpoint, "field 'mLayoutViewpoint'", RelativeLayout.class);
    viewpointTabLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchTabToViewpoint();
      }
    });
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.layout_article, "field 'mLayoutBook' and method 'switchTabToBooks'");
    target.mLayoutBook = Utils.castView(view, com.ixlefen.authorapp.R.id.layout_article, "field 'mLayoutBook'", RelativeLayout.class);
    bookTabLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchTabToBooks();
      }
    });
    // The pager is bound last among the typed views. Switching pages is left to the activity's
    // switchTabTo methods.
    target.mHomepageVp = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.vp, "field 'mHomepageVp'", ViewPager.class);
    // findRequiredView is used with no cast, so any view class at this id is accepted, as long as
    // the id exists.
    target.mTabIndicator = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.tab_indicator, "field 'mTabIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for the nulling below even though the field is
    // cleared first.
    UserHomePageActivity target = this.target;
    // target is copied to a local and this.target is cleared first, so a repeated call throws
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before any other step means a second call fails at the null check above,
    // even if this call throws partway through.
    this.target = null;

    // Every field set in the constructor is nulled here; a field added there needs a matching line
    // here.
    target.mHeadContentView = null;
    // The nulling order has no effect on behavior; only the set of fields matters.
    target.mCollapsingToolbar = null;
    target.mToolbar = null;
    target.mAppbar = null;
    target.mEmptyView = null;
    target.mErrorLayout = null;
    target.mToolbarError = null;
    target.mTvAuthorNameToolbar = null;
    target.mBtnFollow = null;
    target.mBackImg = null;
    target.mMoreImg = null;
    target.mRlHeader = null;
    target.mRlPendant = null;
    target.mPendantAvatar = null;
    target.mIvPendant = null;
    target.mHeadLayout = null;
    target.mIvAvatar = null;
    target.mBtnFollowHead = null;
    target.mTvAuthorNameHead = null;
    target.mTvFollowLabel = null;
    target.mTvFollowNum = null;
    target.mTvFollowerLabel = null;
    target.mTvFollowerNum = null;
    target.mIvLevel = null;
    target.mTvIpAddr = null;
    target.mTvType = null;
    target.mLLVerify = null;
    target.mIvVerifyState = null;
    target.mLLCollegeVip = null;
    target.mIvCollegeIcon = null;
    target.mTvCollegeIdentity = null;
    target.mIvBlur = null;
    target.mTvTabViewpoint = null;
    target.mTvTabViewpointNum = null;
    target.mTvTabBooks = null;
    target.mTvTabBooksNum = null;
    target.mLayoutViewpoint = null;
    target.mLayoutBook = null;
    target.mHomepageVp = null;
    target.mTabIndicator = null;

    // Listeners are cleared through the held views, because the target fields were nulled above.
    // Each held view is set only in the constructor and nulled only here.
    followToolbarButton.setOnClickListener(null);
    // After the listener is removed, nulling the held view drops this binding's last reference to
    // it.
    followToolbarButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    moreButton.setOnClickListener(null);
    moreButton = null;
    // The head follow button is detached separately from the toolbar one, even though both call
    // onFollow.
    followHeadButton.setOnClickListener(null);
    followHeadButton = null;
    followLabel.setOnClickListener(null);
    followLabel = null;
    followerLabel.setOnClickListener(null);
    followerLabel = null;
    // Once the college listener is removed, clicks on this layout no longer reach
    // onClickCollegePurchase.
    collegeVipLayout.setOnClickListener(null);
    collegeVipLayout = null;
    viewpointTabLayout.setOnClickListener(null);
    viewpointTabLayout = null;
    // This is the last listener removed. After this line the binding holds no views and no
    // activity.
    bookTabLayout.setOnClickListener(null);
    bookTabLayout = null;
  }
}
