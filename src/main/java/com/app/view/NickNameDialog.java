/*
 * Lets the user edit their pen name in a Material dialog and submits it to the server. show()
 * first checks the network, then builds the dialog, finds the input views and wires a text
 * watcher. That watcher keeps the confirm button enabled only for a trimmed length of 1 to 8.
 * Confirm sends the trimmed text as authorName; on success the server message is toasted, the
 * optional success listener is called and the dialog closes, while errors leave it open. The
 * dialog and input fields are only set by show(), and dispose() cancels any request still running.
 */
package com.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.api.MeApi;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.NetworkUtils2;
import com.app.utils.SnackbarUtils;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class NickNameDialog {

    MaterialDialog dialog;

    com.google.android.material.textfield.TextInputLayout nameLayout;

    AppCompatEditText nameInput;

    Context context;

    private MeApi meApi;

    private OnSuccessListener successListener;

    /**
     * Created lazily by addDisposable on the first request.
     */
    protected CompositeDisposable disposables;

    public NickNameDialog(Context context) {
        this.context = context;
        meApi = new MeApi();
    }

    /**
     * The global loading dialog is shown before the request and dismissed on success, on network
     * error and on server error.
     */
    private void submitNickName(String nickname) {


        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("authorName",nickname);
        addDisposable(
                meApi.submitMeSettings(params)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult apiResult) throws Exception {
                                ToastHelper.showToast(apiResult.getMessage());
                                LoadingDialog.dismissInstance();
                                if(successListener != null){
                                    successListener.onSuccess();
                                }
                                // Needed because autoDismiss is off; the success listener runs
                                // before the dialog is closed.
                                dialog.dismiss();
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException netException) {
                                // The base callback handles the network error first; only then is
                                // the loading dialog closed.
                                super.onNetError(netException);
                                LoadingDialog.dismissInstance();
                            }

                            @Override
                            public void onServerError(ServerException serverException) {
                                // Server errors appear as a snackbar on the confirm button, and
                                // the dialog stays open so the name can be edited.
                                SnackbarUtils.showSnackbar(dialog.getActionButton(DialogAction.POSITIVE), serverException.getMessage(), -1, -1);
                                LoadingDialog.dismissInstance();
                            }

                        })
        );
    }

    private void showKeyboard() {
        nameInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onPositiveClick(MaterialDialog materialDialog, DialogAction which) {
        // The text is trimmed before sending, matching the length check below.
        submitNickName(nameInput.getText().toString().trim());
    }

    private void onShow(DialogInterface dialogInterface) {
        // Posting to the input's queue runs showKeyboard later on the UI thread instead of inside
        // the show callback.
        nameInput.post(()->showKeyboard());
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    public void show(){
        // Without a network only a toast is shown and no dialog is built.
        if(!NetworkUtils2.isNetworkAvailable(context)) {
            ToastHelper.showResToast(R.string.network_unavailable);
            return;
        }
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(context)
                        .title("编辑你的专属笔名")
                        .customView(R.layout.dialog_rename_nick_name,true)
                        .negativeText(R.string.cancel)
                        .positiveText("确定")
                        .onPositive((materialDialog1, which)-> {
                            onPositiveClick(materialDialog1,which);
                        }
                        ).onNegative((dialog,which)->{
                            // Cancel has to dismiss by hand since autoDismiss is turned off below.
                            dialog.dismiss();
                        });

        // With autoDismiss off, neither button closes the dialog by itself, so it stays up while
        // the request runs.
        builder.autoDismiss(false);
        builder.canceledOnTouchOutside(false);
        dialog = builder.build();
        View positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        nameLayout = dialog.getCustomView().findViewById(R.id.til_name);
        nameInput = dialog.getCustomView().findViewById(R.id.ace_name);
        // Starts disabled because the input is empty.
        positiveButton.setEnabled(false);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trimming. "  abc " gives 3 and enables confirm. Nine
                // characters show the error and disable it. Only spaces give 0 and also disable
                // it.
                int currentLen = nameInput.getText().toString().trim().length();
                boolean enable = true;
                if (currentLen > 8) {
                    nameLayout.setError("不要超过 8 字");
                    nameLayout.setErrorEnabled(true);
                } else {
                    nameLayout.setErrorEnabled(false);
                }
                enable = currentLen > 0 && currentLen <= 8;
                positiveButton.setEnabled(enable);
            }
        });
        dialog.show();
        dialog.setOnShowListener(dialogInterface->{
            onShow(dialogInterface);
        });
    }

    public void setOnSuccessListener(OnSuccessListener listener){
        successListener = listener;
    }



    /**
     * Disposing the composite cancels pending submissions; anything added to it afterwards is
     * disposed at once by RxJava.
     */
    public void dispose(){
        if(disposables !=null){
            disposables.dispose();
        }
    }

    public interface OnSuccessListener{
        void onSuccess();
    }
}
