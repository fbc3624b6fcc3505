/*
 * Edits a volume brief. The text passed under the brief key fills an EditText, and a TextWatcher
 * keeps a counter showing its length. The toolbar's right button returns the edited text under the
 * same key with RESULT_OK and closes the screen. Leaving by the back button sets no result, so
 * VolumeCreateActivity keeps its old brief.
 */
package com.app.activity.write;

import android.app.Activity;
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

/**
 * 分卷简介
 */
public class VolumeCreateBriefActivity extends ActivityBase {

	private Toolbar toolbar;
	private TextView countText;
	private EditText briefEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_create_brief);

		String brief = getIntent().getStringExtra("VolumeCreateBriefActivity.VOLUME_CREATE_BRIEF_KEY");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setCenterText("");
		toolbar.setBackButton(this);
		toolbar.setRightText("");
		toolbar.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("VolumeCreateBriefActivity.VOLUME_CREATE_BRIEF_KEY", briefEditText.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		briefEditText = (EditText) findViewById(R.id.et_volume_create_brief);
		countText = (TextView) findViewById(R.id.tv_volume_create_brief_count);

		// The watcher is added before setText so the initial text is counted as well; a brief of
		// "abc" shows 3 at once.
		briefEditText.addTextChangedListener(charCountWatcher);

		briefEditText.setText(brief);
		// Places the cursor after the last character of the loaded brief.
		briefEditText.setSelection(brief.length());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher that onCreate added.
		briefEditText.removeTextChangedListener(charCountWatcher);
	}

	/**
	 * The field initializer runs when the activity is constructed, so the watcher exists before
	 * onCreate registers it.
	 */
	TextWatcher charCountWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int remain = 0;
			// Null or empty text shows 0; otherwise the counter shows the full character count,
			// not a remaining amount.
			if (!TextUtils.isEmpty(s)) {
				remain = s.length();
			}
			countText.setText(remain + "");
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
