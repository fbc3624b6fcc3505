/*
 * Settings screen for a published novel that is handed over through the shared dataCache under
 * "Novel". onCreate binds the views and requests the list of statuses the novel may switch to.
 * Both outcomes of that request call refreshViews, which fills every field from the novel and
 * makes the status row clickable only when the list has entries. Tapping the status row opens a
 * picker that changes the novel's status in memory. Tapping the description row opens the
 * description screen. onResume picks up an edited intro from dataCache under "NovelIntro" and
 * refreshes. saveNovel sends the id, the shown intro and the current status to the modify
 * endpoint.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.network.base.ApiCallback;
import com.app.network.base.ApiResponse;
import com.app.network.request.ApiClient2;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelStatus;
import com.app.commponent.HttpTool;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelSettingPublishedYQActivity extends ActivityBase implements
		View.OnClickListener {
	
	private Toolbar toolbar;
	
	private ImageView arrowImage;
	private LinearLayout descriptionLayout, publishedLayout, statusLayout;
	private TextView tvWorksState, tvWorksName,
			tvWorksNumber,tvPublishStation,tvWorksType;
	private TextView tvAuthorizationType,tvSalePurpose;
	private TextView tvIntro;
	private LoadingDialog loadingDialog;
	private Novel novel;
	/**
	 * Starts empty, so a refresh before the status request returns, or after it fails, leaves the
	 * status row inactive.
	 */
	private List<NovelStatus> statusList = new ArrayList<NovelStatus>();
	
	/**
	 * Intro edited on another screen and read from dataCache in onResume; when non-empty it
	 * replaces the novel's own intro in the view, and so in what saveNovel sends.
	 */
	private String introText;
	
	ApiClient2 apiClient = new ApiClient2(NovelSettingPublishedYQActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novel_setting_published_yq_activity);
		// Without a cached novel nothing is bound or requested; onResume checks the same condition
		// before touching the views.
		novel = (Novel) dataCache.get("Novel");
		if (novel != null) {
			loadingDialog = new LoadingDialog(this);
			toolbar = (Toolbar) this.findViewById(R.id.toolbar);

			toolbar.setCenterText("作品设置");

			toolbar.setBackButton(this);

			// 保存
			toolbar.addMenuItem("保存", 1, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					saveNovel();
				}

			});
			bindViews();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("novelId", novel.getNovelId() + "");

			apiClient.requestStatusList(HttpTool.Url.GET_NOVEL_STATUS_LIST.toString(), params, new ApiCallback.ResponseCallback<List<NovelStatus>>() {

				@Override
				public void onSuccess(List<NovelStatus> result) {
					// The result may be null; refreshViews treats null like an empty list.
					statusList = result;
					refreshViews();
				}

				@Override
				public void onFailure(Exception exception) {
					refreshViews();
				}

			});

		}
	}

	private void bindViews() {
		arrowImage=(ImageView) findViewById(R.id.iv_yq_right);
		descriptionLayout = (LinearLayout) findViewById(R.id.ll_novel_description_yq);
		descriptionLayout.setOnClickListener(this);

		publishedLayout = (LinearLayout) findViewById(R.id.ll_works_setting_yunqi_published);
		tvWorksState = (TextView) findViewById(R.id.tv_works_state_yunqi);
		tvWorksName = (TextView) findViewById(R.id.tv_works_name_yunqi);
		tvWorksNumber = (TextView) findViewById(R.id.tv_works_number_yunqi);
		tvPublishStation = (TextView) findViewById(R.id.tv_works_publish_station_yunqi);
		tvWorksType = (TextView) findViewById(R.id.tv_works_type_yunqi);
		tvAuthorizationType = (TextView) findViewById(R.id.tv_works_authorization_type_yunqi);
		tvSalePurpose=(TextView) findViewById(R.id.tv_works_sale_purpose_yunqi);
		tvIntro=(TextView) findViewById(R.id.tv_intro_yunqi);

		statusLayout = (LinearLayout) findViewById(R.id.ll_works_state_yunqi);
	}

	/**
	 * Called from both status-request callbacks and from onResume, so every field is rebuilt from
	 * the novel each time.
	 */
	private void refreshViews() {
		tvWorksState.setText(novel.getStatusText());
		tvWorksName.setText(novel.getTitle());
		tvWorksNumber.setText(novel.getGlobalId() + "");
		tvPublishStation.setText(novel.getSiteName());
		tvWorksType.setText(novel.getCategoryName());
		tvAuthorizationType.setText(novel.getSignTypeName());
		tvSalePurpose.setText(novel.getSalePurposeName());
		
		if (statusList != null && statusList.size() > 0) {
			statusLayout.setClickable(true);
			statusLayout.setOnClickListener(this);
			arrowImage.setVisibility(View.VISIBLE);
		} else {
			statusLayout.setClickable(false);
			arrowImage.setVisibility(View.GONE);
		}

		if (introText != null && introText.length() > 0) {
			tvIntro.setText(introText);
		}else{
			tvIntro.setText(novel.getIntro());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_works_state_yunqi:
			// Names are copied in list order, so the dialog position indexes straight back into
			// statusList.
			String[] status = new String[statusList.size()];
			for (int i = 0; i < statusList.size(); i++) {
				status[i] = statusList.get(i).getName();
			}
			new MaterialDialog.Builder(this).title(R.string.works_state)
					.items(status)
					.itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog,
								View itemView, int position, CharSequence text) {
							NovelStatus statusBean = statusList.get(position);
							tvWorksState.setText(statusBean.getName());
							// Only the in-memory novel changes here; the chosen status reaches the
							// server as updateStatus when saving.
							novel.setStatus(statusBean.getStatus());
						}
					}).show();
			break;
		case R.id.ll_novel_description_yq:
			Intent intent1 = new Intent(this,NovelDescriptionActivity.class);
			// The description screen gets the novel through the shared dataCache rather than
			// through the intent.
			dataCache.put("Novel", novel);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A value that is not a String fails the cast, which is ignored, so introText keeps
			// its earlier value.
			introText = (String) dataCache.get("NovelIntro");
		} catch (Exception e) {
		}
		// views are only bound when a novel was found in onCreate
		if (novel != null) {
			refreshViews();
		}
	}

	private void saveNovel() {
		loadingDialog.show(publishedLayout, true);
		// The intro saved is what the view shows, which is the edited intro whenever one came back
		// through dataCache.
		novel.setIntro(tvIntro.getText().toString());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("novelId", Long.toString(novel.getNovelId()));
		params.put("intro", novel.getIntro());
		params.put("updateStatus", Integer.toString(novel.getStatus()));

		apiClient.submitModify(HttpTool.Url.MODIFY_SUBMIT.toString(), params,
				new ApiCallback.ResponseCallback<ApiResponse>() {
					@Override
					public void onSuccess(ApiResponse result) {
						ToastHelper.showToast((String) result.getData());
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// Any other code leaves the screen open after the server's message has
						// been shown.
						if (result.getCode() == 2000) {
							finish();
						}
					}

					@Override
					public void onFailure(Exception e) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastHelper.showToast("保存失败");
					}
				});
	}
}
