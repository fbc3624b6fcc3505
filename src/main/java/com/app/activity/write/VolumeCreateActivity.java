/*
 * Lets the user create a new volume for a novel. onCreate parses the novel and a reference volume
 * from JSON intent extras. The name and brief rows open their own editor screens, and
 * onActivityResult copies the edited text back into those rows. The toolbar's right button calls
 * createVolume, which posts an "add" request built from the novel, the reference volume's id and
 * the two texts. A 2000 response code posts an EventBus event and closes the screen; any other
 * code shows the server's message.
 */
package com.app.activity.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.base.ActivityBase;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.HttpRequester;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 创建分卷Activity
 */
public class VolumeCreateActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate and used for the loading dialog, the requester and the
	 * launched intents.
	 */
	private Context context;

	private Toolbar toolbar;
	private SettingConfig nameConfig;
	private SettingConfig briefConfig;

	private Novel novel;
	/**
	 * Reference volume whose id is sent with the request and whose sort value numbers the new
	 * volume's display title.
	 */
	private Volume volume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_create);
		context = this;

		// Parse failures are only printed, leaving the field null, which the check below treats
		// the same as a missing extra.
		try {
			String volumeString = getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY");
			novel = JsonUtils.getGson().fromJson(volumeString, Novel.class);
			String chapterString = getIntent().getStringExtra("Volume");
			volume = JsonUtils.getGson().fromJson(chapterString, Volume.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (volume == null || novel == null) {
			finish();
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackButton(this);
		toolbar.setCenterText("");
		toolbar.setRightText("");
		toolbar.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createVolume();
			}
		});

		nameConfig = (SettingConfig) findViewById(R.id.sc_volume_create_name);
		briefConfig = (SettingConfig) findViewById(R.id.sc_volume_create_brief);

		nameConfig.setOnClickListener(this);
		briefConfig.setOnClickListener(this);
	}

	/**
	 * 创建分卷
	 */
	private void createVolume() {
		LoadingDialog.showInstance(context);
		Volume tempVolume = new Volume();
		tempVolume.setNovelId(novel.getNovelId());
		// Any vipFlag other than 1 becomes 0, so the request carries only 0 or 1; for example, a
		// flag of 2 is sent as 0.
		tempVolume.setVipFlag(novel.getVipFlag() == 1 ? 1 : 0);// 收费则新建收费
		tempVolume.setVolumeId(volume.getVolumeId());
		tempVolume.setVolumeTitle(nameConfig.getText().toString());
		String temp = "";
		// The display title takes the position after the reference volume: a sort of 2 gives
		// numberToText(3), followed by a space and the entered name.
		temp = temp + StringUtils.numberToText(volume.getVolumeSort() + 1) + "";
		tempVolume.setShowTitle(temp + " " + nameConfig.getText().toString());
		tempVolume.setVolumeDesc(briefConfig.getText().toString());

		HttpRequester requester = new HttpRequester(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("novelId", tempVolume.getNovelId() + "");
		params.put("volumeId", tempVolume.getVolumeId() + "");
		params.put("type", "add");
		params.put("vipFlag", tempVolume.getVipFlag() + "");//0免费，1收费
		params.put("volumeTitle", tempVolume.getVolumeTitle());
		params.put("volumeDesc", tempVolume.getVolumeDesc());
		// Both callbacks dismiss the loading dialog shown at the start of this method; a failure
		// shows no message to the user.
		requester.postRequest(HttpTool.Url.OPERATEVOLUME.toString(), params, new ApiCallbacks.HttpCallback<ApiResponse>() {
			@Override
			public void onSuccess(ApiResponse response) {
				LoadingDialog.dismissInstance();
				if (response.getCode() == 2000) {// 请求成功
					// Posted before finishing so subscribers can react to the new volume; 36869 is
					// the event type constant passed here.
					EventBus.getDefault().post(new EventBusType(36869));
					finish();
				} else {
					// The response data is cast to String and shown as a toast.
					ToastHelper.showToast((String) response.getData());
				}
			}

			@Override
			public void onFailure(Exception e) {
				LoadingDialog.dismissInstance();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sc_volume_create_name:
				// Each editor receives the row's current text under the same key it later returns
				// it with, and request codes 2049 and 2050 match the cases in onActivityResult.
				Intent intent = new Intent(context, VolumeCreateNameActivity.class);
				intent.putExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY", nameConfig.getText());
				startActivityForResult(intent, 2049);
				break;
			case R.id.sc_volume_create_brief:
				intent = new Intent(context, VolumeCreateBriefActivity.class);
				intent.putExtra("VolumeCreateBriefActivity.VOLUME_CREATE_BRIEF_KEY", briefConfig.getText());
				startActivityForResult(intent, 2050);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as leaving an editor with its back button, leave the
		// row text unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2049:
					String nameString = data.getStringExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY");
					nameConfig.setText(nameString);
					break;
				case 2050:
					String briefString = data.getStringExtra("VolumeCreateBriefActivity.VOLUME_CREATE_BRIEF_KEY");
					briefConfig.setText(briefString);
					break;
			}
		}
	}
}
