/*
 * Edits a novel's page message and saves it to the server. onCreate reads the Novel from the
 * "BookSettingDialog.NOVEL" JSON extra, or starts from a blank Novel. It asynchronously fetches a
 * tip text to use as the hint, then prefills the box. On save, unchanged text just closes the
 * screen. Changed text goes to submit, which posts novelId and pagemess. On code 2000, submit
 * returns the text as a result, broadcasts it on EventBus and finishes.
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
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NovelPageMessageActivity extends ActivityBase {

    private Context context;

    private EditText messageEdit;

    private Toolbar toolbar;

    private TextView countView;

    private Novel novel;

    /**
     * Holds the stored message until save, which overwrites it with the edited text. submit then
     * reads it as the value to send.
     */
    private String pageMessage;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows only the number. For an empty or null sequence it shows "0".
            countView.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "");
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

        String novelStr = getIntent().getStringExtra("BookSettingDialog.NOVEL");

        if (StringUtils.isEmpty(novelStr)) {
            novel = new Novel();
        } else {
            novel = JsonUtils.getGson().fromJson(novelStr, Novel.class);
        }

        pageMessage = novel.getPagemess();


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCenterText("扉页寄语");
        toolbar.setBackButton(this);
        toolbar.setRightText("保存");
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pageMessage = messageEdit.getText().toString();

                // A null stored message is compared as "". So an empty box with no stored message
                // counts as unchanged and simply finishes, with no request.
                if (!pageMessage.equals(novel.getPagemess() == null ? "" : novel.getPagemess())) {

                    submit();
                } else {

                    finish();
                }


            }
        });
        messageEdit = (EditText) findViewById(R.id.et_book_page_message);
        countView = (TextView) findViewById(R.id.tv_book_page_message_count);
        // The watcher is not attached yet, so the counter is seeded here from the stored message.
        countView.setText(TextUtils.isEmpty(pageMessage) ? 0 + "" : pageMessage.length() + "");

        ApiClient2 requester = new ApiClient2(context);

        HashMap<String, String> params = new HashMap();
        // Runs asynchronously. The hint is replaced only on code 2000. On failure, the layout's
        // own hint stays.
        requester.getPageMessageTip(params, new ApiCallback.ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse o) {
                if (o.getCode() == 2000) {
                    messageEdit.setHint((String) o.getInfo());
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });

        // Attached before the prefill below, so setText updates the counter again.
        messageEdit.addTextChangedListener(textWatcher);

        if (!StringUtils.isEmpty(pageMessage)) {
            messageEdit.setText(pageMessage);
            messageEdit.setSelection(pageMessage.length());
        }
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty box copies the current hint in as real, editable text and moves
                // the cursor to its end.
                if (StringUtils.isEmpty(messageEdit.getText().toString())) {
                    messageEdit.setText(StringUtils.isEmpty(messageEdit.getHint() + "") ? "" : messageEdit.getHint());
                    messageEdit.setSelection(messageEdit.getText().toString().length());
                }
            }
        });

    }


    private void submit() {
        // Both callbacks below dismiss this dialog, whatever the response code.
        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap();
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("pagemess", pageMessage);
        ApiClient2 requester = new ApiClient2(this);
        //HTTP请求
        requester.post(HttpTool.Url.MODIFY_SUBMIT.toString(), params, new ApiCallback.ResponseCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse o) {
                LoadingDialog.dismissInstance();
                // The server's message is shown for every code. Only 2000 closes the screen;
                // otherwise the edit stays open for another try.
                ToastHelper.showToast((String) o.getInfo());
                if (o.getCode() == 2000) {

                    Intent intent = new Intent();
                    // Uses the same result key as NovelPageMessageCreateActivity, so callers read
                    // either screen's result the same way.
                    intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", messageEdit.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    // Subscribers to the default EventBus receive the new text under event code
                    // 94211.
                    EventBus.getDefault().post(new EventBusType<>(94211, messageEdit.getText().toString()));

                    finish();

                }
            }

            @Override
            public void onFailure(Exception exception) {
                // A network failure only hides the loading dialog. No message is shown and the
                // user's text stays in the box.
                exception.printStackTrace();
                LoadingDialog.dismissInstance();

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the counter watcher from the edit box as the activity is torn down.
        messageEdit.removeTextChangedListener(textWatcher);

    }
}
