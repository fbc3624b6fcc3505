/*
 * Edits the author's email address and saves it through the settings API, using the same layout
 * and flow as the QQ editor. onCreate parses the author info from the intent's JSON extra, wires
 * Done and the field tap, and fills in the current email. Done closes at once when the text equals
 * the stored email. Text without '@' is rejected with a format-error toast, and anything else is
 * submitted. Success updates the author info, persists it to preferences, posts an event and
 * closes the screen.
 */
package com.app.main.me.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.functions.Consumer;

import com.app.utils.prefs.PreferenceUtils;
import io.reactivex.schedulers.Schedulers;
import de.greenrobot.event.EventBus;

import java.util.HashMap;

import com.app.network.ApiResult;

public class EditEmailActivity extends RxActivity {
    private Context context;
    private EditText editText;
    private TextView countView;
    private CustomToolBar toolbar;
    private MeApi authorApi;
    private AuthorInfo authorInfo;
    /**
     * Cleared on the first tap, so the focus setup and keyboard run only once.
     */
    private boolean firstClick = true;
    private String inputText;

    private void updateEmail(final String email) {
        showLoading(false);
        final HashMap params = new HashMap();
        // Only the email key is sent.
        params.put("email", email);
        addDisposable(authorApi.submitMeSettings(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        ToastHelper.showToast(response.getMessage());
                        dismissLoading();
                        // The local author info changes only after the server accepts the value.
                        // It is then saved as JSON under ME_INFO, so later reads of the stored
                        // profile see the new email.
                        authorInfo.setEmail(email);
                        PreferenceUtils.putPreference(
                                "PERSISTENT_DATA_INFO",
                                PerManager.Key.ME_INFO.toString(),
                                JsonUtils.getInstance().toJson(authorInfo));
                        // The event carries the new email taken back from the map.
                        EventBus.getDefault().post(new EventBusType(327681, params.get("email")));
                        finish();
                    }
                }, new ErrorCallback() {
                    // Only network and server errors are overridden. The server branch shows the
                    // server's message without the base call.
                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        dismissLoading();
                    }

                    @Override
                    public void onServerError(ServerException serverException) {
                        ToastHelper.showToast(serverException.getMessage());
                        dismissLoading();
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_title);
        context = this;
        authorApi = new MeApi();
        String string = getIntent().getStringExtra("AUTHOR_INFO");
        authorInfo = JsonUtils.getInstance().fromJson(string, AuthorInfo.class);
        // Returning here leaves the toolbar and field without listeners or text when no author
        // info was passed.
        if (authorInfo == null) return;
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("电子邮箱");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputText = editText.getText().toString();
                if (!inputText.equals(authorInfo.getEmail())) {
                    if (inputText.contains("@")) {
                        updateEmail(inputText);
                    } else ToastHelper.showToast("电子邮箱格式错误");
                } else finish();
            }
        });
        editText = (EditText) findViewById(R.id.et_novel_recommend);
        // 33 equals InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        countView = (TextView) findViewById(R.id.tv_novel_recommend_count);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstClick) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    // Puts the cursor after the existing address before focusing.
                    editText.setSelection(editText.getText().toString().length());
                    editText.requestFocus();
                    firstClick = false;
                    KeyboardUtils.showSoftInput((Activity) context);
                }
            }
        });
        // Filled last, after the input type and click listener are in place.
        editText.setText(authorInfo.getEmail());
    }
}
