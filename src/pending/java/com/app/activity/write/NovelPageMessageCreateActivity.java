/*
 * Edits a page message locally, with no server write. The initial text comes from the
 * "NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY" extra, and a tip text fetched from the
 * server becomes the hint. Save always returns the current text under that same key with
 * RESULT_OK, even when it is empty or unchanged. A counter updated by a text watcher shows the
 * length, and tapping an empty box copies the hint in as text.
 */
package com.app.activity.write;

import android.app.Activity;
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
import com.app.network.base.ApiCallback;
import com.app.network.base.ApiResponse;
import com.app.network.request.ApiClient2;
import com.app.utils.StringUtils;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import java.util.HashMap;

public class NovelPageMessageCreateActivity extends ActivityBase {

    private Context context;

    private EditText messageEdit;

    private Toolbar toolbar;

    private String pageMessage;

    private TextView countView;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Shows the bare length, or "0" for null or empty input.
            countView.setText(TextUtils.isEmpty(s) ? 0 + "" : s.length() + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_page_message);
        context = this;
        // Null when the caller omits the extra. The isEmpty checks at 536 and 558 then leave the
        // counter at 0 and the box empty.
        pageMessage = getIntent().getStringExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCenterText("扉页寄语");
        toolbar.setBackButton(this);
        toolbar.setRightText("保存");
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No length check and no comparison with the original: whatever is in the box is
                // returned.
                pageMessage = messageEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", pageMessage);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        messageEdit = (EditText) findViewById(R.id.et_book_page_message);
        countView = (TextView) findViewById(R.id.tv_book_page_message_count);
        // Seeded by hand because the watcher is only attached at 556.
        countView.setText(StringUtils.isEmpty(pageMessage) ? 0 + "" : pageMessage.length() + "");

        ApiClient2 requester = new ApiClient2(context);

        HashMap<String, String> params = new HashMap();
        requester.getPageMessageTip(params, new ApiCallback.ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse o) {
                // Only code 2000 puts the server's tip in place as the hint.
                if (o.getCode() == 2000) {
                    messageEdit.setHint((String) o.getInfo());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the hint is cleared to "", so the tap handler below finds an empty
                // hint and leaves the box alone.
                messageEdit.setHint("");
                e.printStackTrace();
            }
        });

        // Attached before the prefill, so setText at 559 refreshes the counter.
        messageEdit.addTextChangedListener(textWatcher);

        if (!StringUtils.isEmpty(pageMessage)) {
            messageEdit.setText(pageMessage);
            messageEdit.setSelection(pageMessage.length());
        }
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both conditions must hold: the box is empty and the hint is not. For example,
                // with an empty box and a fetched tip, the tip becomes the text and the cursor
                // moves to its end.
                if (StringUtils.isEmpty(messageEdit.getText().toString()) && !StringUtils.isEmpty(messageEdit.getHint().toString())) {
                    messageEdit.setText(StringUtils.isEmpty(messageEdit.getHint() + "") ? "" : messageEdit.getHint());
                    messageEdit.setSelection(messageEdit.getText().toString().length());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the counter watcher as the activity is destroyed.
        messageEdit.removeTextChangedListener(textWatcher);

    }
}
