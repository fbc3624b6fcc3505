/*
 * Lets the user edit a red-envelope postscript and hands it back to the screen that opened this
 * one. onCreate reads the current text from the starting intent and puts it in the EditText. A
 * TextWatcher keeps a live character count that turns red above 25 characters. Saving returns the
 * text with RESULT_OK under the same extra key it was read from. Text over 25 characters is
 * refused with a toast, and the screen stays open.
 */
package com.app.activity.message.envelope;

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
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.zhihu.matisse.R;

public class EnvelopePostScriptActivity extends ActivityBase {

    private CustomToolBar toolbar;

    private TextView countView;

    private EditText editText;

    private void goBack(View view) {
        onBackPressed();
    }

    private void submitPostScript(View view) {
        // String.length counts UTF-16 chars, the same measure the watcher uses, so the red counter
        // and this refusal agree. On refusal no result is set and the activity stays open.
        if (editText.getText().toString().length() > 25) {
            ToastHelper.showToast("红包附言的字数为 0-25 个字");
            return;
        }

        Intent intent = new Intent();
        // Same extra key that onCreate reads, so the caller uses one key to send the old text and
        // read back the new one.
        intent.putExtra("EnvelopePostScriptActivity.ENVELOPE_POST_SCRIPT_KEY", editText.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(com.ixlefen.authorapp.R.layout.activity_envelope_post_script);

        String postscript = getIntent().getStringExtra("EnvelopePostScriptActivity.ENVELOPE_POST_SCRIPT_KEY");

        toolbar = findViewById(com.ixlefen.authorapp.R.id.toolbar);
        toolbar.setTitle("红包附言");
        toolbar.setLeftButtonIcon(com.ixlefen.authorapp.R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> goBack(view));

        toolbar.setRightText1Title("保存");
        toolbar.setRightText1OnClickListener((v) -> submitPostScript(v));

        editText = findViewById(com.ixlefen.authorapp.R.id.et_envelope_post_script);
        countView = findViewById(com.ixlefen.authorapp.R.id.tv_envelope_post_script_count);
        // The watcher is attached before setText, so the prefilled text already updates the
        // counter and its colour.
        editText.addTextChangedListener(textWatcher);
        editText.setText(postscript);
        // Puts the cursor after the prefilled text so typing appends to it.
        editText.setSelection(postscript.length());

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Starts at 0 so an empty or null sequence shows "0字" instead of failing on length().
            int len = 0;
            if (!TextUtils.isEmpty(s)) {
                len = s.length();
            }
            countView.setText(len + "字");
            // The threshold matches submitPostScript: 25 chars stays grey and 26 turns the count
            // red, for example "26字".
            if (!TextUtils.isEmpty(s) && s.length() > 25) {
                countView.setTextColor(getResources().getColor(R.color.global_red));
            } else {
                countView.setTextColor(getResources().getColor(R.color.notification_desc_text_color));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that was added in onCreate.
        editText.removeTextChangedListener(textWatcher);
    }
}
