/*
 * Lets the user edit a novel's title and submit the change. onCreate parses the novel from a JSON
 * string extra, seeds the edit field with its title, and wires a save action. The save action
 * rejects empty input and input over 15 characters, and submits only when the text differs from
 * the stored title. submitTitle posts novelId and title to the modify endpoint behind a loading
 * dialog. On code 2000 it broadcasts event 94209 carrying the new title and closes. A text watcher
 * keeps a live character count under the field.
 */
package com.app.activity.write;

import android.content.Context;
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

public class NovelTitleActivity extends ActivityBase {

    private Context context;
    private Toolbar toolbar;
    private EditText titleInput;
    private TextView countText;
    private Novel novel;
    /**
     * Holds the latest accepted input; the save listener sets it before submitTitle reads it for
     * the request and for the success event.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_title);
        context = this;
        String novelString = getIntent().getStringExtra("BookSettingDialog.NOVEL");
        novel = JsonUtils.getGson().fromJson(novelString, Novel.class);
        title = novel.getTitle();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCenterText("作品名称");
        toolbar.setBackButton(this);
        toolbar.setRightText("保存");
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input and input over 15 characters each show a toast and stop; length
                // counts Java chars, so 15 passes and 16 fails.
                if (StringUtils.isEmpty(titleInput.getText().toString())) {
                    ToastHelper.showToast("请输入作品名称");
                } else if (titleInput.getText().toString().length() > 15) {
                    ToastHelper.showToast("15字内，请不要加书名号等特殊符号");
                } else {
                    title = titleInput.getText().toString();
                    // Saving an unchanged title does nothing: no request, no toast, and the screen
                    // stays open.
                    if (!title.equals(novel.getTitle())) {
                        submitTitle();
                    }
                }
            }
        });
        titleInput = (EditText) findViewById(R.id.et_novel_recommend);
        countText = (TextView) findViewById(R.id.tv_novel_recommend_count);
        // The watcher is attached before setText, so the seeded title also updates the count; a
        // 6-character title shows "6字" at once.
        titleInput.addTextChangedListener(textWatcher);
        titleInput.setText(title);
        // Moves the cursor to the end of the seeded title, or to 0 when the title is null or
        // empty.
        titleInput.setSelection(StringUtils.isEmpty(title) ? 0 : title.length());
    }

    private void submitTitle() {
        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("title", title);
        new HttpRequester(this)
                .postRequest(HttpTool.Url.MODIFY_SUBMIT.toString(),
                        params, new ApiCallbacks.HttpCallback<ApiResponse>() {

                            @Override
                            public void onSuccess(ApiResponse result) {
                                LoadingDialog.dismissInstance();
                                // The server's message in data is shown for every response code;
                                // only code 2000 posts the event and closes.
                                ToastHelper.showToast((String)result.getData());
                                if (result.getCode() == 2000) {
                                    // Event 94209 carries the new title so listeners can refresh
                                    // their copy.
                                    EventBus.getDefault().post(new EventBusType<String>(94209, title));
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                LoadingDialog.dismissInstance();
                                ToastHelper.showToast("保存失败，请检查网络后重试");
                                e.printStackTrace();
                            }
                        });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputes the count from the whole text on each change, so deletions and pastes are
            // counted the same way as typing.
            countText.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that onCreate attached.
        titleInput.removeTextChangedListener(textWatcher);
    }

}
