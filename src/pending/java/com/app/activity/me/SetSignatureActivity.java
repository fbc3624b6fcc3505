/*
 * Lets the user edit the author's signature held in cacheStore and send it to the server. The edit
 * box starts with the cached value, and a text watcher gives the title bar's save action a
 * listener only while the text differs from that cache. Saving disables the button, shows a
 * loading overlay and posts the text under the key "Signature". On success the cache is updated
 * and the activity finishes with result code 2000; on failure save is re-enabled and a toast is
 * shown.
 */
package com.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.activity.base.ActivityBase;
import com.app.network.base.ApiCallback;
import com.app.network.requester.AuthorInfoRequester;
import com.app.commponent.HttpTool;
import com.app.view.dialog.LoadingDialog;
import com.app.view.TitleBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.HashMap;

public class SetSignatureActivity extends ActivityBase{
    public TitleBar titleBar;
    private LoadingDialog loadingView;
    private EditText signatureEdit;

    View.OnClickListener saveClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_signature);

        titleBar = new TitleBar(this);
        titleBar.setTitleText("个性签名");
        titleBar.setLeftText(" ");
        // A null listener leaves save inert until the text differs from the cached signature.
        titleBar.setRightText("保存", null);

        this.loadingView = new LoadingDialog(this);

        signatureEdit = (EditText) findViewById(R.id.et_set_signature);
        String signatureStr = cacheStore.getAuthorInfo().getSignature();
        signatureEdit.setText(signatureStr);
        // The cursor goes after the last character. setText runs before the watcher is attached,
        // so loading the cached value does not toggle the button.
        signatureEdit.setSelection(signatureStr.length());
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is compared with the cache on every edit, so typing back to the
                // original text disables save again.
                if(cacheStore.getAuthorInfo().getSignature().equals(signatureEdit.getText().toString())){
                    //没有更改，保存则无点击效果
                    titleBar.setRightText("保存", null);
                }else {
                    // The saveClickListener field is read when the event fires, and by then the
                    // assignment below onCreate has run.
                    titleBar.setRightText("保存", saveClickListener);
                }
            }
        });

        saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the listener first stops a second tap from posting the same request
                // while the first is pending.
                titleBar.setRightText("保存", null);

                loadingView.show(findViewById(R.id.fl_signature_view), true);
                final String signature = signatureEdit.getText().toString();

                final AuthorInfoRequester requester = new AuthorInfoRequester(SetSignatureActivity.this);

                HashMap<String, String> params = new HashMap<>();
                params.put("Signature", signature);
                requester.post(HttpTool.Url.EIDT_SIGNATURE.toString(), params, new ApiCallback.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastHelper.showToast(data);
                        Intent resultIntent = getIntent();
                        // The cache changes only after the server accepts, so the watcher and
                        // later screens compare against the saved value.
                        cacheStore.getAuthorInfo().setSignature(signature);
                        // Hands the launching intent back with code 2000 for the caller's
                        // onActivityResult.
                        setResult(2000, resultIntent);
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        loadingView.dismiss();
                        // Restores the listener so the user can retry with the same text.
                        titleBar.setRightText("保存", saveClickListener);
                        ToastHelper.showToast("保存失败，请稍后重试");
                    }
                });
            }
        };
    }
}
