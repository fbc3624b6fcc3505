/*
 * Runs the screen for sending a password-style red envelope: the author picks one of their novels,
 * enters a total amount and a password, and submits them to MessageApi. On start it loads the
 * novel list and the envelope limits (HbInfoProps) in parallel; the limits are kept in the hbInfo
 * field. Both text inputs share one TextWatcher, which updates the fee-inclusive amount and
 * enables the send button only when the amount is within those limits and the password is 6 to 10
 * characters long. A successful send opens the result screen. An insufficient-balance error offers
 * a recharge flow that fetches payment configuration and starts the YWPay SDK.
 */
package com.app.main.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.beans.message.EnvelopeConfBean;
import com.app.beans.message.HbInfoProps;
import com.app.beans.write.Novel;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.ViewUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.PreciseMath;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;
import com.ixlefen.pay.YWPay;

import app.api.MessageApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 口令红包
 */
public class EnvelopeSendCommandActivity extends RxActivity implements View.OnClickListener, TextWatcher {
	
	private Context context;
	private View toolbarShadow;
	private View toolbarDivider;
	public CustomToolBar toolbar;
	private SettingConfig bookSelector;
	private EditText passwordInput, amountInput;
	/**
	 * Starts as an empty object so the text watchers have something to read before getHbInfo
	 * returns; bindHbInfo replaces it.
	 */
	private HbInfoProps hbInfo = new HbInfoProps();
	private RelativeLayout toastLayout;
	private TextView rulesAmountText, activeDescText, validityText, amountDisplay, sendButton, limitText, cautionView;
	/**
	 * Starts empty so the book-picker click can check its size before loadNovels finishes.
	 */
	private List<Novel> novels = new ArrayList<Novel>();
	private Novel selectedNovel;
	private String envelopeName = "";
	/**
	 * Read from the intent (default 0); it selects which novels are listed and is sent as ruleType
	 * with the envelope.
	 */
	private int envelopeType = 0;
	
