/*
 * Lets the user write a plain-text thank-you message and uploads it as a multipart form. On
 * creation it fetches the reward config, which replaces the default 1 to 50 character range and
 * the hint text and reveals the container. The text watcher colours the character count red
 * outside the range and toggles the send button. Every send path ends in submitThank, which
 * rechecks the range before posting. Requests share one composite that is disposed in onDestroy,
 * and a successful upload posts two bus events and closes the page.
 */
package com.app.main.common.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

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
import com.app.beans.event.EventBusType;
import com.app.beans.web.RewardThankConfig;
import com.app.beans.web.RewardThankInfo;
import com.app.activity.base.BASEActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import jp.wasabeef.richeditor.util.StringUtil;

import de.greenrobot.event.EventBus;

import okhttp3.MultipartBody;

import com.app.network.ApiResult;

public class SendRewardThankPlainTextActivity extends BASEActivity
{
	@BindView(R.id.toolbar)
	CustomToolBar mToolbar;
	@BindView(R.id.et_reward_thank)
	EditText mEtRewardThank;
	@BindView(R.id.tv_reward_thank_count)
	TextView mTvRewardThankCount;
	@BindView(R.id.sv_layout)
	ScrollView mSvLayout;
	@BindView(com.ixlefen.allavo.R.id.container)
	LinearLayout mContainer;
	MeApi rewardApi;
	/**
	 * These are inclusive bounds on the message length, overwritten by the server values in
	 * applyTextLimits.
	 */
	private int minLength = 1;
	private int maxLength = 50;
	/**
	 * This stays true until the first tap on the field. That tap copies the hint in as starting
	 * text and sets it to false, so later taps leave the text alone.
	 */
	boolean hintCleared=true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_reward_plain_text);
		ButterKnife.bind(this);
		mToolbar.setTitle(R.string.send_reward_title);
		mToolbar.setRightText1Title(getResources().getString(R.string.send));
		// Send starts disabled; onEditTextInputChanged enables it once the field holds at least
		// one character.
		mToolbar.setRightText1Clickable(false, this::onSendClick);
		mToolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
		mToolbar.setBackButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rewardApi=new MeApi();
		loadRewardConfig();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		disposeRequests();
	}

	/**
	 * Reads the first two entries of the length list as the minimum and the maximum, in that
	 * order. A list with fewer than two entries throws inside the subscriber.
	 */
	private void applyTextLimits(RewardThankConfig cfg) throws Exception {
		this.mContainer.setVisibility(View.VISIBLE);
		minLength = cfg.getTextLengthLimit().get(0);
		maxLength = cfg.getTextLengthLimit().get(1);
		mEtRewardThank.setHint(cfg.getWordStr());
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.activity_bottom_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.activity_bottom_in, 0);
	}

	/**
	 * The composite is created lazily on the first request, so disposeRequests does nothing if no
	 * request was ever made. Once disposed, a CompositeDisposable immediately disposes anything
	 * added later.
	 */
	protected CompositeDisposable disposables;
	protected void addDisposable(Disposable disposable) {
		if (disposables == null) {
			disposables = new CompositeDisposable();
		}
		disposables.add(disposable);
	}
	/**
	 * 销毁所有请求
	 */
	public void disposeRequests() {
		if (disposables != null) {
			disposables.dispose();
		}
	}
	/**
	 * Runs on the main thread after the upload succeeds: it posts two bus events and then closes
	 * the page.
	 */
	private void onThankSubmitted(ApiResult result) throws Exception {
		EventBus.getDefault().post(new EventBusType<>(393218));
		EventBus.getDefault().post(new EventBusType<>(393217));
		finish();
	}

	private void submitThank() {
		ReportUtils.trackEvent("ZJ_34");
		// The range is inclusive at both ends. With the defaults of 1 to 50, an empty field or 51
		// characters shows the toast and sends nothing, while 1 or 50 characters pass.
		if(mEtRewardThank.getText().length()>maxLength || mEtRewardThank.getText().length()<minLength)
		{
			ToastHelper.showToast(String.format("请输入%d-%d字的感谢语",minLength,maxLength));
			return;
		}
		// The optional extra is JSON. If parsing yields null, the thankMsgIdxs part is left out of
		// the form.
		String thankInfo = this.getIntent().getStringExtra("RewardThankInfo");
		RewardThankInfo rewardThankInfo = JsonUtils.getInstance().fromJson(thankInfo, RewardThankInfo.class);
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.addFormDataPart("thankType",getIntent().getStringExtra("MENU_INDEX"));
		builder.addFormDataPart("thankContent",this.mEtRewardThank.getText().toString());
		if(rewardThankInfo!=null)
		{
			builder.addFormDataPart("thankMsgIdxs",rewardThankInfo.getThankMsgIdxs().toString());
		}
		builder.setType(MultipartBody.FORM);
		MultipartBody body = builder.build();
		// The upload runs on the IO scheduler and its result is delivered on the main thread. The
		// subscription is tracked, so destroying the page cancels it.
		addDisposable(rewardApi.uploadMeFile(body).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onThankSubmitted, new ErrorCallback() {

					@Override
					public void onNetError(ExceptionHandler.NetException msg) {
						super.onNetError(msg);
					}

					@Override
					public void onServerError(ServerException exception) {
						ToastHelper.showToast(exception.getMessage());
					}
				}));
	}

	private void loadRewardConfig() {
		addDisposable(rewardApi.getRewardThankConfig().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::applyTextLimits, new ErrorCallback() {

					@Override
					public void onNetError(ExceptionHandler.NetException msg) {
						super.onNetError(msg);
					}

					@Override
					public void onServerError(ServerException exception) {
						ToastHelper.showToast(exception.getMessage());
					}
				}));
	}

	@Override
	public void onBackPressed()
	{
		ReportUtils.trackEvent("ZJ_33");
		String curContent = mEtRewardThank.getText().toString();
		// An empty field closes the page at once, while any text asks for confirmation first. Only
		// the confirmed exit posts the bus event.
		if(StringUtil.isEmpty(curContent))
		{
			this.finish();
		}
		else
		{
			try
			{

				new MaterialDialog.Builder(this)
						.content("是否确认退出？")
						.negativeText(R.string.cancel)
						.positiveText(R.string.sure)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								EventBus.getDefault().post(new EventBusType<>(393217));
								finish();
							}
						})
						.show();
			} catch (RuntimeException e)
			{
				// failures while showing the dialog are ignored
			}
		}
	}

	@OnClick(R.id.et_reward_thank)
	void onClickEdittext() {
		// The first tap only makes the field focusable and seeds it with the current hint. It also
		// moves the cursor to the end, shows the counter and raises the keyboard.
		if(hintCleared)
		{
			mEtRewardThank.setFocusable(true);
			mEtRewardThank.setFocusableInTouchMode(true);
			mEtRewardThank.requestFocus();
			mEtRewardThank.setText(mEtRewardThank.getHint());
			mEtRewardThank.setSelection(mEtRewardThank.getText().toString().length());
			mTvRewardThankCount.setVisibility(View.VISIBLE);
			hintCleared=false;
			KeyboardUtils.showKeyboard(SendRewardThankPlainTextActivity.this);
		}
		// The scroll to the bottom is delayed by 300 ms, so it runs after the layout has had time
		// to react to the keyboard appearing.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSvLayout.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 300);
	}

	@OnFocusChange(R.id.et_reward_thank)
	void onRewordThankFocusChange(boolean hasFocus) {
	}

	/**
	 * Runs after every edit, including the setText in onClickEdittext. With the range 1 to 50: 0
	 * characters shows a red "0字" and disables send, and 12 characters shows a plain "12字" and
	 * enables send. 60 characters shows red but leaves send enabled, so submitThank's check is
	 * what rejects it.
	 */
	@OnTextChanged(value = R.id.et_reward_thank, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void onEditTextInputChanged(Editable editable) {
		try
		{
			int curLength = mEtRewardThank.getText().length();
			String numString = curLength + "字";
			if(curLength>maxLength || curLength < minLength)
			{
				SpannableStringBuilder style=new SpannableStringBuilder(numString);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_1)),0,numString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvRewardThankCount.setText(style);
			}
			else {
				mTvRewardThankCount.setText(numString);
			}
			if (curLength <= 0) {
				// Both branches wire a handler that ends in submitThank; only the enabled flag
				// differs.
				mToolbar.setRightText1Clickable(false, this::onEmptyConfirmClick);
			} else {
				mToolbar.setRightText1Clickable(true, this::onConfirmClick);
			}
		} catch (RuntimeException e)
		{
			// ignored
		}
	}

	private void onEmptyConfirmClick(View view) {
		submitThank();
	}

	private void onConfirmClick(View view) {
		submitThank();
	}

	private void onSendClick(View view) {
		submitThank();
	}
}
