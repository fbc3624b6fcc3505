/*
 * Asks for a room number in a text-input dialog and enters that live room through LiveRoomManager.
 * The dialog has autoDismiss turned off, so the input callback decides when it closes: invalid
 * input shows a toast and leaves the dialog open for another try. Any dismissal finishes the
 * activity, so leaving the dialog also leaves the screen.
 */
package com.app.activity.message.live;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.base.ActivityBase;
import com.app.live.LiveRoomManager;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

@Route(path = "/message/qqlive")
public class QQLiveActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_live);

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("请输入房间号")
                .autoDismiss(false)
                .input("", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Empty input shows a toast and keeps the dialog open.
                        if (StringUtils.isEmpty(input.toString())) {
                            ToastHelper.showToast("房间号不能为空");
                            return;
                        }
                        // Digits alone can still overflow an int. For example, "99999999999"
                        // passes this check, but Integer.valueOf rejects it with the
                        // NumberFormatException caught below.
                        if (StringUtils.isDigitsOnly(input.toString())) {
                            try {
                                LiveRoomManager.getInstance().enterRoom(QQLiveActivity.this, Integer.valueOf(input.toString()));
                                // After entering the room, the activity finishes and the dialog is
                                // closed by hand, because autoDismiss is off.
                                finish();
                                dialog.dismiss();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                ToastHelper.showToast("房间号格式错误");
                            }
                        } else {
                            ToastHelper.showToast("房间号必须是纯数字");
                        }
                    }
                }).build();
        // Catches every way the dialog can close, including cancelling it and the dismiss after a
        // successful entry, so the bare activity never stays behind.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();

    }
}