	MessageApi api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_envelope_send_command);
		
		context = this;
		api = new MessageApi();
		toolbar = findViewById(R.id.toolbar);
		
		// Extras use the same keys that are later passed on to the result screen, so name and type
		// travel through the whole send flow.
		try {
			Intent intent = getIntent();
			envelopeName = intent.getStringExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY");
			envelopeType = intent.getIntExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		toolbar.setTitle(envelopeName);
		toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
		
		toolbar.setBackButtonOnClickListener((View v) -> {
			onBackPressed();
		});
		
		initViews();
	}
	
	private void initViews()
	{
		toolbarShadow = findViewById(R.id.toolbar_shadow);
		toolbarDivider = findViewById(R.id.toolbar_divider);
		ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider);
		toastLayout = findViewById(R.id.rl_show_envelope_toast);
		limitText = findViewById(R.id.tv_limit_send_envelope);
		
		bookSelector = findViewById(R.id.sc_envelope_send_select_book_command);
		bookSelector.setOnClickListener(this);
		
		passwordInput = findViewById(R.id.et_envelope_send_command);
		passwordInput.addTextChangedListener(this);
		
		rulesAmountText = findViewById(R.id.tv_rules_amount_command);
		activeDescText = findViewById(R.id.tv_active_desc);
		amountInput = findViewById(R.id.et_envelope_send_amount_command);
		amountInput.addTextChangedListener(this);
		amountDisplay = findViewById(R.id.tv_envelope_send_amount);
		cautionView = findViewById(R.id.tv_envelope_caution);
		
		validityText = findViewById(R.id.tv_envelope_validity);
		sendButton = findViewById(R.id.tv_send_command_envelope);
		sendButton.setOnClickListener(this);
		// Sending stays disabled until afterTextChanged finds valid input.
		setSendEnabled(false);
		
		loadNovels();
		
		// The limits arrive asynchronously; until then the watchers validate against whatever the
		// initial HbInfoProps holds.
		addDisposable(
				api.getHbInfo()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((HbInfoProps hbInfo) ->
							{
								bindHbInfo(hbInfo);
							},
							new ErrorCallback() {
								@Override
					            public void onServerError(ServerException httpResponse) {
									ToastHelper.showToast(httpResponse.getMessage());
							}}
					));
	}
	
	/**
	 * Any server error is shown the same way as an empty list: "no works", with the picker and
	 * send button disabled.
	 */
	private void loadNovels()
	{
		addDisposable(
				api.getNovels(""+envelopeType)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onNovelsLoaded,
							new ErrorCallback() {
								@Override
					            public void onServerError(ServerException httpResponse) {
									bookSelector.setText("暂无作品");
									bookSelector.setClickable(false);
									setSendEnabled(false);
							}}
					));
	}
	
	private void onNovelsLoaded(List<Novel> list) throws Exception
	{
		// The first novel is preselected, so a user with novels can send without opening the
		// picker.
		if (list.size()>0) {
			novels = list;
			selectedNovel = new Novel();
			selectedNovel = novels.get(0);
			
			bookSelector.setText(selectedNovel.getTitle());
			bookSelector.setClickable(true);
			// The caution text is only overwritten when the novel supplies tips, so an empty value
			// keeps the previous text.
			if (!StringUtils.isEmpty(selectedNovel.getFootTips())) {
				cautionView.setText(selectedNovel.getFootTips());
			}
		} else {
			bookSelector.setText("暂无作品");
			bookSelector.setClickable(false);
			setSendEnabled(false);
		}
	}
	
	/**
	 * Called from the insufficient-balance dialog; fetches payment configuration for the selected
	 * novel's CBID, and the loading indicator stays until startRecharge or the error callback
	 * hides it.
	 */
	private void showRechargeDialog(final DialogInterface dialog) {//充值
		showLoading(false);
		addDisposable(
				api.getEnvelopeConf(selectedNovel.getCBID())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((EnvelopeConfBean conf) ->
							{
								startRecharge(dialog, conf);
							},
							new ErrorCallback() {
			                    @Override
			                    public void onServerError(ServerException httpResponse) {
			                      hideLoading();
			                      ToastHelper.showToast("初始化失败,请重试");
			                    }
			                  }
					));
	  }
	
	private void startRecharge(DialogInterface dialog, EnvelopeConfBean ywUserConfs) throws Exception
	{
		// Dismissal errors are ignored so the payment SDK still starts even if the dialog's window
		// is already gone.
		try {
			hideLoading();
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
		}

		// The SDK is initialised with the app and area ids returned by getEnvelopeConf, then
		// started with the logged-in user's guid and key.
		YWPay.init(App.getInstance(), ywUserConfs.getAppId(), ywUserConfs.getAreaId(), AppInfoUtils.getQimei2(), "",
				2);
		YWPay.start(UserInfo.getYwguid(App.getInstance()), UserInfo.getYwkey(App.getInstance()));
	}
	
	/**
	 * Stores the limits for the watchers and shows them; amounts already typed are only checked
	 * again on the next edit.
	 */
	private void bindHbInfo(HbInfoProps hbInfo) throws Exception
	{
		this.hbInfo = hbInfo;
		rulesAmountText.setText("总额最低不能低于"+this.hbInfo.getPwdRPMinMoney()+"点，最多不多于"+this.hbInfo.getPwdRPMaxMoney()+"点");
		activeDescText.setText(this.hbInfo.getPlatformFeeTipText3());
		validityText.setText(this.hbInfo.getUnUseExpiredDays3());
	}
	
	/**
	 * Disabled state is shown by half opacity plus removing clickability, so taps do nothing
	 * rather than being rejected later.
	 */
	protected void setSendEnabled(boolean enabled) {//发送可点击
		if (enabled) {
			sendButton.setAlpha(1.0f);
			sendButton.setClickable(true);
		} else {
			sendButton.setAlpha(0.5f);
			sendButton.setClickable(false);
		}
	}
	
	private void onSendResponse(HttpResponse httpResponse) throws Exception
	{
		hideLoading(); 
		// Only code 2000 leads to the result screen; the envelope id is read from
		// results.data.hongBaoId after a JSON round trip, defaulting to an empty string.
		if (httpResponse.getCode() == 2000) {
			JSONObject json = new JSONObject(JsonUtils.getInstance().toJson(httpResponse.getResults()));
			String hongBaoId = json.getJSONObject("data").optString("hongBaoId", "");
			
			Intent intent  = new Intent();
			intent.setClass(EnvelopeSendCommandActivity.this, EnvelopeSendResultActivity.class);
			intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY", envelopeName);
			intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", envelopeType);
			intent.putExtra("EnvelopeSendResultActivity.ENVELOPE_ID_KEY", hongBaoId);
			startActivity(intent);
			
			// Finishing removes this form from the back stack, so returning from the result screen
			// does not reopen it.
			finish();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	/**
	 * Fires for edits in either input, so both steps below run no matter which field changed.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			String contentString = passwordInput.getText().toString().trim();
			if (!passwordInput.getText().toString().equals(contentString)) {
				// Setting the trimmed text fires this watcher again; on that pass the text already
				// equals its trim, so the recursion stops after one round.
				passwordInput.setText(contentString);// 删除多余的空格
				passwordInput.setSelection(contentString.length());
			}

			if (!StringUtils.isEmpty(amountInput.getText().toString())) {
				// With a zero fee ratio the typed amount is shown unchanged; otherwise it is
				// multiplied by (ratio + 1) through PreciseMath.multiply2 and rounded up, e.g.
				// amount 99 with ratio 0.1 gives 108.9, shown as 109.
				amountDisplay.setText(hbInfo.getPlatformFeeRatio3() == 0.0?amountInput.getText().toString():StringUtils.formatNumber(Math.ceil(
						PreciseMath.multiply2(Double.parseDouble(amountInput.getText().toString()),
								hbInfo.getPlatformFeeRatio3() + 1.0))));
			} else {
				amountDisplay.setText("0");
			}
		} catch (java.lang.NumberFormatException e) {

		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		try {
			if (!StringUtils.isEmpty(amountInput.getText().toString())) {
				if (Double.parseDouble(amountInput.getText().toString()) < hbInfo.getPwdRPMinMoney()) {
					toastLayout.setVisibility(View.VISIBLE);
					limitText.setText("总额最低不能低于"+hbInfo.getPwdRPMinMoney()+"点");
					setSendEnabled(false);
				} else if (Double.parseDouble(amountInput.getText().toString()) > hbInfo.getPwdRPMaxMoney()) {
					toastLayout.setVisibility(View.VISIBLE);
					limitText.setText("总额最多不多于"+hbInfo.getPwdRPMaxMoney()+"点");
					setSendEnabled(false);
				} else if (!StringUtils.isEmpty(passwordInput.getText().toString())) {
					// Length counts UTF-16 characters, so both 6 digits and 6 Chinese characters
					// pass.
					if (passwordInput.getText().toString().length()>=6 && passwordInput.getText().toString().length()<=10) {
						toastLayout.setVisibility(View.GONE);
						setSendEnabled(true);
					} else {
						toastLayout.setVisibility(View.VISIBLE);
						limitText.setText("6-10个汉字或数字");
						setSendEnabled(false);
					}
				} else {
					toastLayout.setVisibility(View.GONE);
					setSendEnabled(false);
				}
			} else {
				toastLayout.setVisibility(View.GONE);
				setSendEnabled(false);
			}
		} catch (java.lang.NumberFormatException e) {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sc_envelope_send_select_book_command:
				// Builds the picker from the novel titles; choosing an item updates selectedNovel,
				// its title and its caution text.
				try {
					int size = novels.size();
					String[] works = new String[size];
					if (size > 0) {
						for (int i = 0; i < novels.size(); i++) {
							works[i] = novels.get(i).getTitle();
						}
						
						MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.select_works)
								.items(works)
								.itemsCallback(new MaterialDialog.ListCallback(){

									@Override
									public void onSelection(MaterialDialog dialog, View v, int position, CharSequence text) {
										selectedNovel = novels.get(position);
										
										bookSelector.setText(selectedNovel.getTitle());
										if (!StringUtils.isEmpty(selectedNovel.getFootTips())) {
											cautionView.setText(selectedNovel.getFootTips());
										}
								}}).build();
						// Lists longer than four entries are capped at a 300dp-high window so the
						// dialog scrolls instead of growing.
						if (novels.size() > 4) {
							int dialogHeight = DensityUtils2.dp2px(this, 300);
							dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight);
						}
						// Showing a dialog on a finishing activity is skipped to avoid attaching
						// it to a window that is going away.
						if(!isActivityFinishing()) {
							dialog.show();
						}
					} else {
						ToastHelper.showToast("暂无可选作品");
					}
				} catch (RuntimeException e) {}
				break;
				
			case R.id.tv_send_command_envelope:
				ReportUtils.reportEvent("ZJ_D09");
				// Loading is shown before the null check, so the early-return branch must hide it
				// again.
				showLoading(false);
				if (selectedNovel == null) {
					hideLoading();
					ToastHelper.showToast("没有可以发红包的书籍");
					return;
				}
				// Disabling the button before the request prevents a second tap from sending a
				// duplicate envelope; only the error callback turns it back on.
				setSendEnabled(false);
				
				if (!StringUtils.isEmpty(amountInput.getText().toString()) && !StringUtils.isEmpty(passwordInput.getText().toString())) {
					HashMap<String, String> body = new HashMap<String, String>();
					// The send body uses getNovelId for CBID, while the recharge config request
					// uses getCBID.
					body.put("CBID", "" + selectedNovel.getNovelId());
					body.put("totalMoney", amountInput.getText().toString());
					body.put("passwd", passwordInput.getText().toString());
					body.put("ruleType", ""+envelopeType);
					addDisposable(
							api.requestWithParams(body)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe((HttpResponse response) ->
										{
											onSendResponse(response);
										},
										new ErrorCallback() {
											@Override
							                public void onServerError(ServerException httpResponse) {
												try {
													hideLoading();
													// Code 3006 means insufficient balance: the button
													// is re-enabled and a dialog offers recharge, whose
													// positive button hands the dialog to
													// showRechargeDialog so it can be dismissed once
													// configuration arrives.
													if (httpResponse.getCode()==3006) {
														setSendEnabled(true);
														new MaterialDialog.Builder(context)
																.title("余额不足")
																.content("你的当前余额不足，请在充值之后完成支付。")
																.negativeText(R.string.cancel)
																.positiveText("立即充值")
																.onPositive(new MaterialDialog.SingleButtonCallback() {
																	@Override
																	public void onClick(@NonNull MaterialDialog dialog,
																			@NonNull DialogAction which) {
																		showRechargeDialog(dialog);
																	}
																}).show();
														
													} else {
														ToastHelper.showToast(httpResponse.getMessage());
														setSendEnabled(true);
													}
												} catch (RuntimeException e) {
												}
										}}
								));
				} 
				break;

			default:
				break;
		}
	}
}
