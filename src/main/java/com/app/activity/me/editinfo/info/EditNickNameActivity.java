/*
 * Lets an author change their pen name, gated by a server-side check and a confirmation dialog.
 * The Done button compares the edited text with the current name and, if it differs, sends it to
 * submitAuthorName. A success result reaches NameConfirmConsumer, which shows the dialog. Its
 * positive button goes through NameConfirmListener back into updateAuthorName, which submits the
 * new name as a setting. On success the local author info and preferences are updated, an event is
 * posted and the screen closes.
 */
package com.app.activity.me.editinfo.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.ApiResult;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.AppInfoUtils;
import com.app.utils.prefs.PreferenceUtils;
import android.widget.EditText;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class EditNickNameActivity extends RxActivity {
    /**
     * Parsed from the AUTHOR_INFO extra; its name is the baseline for the Done check and is
     * rewritten after a successful update.
     */
    private AuthorInfo authorInfo;
    /**
     * Captured from the edit field each time Done is tapped.
     */
    private String nickName;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The counter is recoloured on every change, including the programmatic setText in
            // onCreate.
            int count = editable.length();
            // Above 8 characters the counter turns red, e.g. 9 characters gives "9/8字" in red,
            // while 8 gives "8/8字" in gray; only the colour changes.
            String content = count > 8 ?
                    "<font color='#F2463D'>" + count + "/8字</font>" : "<font color='#7A7A7A'>" + count + "/8字</font>";
            countText.setText(Html.fromHtml(content));
        }
    };
    private CustomToolBar toolBar;
    private EditText nickNameEdit;
    private TextView countText;
    private TextView previewText;
    /**
     * Ensures the focus, counter reveal and keyboard toggle in the click handler run on the first
     * tap only.
     */
    private boolean firstClick = true;
    /**
     * Defaults to 60 when the intent carries no limitDays. It is package-visible so
     * NameConfirmConsumer can put it in the dialog text.
     */
    int limitDays;
    /**
     * Package-visible so NameConfirmConsumer can build its dialog from the activity.
     */
    Context context;

    private MeApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_title);
        context = this;
        api = new MeApi();
        String infoStr = getIntent().getStringExtra("AUTHOR_INFO");
        authorInfo = GsonUtil.getGson().fromJson(infoStr, AuthorInfo.class);
        limitDays = getIntent().getIntExtra("limitDays", 60);
        // When the extra is absent or parses to null, setup stops here, so no toolbar handlers,
        // watcher or initial text are installed.
        if (authorInfo == null) {
            return;
        }
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("笔名");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(view -> {
            onBackButtonClick(view);
        });
        toolBar.setRightText4Title("完成");
        toolBar.setRightText4OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickName = nickNameEdit.getText().toString();
                // An unchanged name closes the screen without any network call.
                if (!authorInfo.getAuthorName().equals(nickName)) {
                    checkAuthorName(nickName);
                } else {
                    finish();
                }
            }
        });
        nickNameEdit = (EditText) findViewById(R.id.et_novel_recommend);
        countText = (TextView) findViewById(R.id.tv_novel_recommend_count);
        previewText = (TextView) findViewById(R.id.tv_preview_collection);
        // The watcher is attached before setText below, so the initial name already fills the
        // counter text.
        nickNameEdit.addTextChangedListener(textWatcher);
        //点击Edit时
        nickNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("Brief", "on click");
                // Later taps only log, because the flag is cleared inside this branch.
                if (firstClick) {
                    //使EditText获取焦点
                    nickNameEdit.setFocusable(true);
                    nickNameEdit.setFocusableInTouchMode(true);
                    // Places the cursor after the last character of the prefilled name.
                    nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
                    nickNameEdit.requestFocus();
                    countText.setVisibility(View.VISIBLE);
                    firstClick = false;
                    //利用view打开软键盘
                    AppInfoUtils.toggleSoftKeyboard((Activity) context);
                }
            }
        });
        // Triggers afterTextChanged, so the counter matches the existing name's length.
        nickNameEdit.setText(authorInfo.getAuthorName());
        // Shows the same day limit that the confirmation dialog later repeats.
        previewText.setText(limitDays+"天内限修改1次");
        previewText.setVisibility(View.VISIBLE);
    }

    private void checkAuthorName(String name) {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the consumer can show a dialog. Server errors surface as a toast with the server's
        // message.
        addDisposable(api.submitAuthorName(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NameConfirmConsumer(this, name), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        // Network failures get only the base callback's handling.
                        super.onNetError(e);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Package-visible and final so NameConfirmListener can call it. The loading dialog shown first
     * is dismissed on success and on both error paths.
     */
    final void updateAuthorName(String name) {
        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("authorName", name);
        addDisposable(api.submitMeSettings(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                       @Override
                       public void accept(ApiResult apiResult) throws Exception {
                           // The toast text comes from the server's response message.
                           ToastHelper.showLongToast(apiResult.getMessage());
                           LoadingDialog.dismissInstance();
                           // The in-memory info is updated so the JSON stored under ME_INFO
                           // reflects the new name and its under-review status.
                           authorInfo.setAuthorName(name);
                           authorInfo.setAuthorNameStatusShow("审核中");
                           PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                           // Stores a fixed tip saying the pen name is under review and cannot be
                           // changed.
                           PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.AUTHOR_NAME_TIPS.toString(),"笔名审核中，无法修改");
                           // The event carries the submitted name, read back from the same params
                           // map sent to the server.
                           EventBus.getDefault().post(new EventBusType<>(327683, params.get("authorName")));
                           EditNickNameActivity.this.finish();
                       }
                   }

                        , new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                LoadingDialog.dismissInstance();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                ToastHelper.showToast(e.getMessage());
                                LoadingDialog.dismissInstance();
                            }
                        }));

    }
}
