/*
 * Lets the author edit the account email and save it to the server. The current email comes from
 * the AUTHOR_INFO JSON extra. The toolbar's finish action closes when the text is unchanged,
 * rejects text without "@", and otherwise submits it through MeApi. A successful save updates the
 * local author copy, persists it as JSON under ME_INFO, broadcasts the new address on EventBus and
 * finishes. Failures dismiss the loading dialog and leave the screen open.
 */
package com.app.activity.me.editinfo.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.prefs.PreferenceUtils;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改电子邮箱
 *
 */
public class EditEmailActivity extends RxActivity {
    private Context context;
    private CustomToolBar toolbar;
    private EditText emailInput;
    private TextView countView;
    private MeApi repository;
    private AuthorInfo authorInfo;
    /**
     * Holds the text read on the last finish tap.
     */
    private String email;
    /**
     * True until the first tap on the input has made it focusable.
     */
    private boolean firstFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_title);
        context = this;

        repository = new MeApi();

        String authorInfoStr = getIntent().getStringExtra("AUTHOR_INFO");
        authorInfo = GsonUtil.getGson().fromJson(authorInfoStr, AuthorInfo.class);
        // Without parsable author data no toolbar actions or input listeners are set, so the
        // screen cannot submit anything.
        if (authorInfo == null) return;

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("电子邮箱");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailInput.getText().toString();
                if (!email.equals(authorInfo.getEmail())) {
                    // The only format check is the presence of "@": "a@b" is submitted, while "ab"
                    // shows the format-error toast and keeps the screen open.
                    if (email.contains("@")) {
                        submitEmail(email);
                    } else {
                        ToastHelper.showToast("电子邮箱格式错误");
                    }
                }
                else {
                    finish();
                }
            }
        });
        emailInput = (EditText) findViewById(R.id.et_novel_recommend);
        // Text input with the email variation, so the soft keyboard can offer an email layout.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        countView = (TextView) findViewById(R.id.tv_novel_recommend_count);
        emailInput.setOnClickListener(new View.OnClickListener() {
            //只有点击的时候才能获取到焦点
            @Override
            public void onClick(View v) {
                Logger.info("Brief", "on click");
                // Only the first tap acts: it makes the field editable, places the cursor after
                // the existing text, focuses it and toggles the soft keyboard; later taps only
                // log.
                if (firstFocus) {
                    emailInput.setFocusable(true);
                    emailInput.setFocusableInTouchMode(true);
                    emailInput.setSelection(emailInput.getText().toString().length());
                    emailInput.requestFocus();
                    firstFocus = false;

                    AppInfoUtils.toggleSoftKeyboard((Activity) context);
                }
            }
        });
        // Filled last, after the listeners are attached.
        emailInput.setText(authorInfo.getEmail());
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void submitEmail(final String email) {
        // Shown before the request; each success and error path dismisses it.
        LoadingDialog.showInstance(context);

        final HashMap<String, String> params = new HashMap<>();
        params.put("email", email);

        addDisposable(repository.submitMeSettings(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        ToastHelper.showLongToast(result.getMessage());
                        LoadingDialog.dismissInstance();

                        // Updated only after the server accepts the change, so a failed save
                        // leaves the local copy and the stored JSON untouched.
                        authorInfo.setEmail(email);
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));

                        // Event 327681 carries the new email string to listeners.
                        EventBus.getDefault().post(new EventBusType<>(
                                327681, params.get("email")));

                        finish();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        // Base handling runs first, then the dialog is dismissed and the screen
                        // stays open for another try.
                        super.onNetError(e);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        // The server's own message is shown as is.
                        ToastHelper.showToast(e.getMessage());
                        LoadingDialog.dismissInstance();
                    }
                }));
    }
}
