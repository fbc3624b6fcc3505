/*
 * Collects free-text feedback and posts it to the server with a short header of device details.
 * The toolbar's submit button is kept in state 1 while the trimmed text is non-empty and -1
 * otherwise. That state is worked out again on every edit and after every rejected or failed
 * submit. A tap sets it to -1, shows the loading view over the form, builds the message and posts
 * it as "Content". The screen closes only when the server answers with a true "type"; any other
 * answer leaves the form open for another try.
 */
package com.app.activity.me.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.activity.base.ActivityBase;
import com.app.net.ApiRequest;
import com.app.net.callback.ApiCallback;
import com.app.commponent.HttpTool;
import com.app.utils.BrightnessUtils;
import com.app.utils.NetworkUtils;
import com.app.view.dialog.LoadingDialog;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.Map;

public class AdviseActivity extends ActivityBase {

	private LoadingDialog loadingView;
	private EditText adviseText;
	private Toolbar toolbar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	protected void initViews() {
		setContentView(R.layout.activity_advise);
		loadingView = new LoadingDialog(this);
		adviseText = (EditText) findViewById(R.id.et_set_advise_text);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);  
        toolbar.setTitle("意见反馈");
        toolbar.bindActivity(this);
        // submitListener is not created yet; the button is set again below
        toolbar.setRightButton("提交",adviseText.getText().toString().trim().length()>0?1:-1,submitListener);
		
        adviseText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adviseText.setHint("");
			}
		});
		adviseText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The old submit button is removed before it is set again with the new state. For
				// example, text of only spaces trims to length 0 and gives -1, while " a " gives
				// 1.
				toolbar.removeRightButton("提交");
				toolbar.setRightButton("提交",adviseText.getText().toString().trim().length()>0?1:-1,submitListener);
			}
		});
		submitListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					
				// Put into the -1 state as soon as it is tapped. It is restored when the
				// server rejects the feedback or the request fails.
				toolbar.setRightButton("提交",-1,submitListener);
				
				final View adviseLayout = findViewById(R.id.ll_advise);
				loadingView.show(adviseLayout, true);
				// These defaults stand if a lookup throws: info stays empty and the network type
				// reads "unknown", so the user's text is still sent.
				String info = "";
				String appInfo = "unknown";
				try {
					appInfo = NetworkUtils.getNetworkType(AdviseActivity.this);
				} catch (Exception e1) {
				}
				try {
					info = String.format("手机型号: %s\nSDK版本: %s\n系统版本: %s\nApp版本号: %s\n手机网络: %s \n", 
						android.os.Build.MODEL,
						android.os.Build.VERSION.SDK,
						android.os.Build.VERSION.RELEASE,
						BrightnessUtils.getVersionName(context.getApplicationContext()),
						appInfo);
				} catch (Exception e1) {
				}
				// The user's own text goes after the device header and is not trimmed, unlike the
				// check that sets the button state.
				info+=adviseText.getText().toString();
				
				ApiRequest request = new ApiRequest(AdviseActivity.this);
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("Content", info);
				request.postForMap(HttpTool.Url.ADDADVISE.toString(), param,
						new ApiCallback.ResponseCallback<Map<String, Object>>() {

							@Override
							public void onSuccess(
									Map<String, Object> responseModel) {
								// The response map carries a message under "info" and a Boolean
								// under "type"; true means the feedback was accepted.
								String msg = (String) responseModel.get("info");
								if ((Boolean) responseModel.get("type")) {
									ToastHelper.showToast("意见反馈提交成功");
									finish();
								} else {
									ToastHelper.showToast(msg);
									loadingView.dismiss();
									// Restores the button from the current text, so a cleared
									// field comes back as -1 rather than 1.
									toolbar.setRightButton("提交",adviseText.getText().toString().trim().length()>0?1:-1,submitListener);
								}
							}

							@Override
							public void onFailure(Exception ex) {
								ToastHelper.showToast("意见反馈提交失败");
								loadingView.dismiss();
								toolbar.setRightButton("提交",adviseText.getText().toString().trim().length()>0?1:-1,submitListener);
							}
						});
			}
			
		};
		// Set once more now that submitListener exists, so the button holds the real listener from
		// the start.
		toolbar.setRightButton("提交",adviseText.getText().toString().trim().length()>0?1:-1,submitListener);
	}
	
	/**
	 * Assigned in initViews and read by the toolbar; the callbacks inside this listener pass it
	 * back so that the restored button still submits.
	 */
	View.OnClickListener submitListener;
	
	
}
