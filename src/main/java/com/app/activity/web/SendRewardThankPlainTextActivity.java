/*
 * Lets the user write a text thank-you for a reward, checks its length against limits from the
 * server and posts it as a multipart form. The config fetched on creation shows mContainer, sets
 * minLength and maxLength and puts the suggested wording in the field's hint; the first tap on the
 * field copies that hint in as editable text. Each edit updates a character counter, which turns
 * red outside the limits, and makes toolbar send clickable once the text is non-empty. Sending
 * uploads thankType, thankContent and, when the RewardThankInfo extra parses, thankMsgIdxs, then
 * posts two bus events and closes on success.
 */
package com.app.activity.web;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BASEActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.web.RewardThankConfig;
import com.app.beans.web.RewardThankInfo;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.disposables.CompositeDisposable;

import jp.wasabeef.richeditor.util.StringUtil;

import okhttp3.MultipartBody;

public class SendRewardThankPlainTextActivity extends BASEActivity {

  @BindView(R.id.toolbar) CustomToolBar mToolbar;
  @BindView(R.id.et_reward_thank) EditText mEtRewardThank;
  @BindView(R.id.tv_reward_thank_count) TextView mTvRewardThankCount;
  @BindView(com.ixlefen.allavo.R.id.container) LinearLayout mContainer;
  @BindView(R.id.sv_layout) ScrollView mSvLayout;
  MeApi rewardApi;
  protected CompositeDisposable disposables;
  /**
   * Defaults that apply until the config arrives, and for good if the fetch fails: 1 to 50
   * characters, both ends included.
   */
  private int minLength = 1;
  private int maxLength = 50;
  /**
   * True until the first tap has copied the hint into the field; after that, taps only scroll.
   */
  boolean hintPending = true;

