/*
 * Connects UserHomePageActivity's view fields to the views inside a given root view and routes
 * clicks on nine of those views to the activity's handler methods. The constructor looks up each
 * view by id and assigns it to the matching target field. For each clickable view it also keeps
 * the view in a field of this class and attaches a debouncing listener that calls the handler.
 * unbind reverses this by nulling every target field and detaching each listener. Construct one
 * instance per root view and call unbind at most once, because a second call throws.
 */
package com.app.activity.me.homepage;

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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixlefen.authorapp.R;

public class UserHomePageActivity_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind clears it; null means the bindings are already gone,
   * which unbind checks first.
   */
  private UserHomePageActivity target;

  /**
   * These views carry click listeners and are kept here only so unbind can remove those listeners,
   * since by that point unbind has already nulled the matching target fields.
   */
  private View toolbarFollowView;
  private View backView;
  private View moreView;
  private View headFollowView;
  private View followLabelView;
  private View followerLabelView;
  private View collegeVipView;
  private View viewpointLayoutView;
  private View bookLayoutView;

  @UiThread
  public UserHomePageActivity_ViewBinding(final UserHomePageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup searches under source and throws IllegalStateException naming the quoted field
    // if the id is missing, and a view of the wrong type also fails with an exception instead of
    // leaving a null field.
    target.mHeadContentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mHeadContentView'", RelativeLayout.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppbar'", AppBarLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", DefaultEmptyViewCenter.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_container, "field 'mErrorLayout'", RelativeLayout.class);
    target.mToolbarError = Utils.findRequiredViewAsType(source, R.id.toolbar_error, "field 'mToolbarError'", CustomToolBar.class);
    target.mTvAuthorNameToolbar = Utils.findRequiredViewAsType(source, R.id.tv_author_name_toolbar, "field 'mTvAuthorNameToolbar'", TextView.class);
    // For clickable views the lookup and the cast are separate steps, so the same View can be
    // stored for unbind and given a listener. The description string names both the field and the
    // handler for the error message.
    view = Utils.findRequiredView(source, R.id.btn_follow_toolbar, "field 'mBtnFollow' and method 'onFollow'");
    target.mBtnFollow = Utils.castView(view, R.id.btn_follow_toolbar, "field 'mBtnFollow'", TextView.class);
    toolbarFollowView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // call onFollow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFollow();
      }
    });
    // The left toolbar image acts as the back control and calls onBack.
    view = Utils.findRequiredView(source, R.id.left_img, "field 'mBackImg' and method 'onBack'");
    target.mBackImg = Utils.castView(view, R.id.left_img, "field 'mBackImg'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mMoreImg' and method 'onClickMore'");
    target.mMoreImg = Utils.castView(view, R.id.iv_more, "field 'mMoreImg'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMore();
      }
    });
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
    target.mRlPendant = Utils.findRequiredViewAsType(source, R.id.rl_pendant, "field 'mRlPendant'", RelativeLayout.class);
    target.mPendantAvatar = Utils.findRequiredViewAsType(source, R.id.ai_avatar_pendant, "field 'mPendantAvatar'", AvatarImage.class);
    target.mIvPendant = Utils.findRequiredViewAsType(source, R.id.iv_pendant, "field 'mIvPendant'", ImageView.class);
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_id, "field 'mHeadLayout'", LinearLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // Both follow buttons, the one in the toolbar and the one in the header, call the same
    // onFollow handler.
    view = Utils.findRequiredView(source, R.id.btn_follow_head, "field 'mBtnFollowHead' and method 'onFollow'");
    target.mBtnFollowHead = Utils.castView(view, R.id.btn_follow_head, "field 'mBtnFollowHead'", TextView.class);
    headFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFollow();
      }
    });
    target.mTvAuthorNameHead = Utils.findRequiredViewAsType(source, R.id.tv_author_name_head, "field 'mTvAuthorNameHead'", TextView.class);
    // The follow and follower labels are clickable, but the count TextViews beside them are bound
    // without listeners.
    view = Utils.findRequiredView(source, R.id.tv_follow_label, "field 'mTvFollowLabel' and method 'onClickFollow'");
    target.mTvFollowLabel = Utils.castView(view, R.id.tv_follow_label, "field 'mTvFollowLabel'", TextView.class);
    followLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFollow();
      }
    });
    target.mTvFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTvFollowNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_follower_label, "field 'mTvFollowerLabel' and method 'onClickFollower'");
    target.mTvFollowerLabel = Utils.castView(view, R.id.tv_follower_label, "field 'mTvFollowerLabel'", TextView.class);
    followerLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFollower();
      }
    });
    target.mTvFollowerNum = Utils.findRequiredViewAsType(source, R.id.tv_follower_num, "field 'mTvFollowerNum'", TextView.class);
    target.mIvLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'mIvLevel'", ImageView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mLLVerify = Utils.findRequiredViewAsType(source, R.id.ll_verify, "field 'mLLVerify'", LinearLayout.class);
    target.mIvVerifyState = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'mIvVerifyState'", ImageView.class);
    // The whole ll_college_vip row is clickable and calls onClickCollegePurchase, while its icon
    // and text children are bound separately for display.
    view = Utils.findRequiredView(source, R.id.ll_college_vip, "field 'mLLCollegeVip' and method 'onClickCollegePurchase'");
    target.mLLCollegeVip = Utils.castView(view, R.id.ll_college_vip, "field 'mLLCollegeVip'", LinearLayout.class);
    collegeVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCollegePurchase();
      }
    });
    target.mIvCollegeIcon = Utils.findRequiredViewAsType(source, R.id.iv_college_vip_icon, "field 'mIvCollegeIcon'", ImageView.class);
    target.mTvCollegeIdentity = Utils.findRequiredViewAsType(source, R.id.tv_college_identity, "field 'mTvCollegeIdentity'", TextView.class);
    target.mIvBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'mIvBlur'", ImageView.class);
    target.mTvTabViewpoint = Utils.findRequiredViewAsType(source, R.id.tv_viewpoint, "field 'mTvTabViewpoint'", TextView.class);
    target.mTvTabViewpointNum = Utils.findRequiredViewAsType(source, R.id.tv_viewpoint_num, "field 'mTvTabViewpointNum'", TextView.class);
    // The books tab fields use the tv_article and tv_article_num ids, and the tab's container
    // further down uses layout_article.
    target.mTvTabBooks = Utils.findRequiredViewAsType(source, R.id.tv_article, "field 'mTvTabBooks'", TextView.class);
    target.mTvTabBooksNum = Utils.findRequiredViewAsType(source, R.id.tv_article_num, "field 'mTvTabBooksNum'", TextView.class);
    // Tapping either tab container calls the matching switch method on the activity; the ViewPager
    // bound below gets no listener here.
    view = Utils.findRequiredView(source, R.id.layout_viewpoint, "field 'mLayoutViewpoint' and method 'switchTabToViewpoint'");
    target.mLayoutViewpoint = Utils.castView(view, R.id.layout_viewpoint, "field 'mLayoutViewpoint'", RelativeLayout.class);
    viewpointLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchTabToViewpoint();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_article, "field 'mLayoutBook' and method 'switchTabToBooks'");
    target.mLayoutBook = Utils.castView(view, R.id.layout_article, "field 'mLayoutBook'", RelativeLayout.class);
    bookLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchTabToBooks();
      }
    });
    target.mHomepageVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mHomepageVp'", ViewPager.class);
    // This view is bound with findRequiredView alone, so mTabIndicator is a plain View and needs
    // no cast.
    target.mTabIndicator = Utils.findRequiredView(source, R.id.tab_indicator, "field 'mTabIndicator'");
  }

  @CallSuper
  @Override
  public void unbind() {
    // The field is copied to a local before it is nulled, so the target fields below can still be
    // cleared through the local.
    UserHomePageActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding references to its views after
    // unbinding.
    target.mHeadContentView = null;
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

    // Each listener captures target, so the listener is removed from its view before the stored
    // view reference is dropped.
    toolbarFollowView.setOnClickListener(null);
    toolbarFollowView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    headFollowView.setOnClickListener(null);
    headFollowView = null;
    followLabelView.setOnClickListener(null);
    followLabelView = null;
    followerLabelView.setOnClickListener(null);
    followerLabelView = null;
    collegeVipView.setOnClickListener(null);
    collegeVipView = null;
    viewpointLayoutView.setOnClickListener(null);
    viewpointLayoutView = null;
    bookLayoutView.setOnClickListener(null);
    bookLayoutView = null;
  }
}
