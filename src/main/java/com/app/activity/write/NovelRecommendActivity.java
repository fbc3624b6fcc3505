/*
 * Lets the user edit a novel's recommendation text. onCreate rebuilds the Novel from its JSON
 * intent extra, fills the edit box and puts the cursor at the end, while a text watcher keeps a
 * live character count. Saving refuses text longer than 16 characters. Otherwise it stores the
 * text on the Novel, serializes the Novel back under the same extra key and returns it with
 * RESULT_OK.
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
import com.app.beans.write.Novel;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

public class NovelRecommendActivity extends ActivityBase {

	private EditText recommendEdit;

	private Toolbar toolbar;

	private Novel novel;

	private TextView countView;

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// TextUtils.isEmpty covers both null and empty, so the counter shows 0 then; for "abc"
			// it shows 3 followed by the unit character.
			countView.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "字");
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novel_recommend);

		// The caller must supply this extra: the Novel parsed from it is read straight away at 81
		// and again on save.
		String bodyJson = getIntent().getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");

		novel = JsonUtils.getGson().fromJson(bodyJson, Novel.class);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setCenterText("推荐语");
		toolbar.setBackButton(this);
		toolbar.setRightText("保存");
		toolbar.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// String length counts UTF-16 units, so 16 passes and 17 shows the toast and keeps
				// the screen open.
				if (recommendEdit.getText().length() > 16) {
					ToastHelper.showToast("推荐语16字以内");
				} else {
					novel.setRecommendwords(recommendEdit.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		recommendEdit = (EditText) findViewById(R.id.et_novel_recommend);
		countView = (TextView) findViewById(R.id.tv_novel_recommend_count);

		// The watcher is attached before setText on the next line, so the counter already reflects
		// the stored text when the screen opens.
		recommendEdit.addTextChangedListener(textWatcher);
		recommendEdit.setText(novel.getRecommendwords());
		// Places the cursor after the prefilled text, or at 0 when the Novel has no recommendation
		// yet.
		recommendEdit.setSelection(StringUtils.isEmpty(novel.getRecommendwords()) ? 0 : novel.getRecommendwords().length());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recommendEdit.removeTextChangedListener(textWatcher);

	}


}
