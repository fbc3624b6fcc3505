/*
 * Edits the introduction of an existing novel and saves it to the server. The novel arrives as
 * JSON in the launching intent, and its current intro is prefilled into the editor. When the
 * toolbar's right button is tapped, the text is checked against the 20–300 length rule and
 * submitted only if it differs from the stored intro. A successful response sends the new text
 * back to the caller as the activity result, posts it on the EventBus, and closes the screen. A
 * text watcher keeps the character counter in step with the editor.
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
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.HttpRequester;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.Toolbar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NovelBriefActivity extends ActivityBase {
    private Context context;

    private Toolbar toolbar;
    private EditText briefEdit;
    private TextView briefCount;

    /**
     * Starts as the novel's stored intro and is replaced by the editor text just before
     * submission, because submitIntro sends this field rather than reading the editor again.
     */
    private String intro;
    /**
     * Supplies the id sent with the update and the original intro that the unchanged-text check
     * compares against.
     */
    private Novel novel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_brief);
        this.context = this;

        // A missing or empty extra falls back to a new Novel, so the editor starts without
        // prefilled text unless that object already has an intro.
        String jsonStr = getIntent().getStringExtra("BookSettingDialog.NOVEL");
        if (StringUtils.isEmpty(jsonStr)) {
            novel = new Novel();
        } else {
            novel = JsonUtils.getGson().fromJson(jsonStr, Novel.class);
        }
        intro = novel.getIntro();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCenterText("");
        toolbar.setBackButton(this);
        toolbar.setRightText("");

        // The listener is registered before briefEdit is assigned, which works because a click can
        // only arrive after onCreate has finished.
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bounds are inclusive: 20 or 300 characters pass, while 19 or 301 only show
                // the length toast and keep the screen open.
                if (briefEdit.getText().length() >= 20 && briefEdit.getText().length() <= 300) {
                    intro = briefEdit.getText().toString();
                    // Unchanged text does nothing at all: no request is sent, no result is set and
                    // the screen stays open.
                    if (!intro.equals(novel.getIntro())) {
                        submitIntro();
                    }
                } else {
                    ToastHelper.showToast("作品简介，20-300 字");
                }
            }
        });

        briefEdit = (EditText) findViewById(R.id.et_book_brief);

        briefCount = (TextView) findViewById(R.id.tv_book_brief_count);

        // The watcher is attached before the prefill, so setText also updates the counter to the
        // intro's length.
        briefEdit.addTextChangedListener(textWatcher);
        if (!StringUtils.isEmpty(intro)) {
            briefEdit.setText(intro);
            briefEdit.setSelection(intro.length());
        }
    }

    /**
     * A loading dialog stays up while the novel id and the new intro are posted to the modify
     * endpoint, and both callbacks dismiss it.
     */
    private void submitIntro() {
        LoadingDialog.showInstance(context);
        final HashMap<String, String> params = new HashMap<>();
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("intro", intro);
        final HttpRequester apiClient = new HttpRequester(this);
        apiClient.postRequest(HttpTool.Url.MODIFY_SUBMIT.toString(),
                params, new ApiCallbacks.HttpCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        LoadingDialog.dismissInstance();
                        // The server's message is shown whatever the response code, so a rejected
                        // update still gives the user feedback.
                        ToastHelper.showToast((String) response.getMessage());
                        // Only code 2000 counts as success; any other code leaves the screen open
                        // so the user can edit and retry.
                        if (response.getCode() == 2000) {
                            Intent intent = new Intent();
                            // Both the result extra and the event carry the editor's current text,
                            // so a caller can read the new intro from either.
                            intent.putExtra("NovelBriefActivity.VOLUME_CREATE_BRIEF_KEY", briefEdit.getText().toString());
                            setResult(RESULT_OK, intent);
                            EventBus.getDefault().post(new EventBusType<String>(94210, briefEdit.getText().toString()));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A network failure only logs and dismisses the dialog, with no toast and
                        // no result.
                        error.printStackTrace();
                        LoadingDialog.dismissInstance();
                    }
                });
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the raw character count of the whole text, and 0 when the text is
            // empty.
            briefCount.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the watcher on destroy stops it from touching the counter view after the
        // activity is gone.
        briefEdit.removeTextChangedListener(textWatcher);
    }
}
