/*
 * Lets the author edit the contact QQ number and save it to the server. The current value comes
 * from the AUTHOR_INFO JSON extra. The toolbar's finish action compares the input with it and
 * either submits a change through MeApi or simply closes. A successful save updates the local
 * author copy, persists it as JSON under ME_INFO, broadcasts the new number on EventBus and
 * finishes. Failures dismiss the loading dialog and keep the screen open.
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
 * 修改QQ号码
 *
 */
public class EditContactQQActivity extends RxActivity {
    private Context context;
    private CustomToolBar toolbar;

    /**
     * Number-only input; the focus logic below grants focus only after the first tap.
     */
    private EditText  contactInput;
    private TextView countView;

    private MeApi repository;

    private AuthorInfo authorInfo;

    private String contactQq;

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
        // Without parsable author data the screen stays blank: no toolbar actions or input
        // listeners are set, so nothing can be saved.
        if (authorInfo == null) return;

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("QQ号");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(this::onSaveClicked);
        contactInput = (EditText) findViewById(R.id.et_novel_recommend);
        contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        countView = (TextView) findViewById(R.id.tv_novel_recommend_count);
        contactInput.setOnClickListener(this::onContactInputClicked);
        contactInput.setText(authorInfo.getContactQQ());
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSaveClicked(View view) {
        contactQq = contactInput.getText().toString();

        // The comparison is against the value last loaded or saved; e.g. stored "12345" with input
        // "12345" closes without a request, while "123456" submits. A null stored value never
        // equals the text, so it always submits.
        if (!contactQq.equals(authorInfo.getContactQQ())) {
            submitContactQq(contactQq);
        }
        else {
            finish();
        }
    }

    private void onContactInputClicked(View view) {
        // Only the first tap acts: it makes the field editable, moves the cursor to the end,
        // focuses it and toggles the soft keyboard; later taps fall through.
        if (firstFocus) {
            contactInput.setFocusable(true);
            contactInput.setFocusableInTouchMode(true);
            contactInput.setSelection(contactInput.getText().toString().length());
            contactInput.requestFocus();
            firstFocus = false;

            AppInfoUtils.toggleSoftKeyboard((Activity) context);
        }
    }

    private void submitContactQq(final String qq) {
        // Shown before the request; every success and error path below dismisses it.
        LoadingDialog.showInstance(context);

        final HashMap<String, String> params = new HashMap<>();
        // Only the one changed field is sent.
        params.put("contactQQ", qq);

        addDisposable(repository.submitMeSettings(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        ToastHelper.showLongToast(result.getMessage());
                        LoadingDialog.dismissInstance();

                        // The local copy changes only after the server accepts the value, so a
                        // failed save leaves it unchanged; the persisted JSON keeps the stored
                        // profile in step.
                        authorInfo.setContactQQ(qq);
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));

                        // Event 327682 carries the new number string to listeners.
                        EventBus.getDefault().post(new EventBusType<>(
                                327682, params.get("contactQQ")));

                        finish();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        // Base handling runs first, then the dialog is dismissed; the screen stays
                        // open for a retry.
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
