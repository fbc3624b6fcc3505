/*
 * Edits an existing volume's title and description, or deletes the volume, and reports the outcome
 * over EventBus. The novel and volume arrive as JSON strings in intent extras and are parsed with
 * Gson. The name and brief rows open child editor screens through startActivityForResult, and the
 * returned text is written back into those rows. Saving and deleting post to the same
 * operate-volume URL and differ in the "type" field. Both share one pattern: show the loading
 * dialog, dismiss it in either callback, and change the local DAO and close the screen only when
 * the response code is 2000.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import app.login.params.ApiResponse;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.utils.JsonUtils;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class VolumeUpdateActivity extends ActivityBase implements View.OnClickListener
{
	private Toolbar toolbar;
	private SettingConfig nameConfig;
	private SettingConfig briefConfig;
	private Button deleteButton;

	/**
	 * Holds the activity itself, used as the context for dialogs, intents and HTTP requests.
	 */
	private Context context;

	private Novel novel;
	/**
	 * The volume as loaded from the extras; saving never modifies it, and deleting uses its ids
	 * and vipFlag.
	 */
	private Volume volume;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_update);

		context = this;

		// Any parse error is logged and swallowed, leaving the field null so the check below
		// decides what happens.
		try
		{
			// The extra keys must match the keys the launching screen used, or the values come
			// back null.
			String novelStr = this.getIntent()
					.getStringExtra("ListChapterActivity.NOVEL_KEY");
			novel = JsonUtils.getGson().fromJson(novelStr, Novel.class);
			String volumeStr = this.getIntent().getStringExtra(
					"Volume");
			volume = JsonUtils.getGson().fromJson(volumeStr, Volume.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// If either object is missing, this returns before any view is looked up, so no toolbar
		// action or row listener is attached.
		if (novel == null || volume == null)
		{
			return;
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackButton(this);
		toolbar.setCenterText("编辑分卷");
		toolbar.setRightText("完成");
		// The toolbar's right text is the only trigger for saving.
		toolbar.setOnRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveVolume();
			}
		});

		nameConfig = (SettingConfig) findViewById(R.id.sc_volume_update_name);
		briefConfig = (SettingConfig) findViewById(R.id.sc_volume_update_brief);
		deleteButton = (Button) findViewById(R.id.btn_volume_delete);

		// 初始赋值
		nameConfig.setText(volume.getVolumeTitle());
		briefConfig.setText(volume.getVolumeDesc());

		// Tapping a row opens a separate editor screen instead of editing inline.
		nameConfig.setOnClickListener(this);
		briefConfig.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * Builds the edited volume from the current row texts and sends it as an update; the local
	 * record changes only after the server accepts it.
	 */
	private void saveVolume()
	{
		LoadingDialog.showInstance(context);

		// 设置值
		final Volume updatedVolume = new Volume();
		// A fresh Volume is built so the loaded one stays as it was. Ids and vipFlag are copied
		// from the original, and the title and description come from the rows.
		updatedVolume.setNovelId(novel.getNovelId());
		updatedVolume.setVolumeId(volume.getVolumeId());
		updatedVolume.setVipFlag(volume.getVipFlag());
		updatedVolume.setVolumeTitle(nameConfig.getText());
		updatedVolume.setVolumeDesc(briefConfig.getText());

		// Every value is sent as a string. The "type" field is what separates this request from
		// the one in deleteVolume.
		HashMap<String, String> params = new HashMap<>();
		params.put("novelId", Long.toString(updatedVolume.getNovelId()));
		params.put("volumeId", Long.toString(updatedVolume.getVolumeId()));
		params.put("type", "update");
		params.put("vipFlag", Integer.toString(updatedVolume.getVipFlag()));
		params.put("volumeTitle", updatedVolume.getVolumeTitle());
		params.put("volumeDesc", updatedVolume.getVolumeDesc() + "");

		HttpRequester httpRequester = new HttpRequester(context);
		httpRequester.postRequest(HttpTool.Url.OPERATEVOLUME.toString(),
				params,
				new ApiCallbacks.HttpCallback<ApiResponse>()
				{
					@Override
					public void onSuccess(ApiResponse t)
					{
						// Dismissed first on every response, so the loading dialog closes whether
						// or not the code is accepted.
						LoadingDialog.dismissInstance();
						// Code 2000 updates the DAO, posts event 36869, toasts the server message
						// and closes the screen. Any other code only toasts the message and leaves
						// the edits in place.
						if (t.getCode() == 2000)
						{
							updatedVolume.update(App.getComponent().getVolumeDao());
							EventBus.getDefault().post(new EventBusType<Object>(36869));
							ToastHelper.showToast((String)t.getMessage());
							finish();
						}
						else
							ToastHelper.showToast((String)t.getMessage());
					}

					@Override
					public void onFailure(Exception exception)
					{
						// On a transport failure the dialog closes and the error is only logged,
						// with no toast; the screen stays open.
						LoadingDialog.dismissInstance();
						exception.printStackTrace();
					}
				});
	}

	/**
	 * Deletion runs only from the positive button, while the null negative listener just dismisses
	 * the dialog.
	 */
	private void confirmDelete()
	{
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
		builder.setMessage("是否删除该分卷")
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						deleteVolume();
					}
				}).show();
	}

	/**
	 * Sends the ids and vipFlag of the volume as loaded, ignoring any unsaved title or description
	 * edits.
	 */
	private void deleteVolume()
	{
		LoadingDialog.showInstance(context);
		HashMap<String, String> params = new HashMap<>();
		params.put("novelId", Long.toString(novel.getNovelId()));
		params.put("volumeId", Long.toString(volume.getVolumeId()));
		params.put("type", "delete");
		params.put("vipFlag", Integer.toString(volume.getVipFlag()));
		HttpRequester httpRequester = new HttpRequester(context);
		httpRequester.postRequest(HttpTool.Url.OPERATEVOLUME.toString(),
				params,
				new ApiCallbacks.HttpCallback<ApiResponse>()
				{
					@Override
					public void onSuccess(ApiResponse t)
					{
						LoadingDialog.dismissInstance();
						if (t.getCode() == 2000)
						{
							// The local record is removed only after code 2000. The posted event
							// has the same type as on save but also carries a string payload.
							volume.delete(App.getComponent().getVolumeDao());
							EventBus.getDefault().post(new EventBusType<Object>(36869, "DELETE CURRENT SELECT C"));
							finish();
						}
						else
							ToastHelper.showToast((String)t.getMessage());
					}

					@Override
					public void onFailure(Exception exception)
					{
						LoadingDialog.dismissInstance();
						exception.printStackTrace();
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// Handles clicks from the two rows and the delete button, which are all registered in
		// onCreate.
		switch (v.getId())
		{
			case R.id.sc_volume_update_name:
				intent = new Intent(context, VolumeCreateNameActivity.class);
				// Passes the row's current text, so the editor starts from any earlier unsaved
				// edit. The result returns under this same key.
				intent.putExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY", nameConfig.getText());
				startActivityForResult(intent, 2049);
				break;
			case R.id.sc_volume_update_brief:
				intent = new Intent(context, VolumeUpdateBriefActivity.class);
				intent.putExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY", briefConfig.getText());
				startActivityForResult(intent, 2050);
				break;
			case R.id.btn_volume_delete:
				confirmDelete();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results leave the rows unchanged.
		if (resultCode == RESULT_OK)
		{
			String text = null;
			// These request codes must match the ones passed to startActivityForResult in onClick.
			switch (requestCode)
			{
				case 2049:
					text = data.getStringExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY");
					nameConfig.setText(text);
					break;
				case 2050:
					text = data.getStringExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY");
					briefConfig.setText(text);
					break;
			}
		}
	}
}
