/*
 * Shows a form where the user writes an appeal to lift a block on a whole work or on one chapter,
 * and submits it through the bound presenter. onCreate parses the block details from the
 * "BAN_ENTITY" intent extra as JSON, fills the time and reason, and chooses work or chapter mode
 * by whether the CCID is empty; with no extra it closes at once. The back key and the toolbar
 * close button both go to confirmQuit, which asks for confirmation only when text has been typed.
 * onTouch and canScrollText together let the content box scroll on its own inside the outer
 * ScrollView, and the counter under the box marks input past 500 characters in red.
 */
package com.app.activity.write.chapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.RxBaseActivity;
import com.app.beans.write.RemoveBanInfo;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.core.contract.chapter.SubmitPresenter;
import app.core.contract.chapter.SubmitView;

public class ApplyRemoveBanActivity extends RxBaseActivity<SubmitPresenter>
    implements SubmitView, View.OnTouchListener {

  @BindView(R.id.toolbar)
  CustomToolBar mToolbar;

  @BindView(R.id.ban_time)
  TextView mBanTime;

  @BindView(R.id.ban_reason)
  TextView mBanReason;

  @BindView(R.id.tv_remove_ban_content)
  EditText mRemoveBanContent;

  @BindView(R.id.tv_count)
  TextView mTvCount;

  @BindView(R.id.sv_layout)
  ScrollView mSvLayout;

  @BindView(R.id.tv_apply_hint)
  TextView mApplyHint;

  @BindView(R.id.ll_ban_info)
  LinearLayout mBanInfoLayout;

  private RemoveBanInfo removeBanInfo;

  /**
   * Length past which the counter turns red; it does not stop typing, and the counter label writes
   * "/500" on its own, so both must change together.
   */
  private int maxLength = 500;
  /**
   * Set to this in onCreate; used as the dialog's context and cast to Activity when hiding the
   * keyboard.
   */
  Context activityContext;

  // Whether the text inside the edit box is taller than its visible area and can be scrolled.
  private boolean canScrollText(EditText editText) {
    int scrollY = editText.getScrollY();
    Logger.info("ApplyRemoveBanActivity", "scroll y =" + scrollY);
    // Text height minus the box's inner height (height less top and bottom compound padding); e.g.
    // layout 900, view 400, padding 20 and 20 gives 900 - 360 = 540.
    int scrollHeight = editText.getLayout().getHeight() - (editText.getHeight() - editText
        .getCompoundPaddingTop() - editText
        .getCompoundPaddingBottom());
    Logger.info("ApplyRemoveBanActivity", "scroll diff =" + scrollHeight);
    // A difference of exactly zero means the text fills the box exactly, so there is nothing to
    // scroll.
    if (scrollHeight == 0) {
      return false;
    }
    // With a difference of 540, scrollY 0 passes the second test and any later offset passes the
    // first; text shorter than the box gives a negative difference, and at scrollY 0 the result is
    // false.
    return scrollY > 0 || scrollY < scrollHeight - 1;
  }

  private void confirmQuit() {
    // Empty input closes at once; only typed content triggers the dialog, since leaving drops it.
    if (!MiscUtils.isEmptyOrNull(mRemoveBanContent.getText().toString())) {
      MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activityContext);
      dialogBuilder.title("确认退出解禁申请");
      dialogBuilder.content("退出后填写的内容不会被保存。");
      dialogBuilder.negativeText(R.string.cancel);
      dialogBuilder.positiveText(R.string.quit);
      dialogBuilder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_red));
      // Only the positive button has a callback, which finishes the activity; the negative button
      // runs no code here.
      dialogBuilder.onPositive((dialog, action) -> {
        onQuitDialogClick(dialog, action);
      });
      dialogBuilder.show();
    } else {
      finish();
    }
  }

  private void onQuitDialogClick(MaterialDialog dialog, DialogAction action) {
    finish();
  }

  @OnClick(value = {R.id.tv_remove_ban_content})
  void onClickEditText() {
    // The scroll is posted 300 ms later instead of run now, so it acts on the layout as it is
    // after the tap has been handled.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Logger.error("ApplyRemoveBanActivity", "scroll to end");
        mSvLayout.fullScroll(View.FOCUS_DOWN);
      }
    }, 300);
  }


  @OnTextChanged(value = R.id.tv_remove_ban_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onEditTextInputChanged(Editable s) {
    // Reads the length from the field, not from s; both hold the same content in this after-change
    // callback.
    int length = mRemoveBanContent.getText().length();
    String mTextSize = length + "/500";
    if (length > maxLength) {
      SpannableStringBuilder ssb = new SpannableStringBuilder(mTextSize);
      // The span runs from 0 to length - 4, skipping the fixed "/500" suffix: "512/500" colours
      // only "512" red, whatever the digit count.
      ssb.setSpan(new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.global_red)), 0, ssb
              .length() - 4,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      mTvCount.setText(ssb);
    } else {
      mTvCount.setText(mTextSize);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_remove_ban);
    ButterKnife.bind(this);
    activityContext = this;
    // The presenter must be bound before the toolbar submit listeners below can call it.
    bindPresenter(new ChapterSubmitPresenter(this));

    // Without the extra there is nothing to appeal, so the else branch finishes the activity.
    if (!MiscUtils.isEmptyOrNull(getIntent().getStringExtra("BAN_ENTITY"))) {
      // The touch listener is attached only when the form is actually shown.
      mRemoveBanContent.setOnTouchListener(this);
      removeBanInfo = GsonUtil.getGson().fromJson(
          getIntent().getStringExtra("BAN_ENTITY"), RemoveBanInfo.class);
      // Time and reason must both be present; if either is empty the whole block-info section is
      // hidden.
      if (!MiscUtils.isEmptyOrNull(removeBanInfo.getBlockReason()) && !MiscUtils
          .isEmptyOrNull(removeBanInfo.getBlockTime())) {
        mBanTime.setText(removeBanInfo.getBlockTime());
        mBanReason.setText(removeBanInfo.getBlockReason());
      } else {
        mBanInfoLayout.setVisibility(View.GONE);
      }
      mApplyHint.setText(removeBanInfo.getApplyTips());
      mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
      mToolbar.setBackButtonOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          confirmQuit();
        }
      });
      mToolbar.setRightText1Title("申请");
      // An empty CCID means the appeal targets the whole work (cbid only); otherwise it targets
      // one chapter (cbid plus CCID), and each mode logs its own click event.
      if (MiscUtils.isEmptyOrNull(removeBanInfo.getCCID())) {
        EventTracker.trackClick("ZJ_P_apply_work_shield");
        mToolbar.setTitle("作品解禁");
        mToolbar.setRightText1OnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AppInfoUtils.hideSoftKeyboard((Activity) activityContext);
            // The content is read at click time, so whatever is typed when the user taps submit is
            // sent.
            presenter.submitDraft(removeBanInfo.getCbid(),
                mRemoveBanContent.getText().toString());
          }
        });
      } else {
        EventTracker.trackClick("ZJ_P_apply_chapter_shield");
        mToolbar.setTitle("章节解禁");
        mToolbar.setRightText1OnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AppInfoUtils.hideSoftKeyboard((Activity) activityContext);
            presenter.submitDraftWithTitle(removeBanInfo.getCbid(), removeBanInfo.getCCID(),
                mRemoveBanContent.getText().toString());
          }
        });
      }
    } else {
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed by returning true, so confirmQuit alone decides whether the activity
    // closes.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      confirmQuit();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with onResume: the screen slides in from the bottom and slides out toward it.
    overridePendingTransition(0, R.anim.activity_bottom_out);
  }

  @Override
  protected void onResume() {
    super.onResume();
    overridePendingTransition(R.anim.activity_bottom_in, 0);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Keep the parent scroll view from stealing the touch while the content box can scroll itself.
    if (v.getId() == R.id.tv_remove_ban_content && canScrollText(mRemoveBanContent)) {
      Logger.error("ApplyRemoveBanActivity", "touch request intercept");
      // Stops the outer ScrollView from taking over the gesture while the box can scroll its own
      // text.
      v.getParent().requestDisallowInterceptTouchEvent(true);
      if (event.getAction() == MotionEvent.ACTION_UP) {
        // Releasing on ACTION_UP gives the parent back interception for the next gesture.
        v.getParent().requestDisallowInterceptTouchEvent(false);
      }
    }
    // Returning false lets the EditText still handle the touch, for cursor placement and its own
    // scrolling.
    return false;
  }
}
