/*
 * Connects a DiaryCardActivity to the views of its inflated layout. The constructor looks up each
 * required view by id, stores it in the matching activity field and wires two debounced click
 * handlers; unbind reverses all of it. The binding keeps the activity and the two clickable views
 * so that unbind can clear the fields and detach the listeners. Binding must happen after the
 * layout exists, and unbind works once only, because a second call throws.
 */
package com.app.author.diary.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.allavo.R;

public class DiaryCardActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks a binding that has already been cleared.
   */
  private DiaryCardActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewTvWriteDiary;

  /**
   * Also kept only for unbind; this view gets a handler but no activity field.
   */
  private View viewLeftImg;

  /**
   * Every required lookup throws if its id is missing from source or the view has the wrong type,
   * so removing or retyping any of these views in the layout fails at bind time.
   */
  @UiThread
  public DiaryCardActivity_ViewBinding(final DiaryCardActivity target, View source) {
    this.target = target;

    View view;
    // This id is resolved through the imported R class, while every other id here comes from the
    // fully qualified authorapp R class.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvDiaryHistory = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_diary_history, "field 'mTvDiaryHistory'", TextView.class);
    target.mRlCardLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.rl_card_view, "field 'mRlCardLayout'", RelativeLayout.class);
    target.mLLDateLayout = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.date_layout, "field 'mLLDateLayout'", LinearLayout.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_date, "field 'mTvDay'", TextView.class);
    target.mTvDatePeriod = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_date_period, "field 'mTvDatePeriod'", TextView.class);
    target.mTvMonthWeek = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_month_week, "field 'mTvMonthWeek'", TextView.class);
    target.mLottieDateView = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.animation_view, "field 'mLottieDateView'", LottieAnimationView.class);
    target.mTvWord = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_diary_word, "field 'mTvWord'", TextView.class);
    target.mCardContainer = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.ll_card_container, "field 'mCardContainer'", LinearLayout.class);
    // One lookup serves both the field and the click handler, and the description names both so a
    // failure message points at each use.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.tv_write_diary, "field 'mTvWriteDiary' and method 'onClickWriteDiaryDirect'");
    target.mTvWriteDiary = Utils.castView(view, com.ixlefen.authorapp.R.id.tv_write_diary, "field 'mTvWriteDiary'", TextView.class);
    viewTvWriteDiary = view;
    // The debouncing listener suppresses repeated taps in quick succession, so the write action is
    // not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWriteDiaryDirect();
      }
    });
    target.mCardViewBottom = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.card_view_bottom, "field 'mCardViewBottom'", CardView.class);
    target.mCardLast = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.card_last, "field 'mCardLast'", LinearLayout.class);
    target.mIvLastCardIcon = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_last_card_icon, "field 'mIvLastCardIcon'", ImageView.class);
    target.mTvLastHint = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_last_card_hint, "field 'mTvLastHint'", TextView.class);
    target.mTvSeeAgain = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_see_card_again, "field 'mTvSeeAgain'", TextView.class);
    target.mCardLoading = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.card_loading, "field 'mCardLoading'", LinearLayout.class);
    target.mIvLoading = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_loading_lottie, "field 'mIvLoading'", LottieAnimationView.class);
    // The back button has no activity field; it is looked up only to attach the back handler.
    view = Utils.findRequiredView(source, com.ixlefen.authorapp.R.id.left_img, "method 'back'");
    viewLeftImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and then cleared first, so a repeated call finds null and
    // hits the exception.
    DiaryCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping references to views of a layout that is
    // going away.
    target.mContainer = null;
    target.mToolbar = null;
    target.mTvDiaryHistory = null;
    target.mRlCardLayout = null;
    target.mLLDateLayout = null;
    target.mTvDay = null;
    target.mTvDatePeriod = null;
    target.mTvMonthWeek = null;
    target.mLottieDateView = null;
    target.mTvWord = null;
    target.mCardContainer = null;
    target.mTvWriteDiary = null;
    target.mCardViewBottom = null;
    target.mCardLast = null;
    target.mIvLastCardIcon = null;
    target.mTvLastHint = null;
    target.mTvSeeAgain = null;
    target.mCardLoading = null;
    target.mIvLoading = null;

    // Listeners are detached because their anonymous classes capture target and would otherwise
    // still call into the activity.
    viewTvWriteDiary.setOnClickListener(null);
    viewTvWriteDiary = null;
    viewLeftImg.setOnClickListener(null);
    viewLeftImg = null;
  }
}
