/*
 * Edits the author's contact QQ number in a numeric field and saves it through the settings API.
 * onCreate parses the author info passed as JSON in the intent, fills the field and wires the Done
 * button. If parsing gives null, it stops before any of that. Saving an unchanged value just
 * closes the screen. A changed value is submitted, and on success it is written into the author
 * info, persisted to preferences and posted on the event bus before the screen closes.
 */
package com.app.main.me.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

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

public class EditContactQQActivity extends RxActivity {
    private Context context;
    private EditText editText;
    private CustomToolBar toolbar;
    private MeApi authorApi;
    private AuthorInfo authorInfo;
    private String inputText;
    /**
     * Starts true and is cleared on the first tap of the field, so the focus setup and keyboard
     * run at most once per screen.
     */
    private boolean inputEnabled = true;

    private void onSaveClick(View view) {
        inputText = editText.getText().toString();
        // Compares with the stored value. For example, a stored "12345" left as "12345" closes
        // with no request, while any difference, including a cleared field, is submitted.
        if (!inputText.equals(authorInfo.getContactQQ()))
            updateContactQQ(inputText);
        else finish();
    }

    private void onEditTextClick(View view) {
        if (inputEnabled) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // Moves the cursor to the end of the existing number before focusing.
            editText.setSelection(editText.getText().toString().length());
            editText.requestFocus();
            inputEnabled = false;
            KeyboardUtils.showSoftInput((Activity) context);
        }
    }

    private void updateContactQQ(final String contactQQ) {
        showLoading(false);
        // Holds a single key, so the request carries only the contact field.
        final HashMap params = new HashMap();
        params.put("contactQQ", contactQQ);
        addDisposable(authorApi.submitMeSettings(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        ToastHelper.showToast(response.getMessage());
                        dismissLoading();
                        // The local copy changes only after the server accepts the value. The
                        // whole author info is then re-serialized to JSON and saved under the
                        // ME_INFO key, so the stored profile matches.
                        authorInfo.setContactQQ(contactQQ);
                        PreferenceUtils.putPreference(
                                "PERSISTENT_DATA_INFO",
                                PerManager.Key.ME_INFO.toString(),
                                JsonUtils.getInstance().toJson(authorInfo));
                        // The value read back from the map is the same string as contactQQ.
                        EventBus.getDefault().post(new EventBusType(327682, params.get("contactQQ")));
                        finish();
                    }
                }, new ErrorCallback() {
                    // Only network and server errors are overridden. The server branch skips the
                    // base call and shows the server's message itself.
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
        // Returning here skips the toolbar and field setup, so without author info nothing on the
        // screen is wired.
        if (authorInfo == null) return;
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("QQ号");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(view -> onSaveClick(view));
        editText = (EditText) findViewById(R.id.et_novel_recommend);
        // The number input type brings up a numeric keyboard for the QQ number.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setOnClickListener(view -> onEditTextClick(view));
        editText.setText(authorInfo.getContactQQ());
    }
}
