/*
 * Connects the views of one viewpoint list row to the fields of an AuthorViewpointNewHolder and
 * sends taps on six of those views to the holder's handler methods. The constructor finds each
 * view by id in the inflated row, casts it to the field's declared type and stores it on the
 * holder. Views that also take a click are kept in private fields as well. unbind undoes all of
 * this once: it nulls every holder field, removes the six click listeners and drops the kept
 * views. A second call throws because the target is already gone.
 */
package com.app.adapters.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.CustomLinkMovementTextview;
import com.app.view.RCView.RCImageView;
import com.app.view.expandableTextView.ExpandableTextView;
import com.ixlefen.allavo.R;

public class AuthorViewpointListAdapter$AuthorViewpointNewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views. It is non-null from construction until unbind, and unbind
   * uses null to mark that the bindings were already cleared.
   */
  private AuthorViewpointListAdapter.AuthorViewpointNewHolder target;

  /**
   * These six fields (pendant, author name, comment, forward, favor, more icon) exist only so
   * unbind can remove the listeners attached below. The more icon has no holder field, so this is
   * the only reference kept to it.
   */
  private View pendantClickView;

  private View authorNameClickView;

  private View viewCommentView;

  private View viewForwardView;

  private View viewFavorView;

  private View moreIconView;

  /**
   * Must run on the UI thread with source being the inflated row. The holder's fields are filled
   * in the order of the lookups below, and each click handler calls into the holder only when a
   * tap happens.
   */
  @UiThread
  public AuthorViewpointListAdapter$AuthorViewpointNewHolder_ViewBinding(final AuthorViewpointListAdapter.AuthorViewpointNewHolder target, View source) {
    this.target = target;

    View view;
    // Each Utils lookup throws when the id is missing from source or the view has a different
    // type, so the row layout must contain every id used here. The quoted strings only name the
    // field or method in that error message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mEmptyForwardLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.empty_forward_layout, "field 'mEmptyForwardLayout'", LinearLayout.class);
    target.mTvEmptyForwardAuthorName = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_empty_forward_author_name, "field 'mTvEmptyForwardAuthorName'", TextView.class);
    target.mIvEmptyForward = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ic_empty_forward, "field 'mIvEmptyForward'", ImageView.class);
    target.mHeadLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.main_content_layout, "field 'mHeadLayout'", ConstraintLayout.class);
    target.mIvAuthorAvatar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_author_avatar, "field 'mIvAuthorAvatar'", ImageView.class);
    // A view that has both a field and a click handler is found as a plain View first and cast for
    // the field afterwards. The same object can then be remembered for unbinding and given a
    // listener.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.iv_pendant, "field 'mIvPendant' and method 'gotoOutLayer'");
    target.mIvPendant = Utils.castView(view, com.ixlefen.authorapp.R.id.iv_pendant, "field 'mIvPendant'", ImageView.class);
    pendantClickView = view;
    // DebouncingOnClickListener filters rapid repeated taps. The handler calls the holder at tap
    // time, so it acts on whatever item the holder is bound to then, not the item present when
    // this binding was made.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoOutLayer();
      }
    });
    target.mIvVerify = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
    target.mIvCollegeVip = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_college_vip, "field 'mIvCollegeVip'", ImageView.class);
    // The author name reuses gotoOutLayer, so tapping either the pendant or the name opens the
    // same author page.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.tv_author_name, "field 'mTvAuthorName' and method 'gotoOutLayer'");
    target.mTvAuthorName = Utils.castView(view, com.ixlefen.authorapp.R.id.tv_author_name, "field 'mTvAuthorName'", TextView.class);
    authorNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoOutLayer();
      }
    });
    target.mTvAuthorIdentity = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_author_identity, "field 'mTvAuthorIdentity'", TextView.class);
    target.mTvViewpoint = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_viewpoint, "field 'mTvViewpoint'", ExpandableTextView.class);
    target.mIvImageHead = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_image_head, "field 'mIvImageHead'", RCImageView.class);
    target.mTvLongPictureMain = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_long_picture_main, "field 'mTvLongPictureMain'", TextView.class);
    target.mVideoDurationMain = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_video_duration_main, "field 'mVideoDurationMain'", TextView.class);
    target.mPlayVideoMain = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_play_video_main, "field 'mPlayVideoMain'", ImageView.class);
    target.mArticleLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.article_layout, "field 'mArticleLayout'", ConstraintLayout.class);
    target.mTopicLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.topic_layout, "field 'mTopicLayout'", RelativeLayout.class);
    target.mForwardContentLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.forward_content_layout, "field 'mForwardContentLayout'", LinearLayout.class);
    target.mTvForwardContent = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_forward_content, "field 'mTvForwardContent'", CustomLinkMovementTextview.class);
    // The divider and, further down, the vote include are looked up without a cast, because the
    // holder only toggles their visibility or searches inside them.
    target.mDivider = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.divider_forward, "field 'mDivider'");
    target.mTvViewpointContent = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_viewpoint_content, "field 'mTvViewpointContent'", CustomLinkMovementTextview.class);
    target.mIvImageForwardContent = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_image_forward, "field 'mIvImageForwardContent'", RCImageView.class);
    target.mTvLongPictureForward = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_long_picture_forward, "field 'mTvLongPictureForward'", TextView.class);
    target.mVideoDurationforward = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_video_duration_forward, "field 'mVideoDurationforward'", TextView.class);
    target.mPlayVideoForward = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_play_video_forward, "field 'mPlayVideoForward'", ImageView.class);
    target.mForwardImgLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.forward_img_layout, "field 'mForwardImgLayout'", RelativeLayout.class);
    target.mTvHotRelpy1 = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_hot_reply_1, "field 'mTvHotRelpy1'", TextView.class);
    target.mTvHotReply2 = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_hot_reply_2, "field 'mTvHotReply2'", TextView.class);
    // The comment area calls gotoOutLayerViewpointDetail, which opens the viewpoint's own page
    // rather than the author's.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.view_comment, "field 'mViewComment' and method 'gotoOutLayerViewpointDetail'");
    target.mViewComment = Utils.castView(view, com.ixlefen.authorapp.R.id.view_comment, "field 'mViewComment'", LinearLayout.class);
    viewCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoOutLayerViewpointDetail();
      }
    });
    target.mTvCommentNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_comment_num, "field 'mTvCommentNum'", TextView.class);
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.view_forward, "field 'mViewForward' and method 'onForward'");
    target.mViewForward = Utils.castView(view, com.ixlefen.authorapp.R.id.view_forward, "field 'mViewForward'", LinearLayout.class);
    viewForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForward();
      }
    });
    target.mTvForwardNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_forward_num, "field 'mTvForwardNum'", TextView.class);
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.view_favor, "field 'mViewFavor' and method 'onFavor'");
    target.mViewFavor = Utils.castView(view, com.ixlefen.authorapp.R.id.view_favor, "field 'mViewFavor'", LinearLayout.class);
    viewFavorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavor();
      }
    });
    target.mIvFavor = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_favor, "field 'mIvFavor'", ImageView.class);
    target.mTvFavorNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_favor_num, "field 'mTvFavorNum'", TextView.class);
    target.mIncludeDiscoverVote = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.include_discover_vote, "field 'mIncludeDiscoverVote'");
    target.mVoteMultipleLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.vote_multiple_layout, "field 'mVoteMultipleLayout'", LinearLayout.class);
    // The more icon is bound only for its click. onClickMoreIcon decides from the holder's current
    // model whether to offer deletion or a report option.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.iv_more, "method 'onClickMoreIcon'");
    moreIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMoreIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and cleared before anything else, so any later call sees null
    // and throws instead of touching views that were already released.
    AuthorViewpointListAdapter.AuthorViewpointNewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every holder field lets the row's views be released even while the holder object
    // itself is still referenced.
    target.mContainer = null;
    target.mEmptyForwardLayout = null;
    target.mTvEmptyForwardAuthorName = null;
    target.mIvEmptyForward = null;
    target.mHeadLayout = null;
    target.mIvAuthorAvatar = null;
    target.mIvPendant = null;
    target.mIvVerify = null;
    target.mIvCollegeVip = null;
    target.mTvAuthorName = null;
    target.mTvAuthorIdentity = null;
    target.mTvViewpoint = null;
    target.mIvImageHead = null;
    target.mTvLongPictureMain = null;
    target.mVideoDurationMain = null;
    target.mPlayVideoMain = null;
    target.mArticleLayout = null;
    target.mTopicLayout = null;
    target.mForwardContentLayout = null;
    target.mTvForwardContent = null;
    target.mDivider = null;
    target.mTvViewpointContent = null;
    target.mIvImageForwardContent = null;
    target.mTvLongPictureForward = null;
    target.mVideoDurationforward = null;
    target.mPlayVideoForward = null;
    target.mForwardImgLayout = null;
    target.mTvHotRelpy1 = null;
    target.mTvHotReply2 = null;
    target.mViewComment = null;
    target.mTvCommentNum = null;
    target.mViewForward = null;
    target.mTvForwardNum = null;
    target.mViewFavor = null;
    target.mIvFavor = null;
    target.mTvFavorNum = null;
    target.mIncludeDiscoverVote = null;
    target.mVoteMultipleLayout = null;

    // The listeners are removed too, because each anonymous listener holds the holder. Clearing
    // them breaks the link from each view back to the holder before the kept references are
    // dropped.
    pendantClickView.setOnClickListener(null);
    pendantClickView = null;
    authorNameClickView.setOnClickListener(null);
    authorNameClickView = null;
    viewCommentView.setOnClickListener(null);
    viewCommentView = null;
    viewForwardView.setOnClickListener(null);
    viewForwardView = null;
    viewFavorView.setOnClickListener(null);
    viewFavorView = null;
    moreIconView.setOnClickListener(null);
    moreIconView = null;
  }
}
