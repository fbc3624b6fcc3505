/*
 * Screen where the user writes a request to lift a block on a work or on a chapter. onCreate
 * parses the block info from the JSON intent extra "BAN_ENTITY" and fills the time, reason and tip
 * views. It then wires the toolbar's right button to one of two presenter submit calls, chosen by
 * whether the info carries a CCID. A counter tracks the typed length, and the back key and close
 * button both go through confirmExit, which asks for confirmation before non-empty text is
 * discarded. If the extra is missing or empty, the activity finishes at once.
 */
package com.app.main.write.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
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
import com.app.beans.write.RemoveBanInfo;
import com.app.main.base.activity.RxBaseActivity;
import com.app.report.ReportUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.core.contract.chapter.SubmitPresenter;
import app.core.contract.chapter.SubmitView;
import com.app.activity.write.chapter.ChapterSubmitPresenter;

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


  @BindView(R.id.toolbar_shadow)
  View mTbShadow;
  @BindView(R.id.toolbar_divider)
  View mTbDivider;

  private RemoveBanInfo banInfo;
  /**
   * Only used to decide when the counter turns red; the counter text itself has "/500" written in,
   * so the two must change together.
   */
  private int maxLength = 500;
  /**
   * Holds this activity; used to build the exit dialog and cast back to Activity for hiding the
   * keyboard.
   */
  Context context;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_remove_ban);
    ButterKnife.bind(this);
    context = this;

    // The presenter must be set before the click listeners below, which read the presenter field
    // when tapped.
    this.setPresenter(new ChapterSubmitPresenter(this));
    if (!StringUtils.isEmpty(this.getIntent().getStringExtra("BAN_ENTITY"))) {

      // The touch listener is only registered on the path where the screen stays open.
      mRemoveBanContent.setOnTouchListener(this);
      banInfo = JsonUtils.getInstance().fromJson(
              this.getIntent().getStringExtra("BAN_ENTITY"), RemoveBanInfo.class);

      // The time and reason row shows only when both values are non-empty; if either is empty, the
      // whole info layout is hidden.
      if (!StringUtils.isEmpty(banInfo.getBlockReason()) && !StringUtils.isEmpty(banInfo.getBlockTime())) {
        mBanTime.setText(banInfo.getBlockTime());
        mBanReason.setText(banInfo.getBlockReason());
      } else
        mBanInfoLayout.setVisibility(View.GONE);

      ViewUtils.hideToolbarLines(mTbShadow, mTbDivider);

      mApplyHint.setText(banInfo.getApplyTips());

      this.mToolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
      this.mToolbar.setBackButtonOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          confirmExit();
        }
      });
      this.mToolbar.setRightText1Title("申请");

      // An empty CCID selects the work-level request, submitted with the cbid alone; otherwise the
      // chapter-level request sends the cbid and CCID. Each branch reports its own event and
      // title.
      if (StringUtils.isEmpty(banInfo.getCCID())) {
        ReportUtils.reportEvent("ZJ_P_apply_work_shield");
        mToolbar.setTitle("作品解禁");
        mToolbar.setRightText1OnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Hides the keyboard before submitting the current text as-is, untrimmed.
            KeyboardUtils.hideKeyboard((Activity) context);
            presenter.submitDraft(banInfo.getCbid(), mRemoveBanContent.getText().toString());
          }
        });
      } else {
        ReportUtils.reportEvent("ZJ_P_apply_chapter_shield");
        mToolbar.setTitle("章节解禁");
        mToolbar.setRightText1OnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            KeyboardUtils.hideKeyboard((Activity) context);
            presenter.submitDraftWithTitle(banInfo.getCbid(), banInfo.getCCID(), mRemoveBanContent.getText().toString());
          }
        });
      }
    } else {
      this.finish();
    }
  }

  /**
   * Scroll range is the laid-out text height minus the visible text area (view height less top and
   * bottom compound padding). Example: text 800 px, view 300 px, padding 20 + 20 gives 800 - 260 =
   * 540. If the text is shorter, the range is negative, and the final check then returns false.
   */
  private boolean isTextScrollable(EditText editText) {
    int scrollY = editText.getScrollY();
    int scrollRange = editText.getLayout().getHeight() -
        (editText.getHeight()
            - editText.getCompoundPaddingTop()
            - editText.getCompoundPaddingBottom());

    if (scrollRange == 0) {
      return false;
    }

    // True when scrolled off the top or not yet within one pixel of the bottom. With a range of
    // 540, scrollY 0 gives true, since 0 < 539.
    return scrollY > 0 || scrollY < scrollRange - 1;

  }

  /**
   * Shows "length/500" and colours only the number red once it passes maxLength. Example: 523
   * chars gives "523/500", so the span covers 7 - 4 = 3 chars, which is "523". Any runtime error
   * leaves the counter unchanged.
   */
  @OnTextChanged(value = R.id.tv_remove_ban_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onEditTextInputChanged(Editable s) {
    try {
      int textLength = mRemoveBanContent.getText().length();
      String count = textLength + "/500";
      if (textLength > maxLength) {
        //超出了最大长度
        SpannableStringBuilder span = new SpannableStringBuilder(count);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_1)),
            0, count.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCount.setText(span);
      } else {
        mTvCount.setText(count);
      }
    } catch (RuntimeException ignore) {
    }


  }

  /**
   * Consumes the back key by returning true, so the default finish is replaced by confirmExit.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      confirmExit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  /**
   * Non-empty text opens a confirm dialog, but only while the activity is not finishing. Empty
   * text finishes directly. Runtime errors are swallowed, so the screen then stays open.
   */
  private void confirmExit() {
    try {
      if (!StringUtils.isEmpty(mRemoveBanContent.getText().toString())) {
        if (context != null && !isFinishing()) {
          new MaterialDialog.Builder(context)
              .title("确认退出解禁申请")
              .content("退出后填写的内容不会被保存。")
              .negativeText(R.string.cancel)
              .positiveText(R.string.quit)
              .positiveColor(this.getResources().getColor(R.color.error_1))
              .onPositive(this::onExitConfirmed)
              .show();
        }
      } else {
        finish();
      }
    } catch (RuntimeException ignore) {
    }
  }

  /**
   * Positive-button callback. Cancel just dismisses the dialog and keeps the text.
   */
  private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
    this.finish();
  }


  @Override
  protected void onPause() {//当前界面结束
    super.onPause();
    // Sets the slide-out animation for leaving; onResume sets the matching slide-in.
    this.overridePendingTransition(0, R.anim.activity_bottom_out);
  }

  @Override
  protected void onResume() {//当前界面开始
    super.onResume();
    this.overridePendingTransition(R.anim.activity_bottom_in, 0);
  }

  /**
   * While the content can scroll, this asks the parent not to intercept, so drags scroll the
   * EditText rather than the outer ScrollView. On ACTION_UP it hands interception back. It returns
   * false so the EditText still handles the event itself.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (view.getId() == R.id.tv_remove_ban_content) {
      if (isTextScrollable(mRemoveBanContent)) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          view.getParent().requestDisallowInterceptTouchEvent(false);
        }
      }
    }
    return false;
  }

  /**
   * Posts a scroll of the outer ScrollView to its bottom 300 ms after the tap, on the Handler of
   * the current (main) looper.
   */
  @OnClick(R.id.tv_remove_ban_content)
  void onClickEditText() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mSvLayout.fullScroll(ScrollView.FOCUS_DOWN);

      }
    }, 300L);
  }
}
