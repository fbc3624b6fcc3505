/*
 * Edits a volume name. The passed name fills an EditText with the cursor at its end, and the
 * toolbar's right button returns the edited text under the same extra key with RESULT_OK and
 * closes. The back button closes without a result, so VolumeCreateActivity keeps its row text.
 */
package com.app.activity.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.base.ActivityBase;
import android.widget.EditText;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

/**
 * 分卷名字
 */
public class VolumeCreateNameActivity extends ActivityBase {

	private Toolbar toolbar;
	private EditText nameEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_create_name);

		String name = getIntent().getStringExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setCenterText("");
		toolbar.setBackButton(this);
		toolbar.setRightText("");
		toolbar.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("VolumeCreateNameActivity.VOLUME_CREATE_NAME_KEY", nameEditText.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		nameEditText = (EditText) findViewById(R.id.et_volume_create_name);

		nameEditText.setText(name);
		// A selection at the name's length places the cursor after its last character.
		nameEditText.setSelection(name.length());
	}
}
