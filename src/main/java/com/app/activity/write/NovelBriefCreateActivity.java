/*
 * Edits a novel's introduction during creation, without any network call. The starting text comes
 * from an intent extra and is prefilled, and a watcher keeps a character counter current. When the
 * toolbar's right button is tapped and the text is 20–300 characters, the text is returned as the
 * activity result under the same key it was received with. The text is also posted on the EventBus
 * with the same event code the existing-novel editor uses, and then the screen closes.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.utils.StringUtils;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class NovelBriefCreateActivity extends ActivityBase {
    private Context context;

    private Toolbar toolbar;
    private EditText briefEdit;
    private TextView briefCount;

    /**
     * Holds the text passed in by the caller and is overwritten with the accepted text on confirm.
     */
    private String brief;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_brief);
        this.context = this;

        // The caller sends the previous brief under this key, so reopening the editor continues
        // from the last accepted text.
        brief = getIntent().getStringExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCenterText("");
        toolbar.setBackButton(this);
        toolbar.setRightText("");

        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is inclusive: 20 or 300 characters are accepted, while 19 or 301 show
                // the toast and keep the screen open.
                if (briefEdit.getText().length() >= 20 && briefEdit.getText().length() <= 300) {
                    brief = briefEdit.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", briefEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    // Even while a novel is still being created, the accepted text reaches
                    // EventBus subscribers as well as the caller's onActivityResult.
                    EventBus.getDefault().post(new EventBusType<String>(94210, briefEdit.getText().toString()));
                    finish();
                } else {
                    ToastHelper.showToast("作品简介，20-300 字");
                }
            }
        });

        briefEdit = (EditText) findViewById(R.id.et_book_brief);

        briefCount = (TextView) findViewById(R.id.tv_book_brief_count);

        // The watcher is registered before setText, so the prefilled brief immediately updates the
        // counter.
        briefEdit.addTextChangedListener(textWatcher);
        if (!StringUtils.isEmpty(brief)) {
            briefEdit.setText(brief);
            briefEdit.setSelection(brief.length());
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the raw character count, and 0 for empty text.
            briefCount.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is removed on destroy so it no longer updates the counter view.
        briefEdit.removeTextChangedListener(textWatcher);
    }
}
