/*
 * Edits a volume description on its own screen and hands it back to the caller. The current text
 * arrives under the brief key and is shown with a live character count. The toolbar's save action
 * returns the edited text under the same key with RESULT_OK, which VolumeUpdateActivity reads for
 * request 2050.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

public class VolumeUpdateBriefActivity extends ActivityBase
{
	private Toolbar toolbar;
	private EditText briefEdit;
	private TextView countText;

	/**
	 * Kept in a field so onDestroy can remove the same listener instance.
	 */
	TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count)
		{
			// Counts characters, with null or empty text showing 0; for example, "abc" shows 3
			// followed by the suffix.
			countText.setText(((!TextUtils.isEmpty(s)) ? s.length() : 0) + "字");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_update_brief);

		String brief = getIntent().getStringExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setCenterText("分卷简介");
		toolbar.setBackButton(this);
		toolbar.setRightText("保存");
		toolbar.setOnRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent data = new Intent();
				data.putExtra("VolumeUpdateBriefActivity.VOLUME_UPDATE_BRIEF_KEY", briefEdit.getText()
						.toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		briefEdit = (EditText) findViewById(R.id.et_volume_create_brief);
		countText = (TextView) findViewById(R.id.tv_volume_create_brief_count);

		// The watcher is attached before setText, so the counter is filled for the initial text.
		briefEdit.addTextChangedListener(textWatcher);
		briefEdit.setText(brief);
		// Puts the cursor at the end of the loaded text.
		briefEdit.setSelection(brief.length());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		briefEdit.removeTextChangedListener(textWatcher);
	}
}
