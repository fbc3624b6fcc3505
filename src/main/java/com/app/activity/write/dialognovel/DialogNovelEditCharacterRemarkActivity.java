/*
 * Lets the user edit a character remark of up to 50 characters and hands it back to the caller.
 * The starting text comes from the REMARK extra. A text watcher keeps a character counter in step
 * with the input. The toolbar confirm action checks the length, then returns the text under the
 * same REMARK key with RESULT_OK and finishes. The watcher is attached in onCreate and detached in
 * onDestroy.
 */
package com.app.activity.write.dialognovel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.zhihu.matisse.R;

public class DialogNovelEditCharacterRemarkActivity extends ActivityBase {

    private String remark;
    private CustomToolBar toolbar;
    private Context context;
    private EditText briefEdit;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixlefen.authorapp.R.layout.activity_novel_create_brief);
        context = this;
        remark = getIntent().getStringExtra("REMARK");
        toolbar = (CustomToolBar) findViewById(com.ixlefen.authorapp.R.id.toolbar);
        toolbar.setTitle("角色备注");
        toolbar.setLeftButtonIcon(com.ixlefen.authorapp.R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::goBack);
        toolbar.setRightText1Title("确认");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 50 characters still passes. From 51 on, the toast is shown and the
                // screen stays open with nothing returned.
                if (briefEdit.getText().length()>50) {
                    ToastHelper.showToast("角色备注，最多50字");
                    return;
                }
                remark = briefEdit.getText().toString();
                //返回
                Intent intent = new Intent();
                intent.putExtra("REMARK", briefEdit.getText().toString());
                // -1 is Activity.RESULT_OK, so the caller sees a successful result carrying the
                // edited text.
                setResult(-1, intent);
                finish();
            }
        });

        briefEdit = (EditText) findViewById(com.ixlefen.authorapp.R.id.et_book_brief);
        countText = (TextView) findViewById(com.ixlefen.authorapp.R.id.tv_book_brief_count);
        // The watcher is registered before the preset text is filled in, so setText below fires
        // onTextChanged and the counter shows the starting length. When the extra is empty or
        // absent, the counter keeps whatever the layout defines.
        briefEdit.addTextChangedListener(textWatcher);
        if (!StringUtils.isEmpty(remark)){
            briefEdit.setText(remark);
            // Places the cursor after the last character of the preset remark.
            briefEdit.setSelection(remark.length());
        }
    }

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Only onTextChanged does work: it redraws the counter from the whole current text on every
     * edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            String countStr = length + "字";
            // Over the limit the digits turn red. For 51 characters countStr is "51字", and the
            // span runs from 0 to length minus 1, covering "51" but leaving the trailing 字 in the
            // default color.
            if (length > 50) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(countStr);
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
                        countStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countText.setText(stringBuilder);
            } else {
                countText.setText(countStr);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in onCreate.
        briefEdit.removeTextChangedListener(textWatcher);
    }
}