  /**
   * Errors do not show mContainer; only server errors toast a message.
   */
  private void loadRewardConfig() {
    addDisposable(rewardApi.getRewardThankConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::applyRewardConfig, new ApiErrorCallback() {
          @Override public void onNetError(ExceptionHandler.NetException e) {
            super.onNetError(e);
          }

          @Override public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
          }
        }));
  }

  /**
   * Reads the limit list as min at index 0 and max at index 1; a list with fewer than two entries
   * throws, and RxJava routes that exception to the subscriber's error callback.
   */
  private void applyRewardConfig(RewardThankConfig config) throws Exception {
    mContainer.setVisibility(View.VISIBLE);
    minLength = config.getTextLengthLimit().get(0);
    maxLength = config.getTextLengthLimit().get(1);
    mEtRewardThank.setHint(config.getWordStr());
  }

  /**
   * Each of the three toolbar send handlers runs the same submitReward.
   */
  private void onHeaderSendClick(View view) {
    submitReward();
  }

  private void onConfirmClick(View view) {
    submitReward();
  }

  private void onSendButtonClick(View view) {
    submitReward();
  }

  /**
   * There is no loading dialog on this screen; success posts 393218 and then 393217 before it
   * closes.
   */
  private void onUploadSuccess(ApiResult result) throws Exception {
    de.greenrobot.event.EventBus.getDefault().post(new EventBusType<String>(393218));
    de.greenrobot.event.EventBus.getDefault().post(new EventBusType<String>(393217));
    finish();
  }

  /**
   * Refuses text outside minLength to maxLength with a toast naming both bounds; with the
   * defaults, 0 or 51 characters are refused and 50 are sent. length counts UTF-16 chars.
   */
  private void submitReward() {
    EventTracker.trackClick("ZJ_34");
    if(mEtRewardThank.getText().length() > maxLength || mEtRewardThank.getText().length() < minLength) {
      ToastHelper.showToast(String.format("请输入%d-%d字的感谢语", minLength, maxLength));
      return;
    }
    final String stringExtra = getIntent().getStringExtra("RewardThankInfo");
    RewardThankInfo info = GsonUtil.getGson().fromJson(stringExtra, RewardThankInfo.class);
    MultipartBody.Builder builder = new MultipartBody.Builder();
    // thankType comes straight from the MENU_INDEX intent extra.
    builder.addFormDataPart("thankType", getIntent().getStringExtra("MENU_INDEX"));
    builder.addFormDataPart("thankContent", mEtRewardThank.getText().toString());
    if (info != null) {
      builder.addFormDataPart("thankMsgIdxs", info.getThankMsgIdxs().toString());
    }

    builder.setType(MultipartBody.FORM);
    MultipartBody body = builder.build();

    // On an error the typed text stays in place, so send can be tapped again.
    addDisposable(rewardApi.uploadMeFile(body).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::onUploadSuccess, new ApiErrorCallback() {
          @Override public void onNetError(ExceptionHandler.NetException e) {
            super.onNetError(e);
          }
          @Override public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
          }
        }));
  }

  protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    disposables.add(disposable);
  }

  public void clearDisposables() {
    if (disposables != null) {
      disposables.dispose();
    }
  }

  /**
   * The click is tracked in both branches; an empty field closes at once, and otherwise the user
   * confirms first and 393217 is posted before the screen closes.
   */
  @Override public void onBackPressed() {
    EventTracker.trackClick("ZJ_33");
    if (StringUtil.isEmpty(mEtRewardThank.getText().toString())) {
      finish();
    } else {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content("是否确认退出？");
      builder.negativeText(R.string.cancel);
      builder.positiveText(R.string.sure);
      builder.onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
          de.greenrobot.event.EventBus.getDefault().post(new EventBusType<String>(393217));
          finish();
        }
      });
      builder.show();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_send_reward_plain_text);
    ButterKnife.bind(this);
    mToolbar.setTitle(R.string.send_reward_title);
    mToolbar.setRightText1Title(getResources().getString(R.string.send));
    // Send starts non-clickable; onEditTextInputChanged switches it with the text length.
    mToolbar.setRightText1Clickable(false, this::onHeaderSendClick);
    mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
    mToolbar.setBackButtonOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });

    rewardApi = new MeApi();
    loadRewardConfig();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    clearDisposables();
  }

  @OnTextChanged(value = R.id.et_reward_thank, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onEditTextInputChanged(final android.text.Editable editable) {
    Logger.info("SendRewardThankPlainText", "input edittext =" + editable);
    int length = mEtRewardThank.getText().length();
    String thankCount = length + "字";
    if (length > maxLength || length < minLength) {
      SpannableStringBuilder spannableString = new SpannableStringBuilder(thankCount);
      ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.red));
      spannableString.setSpan(foregroundColorSpan, 0, thankCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      mTvRewardThankCount.setText(spannableString);
    } else {
      mTvRewardThankCount.setText(thankCount);
    }
    // Clickability depends only on the text being non-empty, so over-long text can still be sent
    // from the toolbar and is then refused in submitReward.
    if (length <= 0) {
      mToolbar.setRightText1Clickable(false, this::onConfirmClick);
    } else {
      mToolbar.setRightText1Clickable(true, this::onSendButtonClick);
    }
  }

  @OnFocusChange(value = R.id.et_reward_thank)
  void onRewordThankFocusChange(final boolean hasFocus) {
    Logger.info("SendRewardThankPlainText", "onfocuschange =" + hasFocus);
  }

  @OnClick(value = R.id.et_reward_thank)
  void onClickEdittext() {
    // The first tap fills the field with the suggested text and opens the keyboard.
    if (hintPending) {
      mEtRewardThank.setFocusable(true);
      mEtRewardThank.setFocusableInTouchMode(true);
      mEtRewardThank.requestFocus();
      // Copies the wording that applyRewardConfig set as the hint into the field as real text,
      // which fires onEditTextInputChanged and so makes send clickable.
      mEtRewardThank.setText(mEtRewardThank.getHint());
      // Puts the cursor after the copied text.
      mEtRewardThank.setSelection(mEtRewardThank.getText().toString().length());
      mTvRewardThankCount.setVisibility(View.VISIBLE);
      hintPending = false;
      AppInfoUtils.toggleSoftKeyboard(SendRewardThankPlainTextActivity.this);
    }
    // Every tap, not only the first, scrolls the ScrollView to the bottom 300 ms later, using a
    // Handler on the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Logger.info("SendRewardThankPlainText", "scroll to end");
        mSvLayout.fullScroll(View.FOCUS_DOWN);
      }
    }, 300);
  }

  @Override protected void onPause() {
    super.onPause();
    overridePendingTransition(0, R.anim.activity_bottom_out);
  }

  @Override protected void onResume() {
    super.onResume();
    overridePendingTransition(R.anim.activity_bottom_in, 0);
  }
}
