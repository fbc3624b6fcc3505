/*
 * Lets the user edit a red-envelope postscript and hands it back to the screen that opened it.
 * onCreate reads the current text from the launching intent under the same key that saveScript
 * later writes, so the caller sends and receives the value with one key. A text watcher keeps a
 * character count under the field and turns it red above 25, which is the same limit saveScript
 * enforces before it returns RESULT_OK and finishes.
 */
package com.app.main.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class EnvelopePostScriptActivity extends ActivityBase {

    private CustomToolBar toolBar;
    private EditText postScriptEditText;
    private TextView countText;
    private View toolbarShadow;
    private View toolbarDivider;

    /**
     * Over 25 characters it only shows a toast and the screen stays open; otherwise the text,
     * possibly empty, goes back as the result. A 26-character text is refused, and a 25-character
     * one is returned.
     */
    private void saveScript(View view) {
        if (postScriptEditText.getText().toString().length() > 25) {
            ToastHelper.showToast("红包附言的字数为 0-25 个字");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EnvelopePostScriptActivity.ENVELOPE_POST_SCRIPT_KEY", postScriptEditText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envelope_post_script);

        Intent intent = getIntent();
        String scriptText = intent.getStringExtra("EnvelopePostScriptActivity.ENVELOPE_POST_SCRIPT_KEY");

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider);

        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("红包附言");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(view -> onBackPressed());
        toolBar.setRightText1Title("保存");
        toolBar.setRightText1OnClickListener(view -> saveScript(view));

        postScriptEditText = (EditText) findViewById(R.id.et_envelope_post_script);
        countText = (TextView) findViewById(R.id.tv_envelope_post_script_count);
        // The watcher is attached before setText so that the prefilled text already fires
        // onTextChanged and the count is right on first display.
        postScriptEditText.addTextChangedListener(textWatcher);
        postScriptEditText.setText(scriptText);
        // Puts the cursor after the prefilled text.
        postScriptEditText.setSelection(scriptText.length());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        postScriptEditText.removeTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Counts the UTF-16 characters of the current text, so 30 characters shows "30字" in
            // the error colour; any length up to 25, including empty, uses the grey colour.
            countText.setText(new StringBuilder()
                    .append(!TextUtils.isEmpty(s) ? s.length() : 0).append("字").toString());
            if (!TextUtils.isEmpty(s) && s.length() > 25) {
                countText.setTextColor(getResources().getColor(R.color.error_1));
            } else {
                countText.setTextColor(getResources().getColor(R.color.gray_4_5));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
