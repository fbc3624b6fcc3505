/*
 * Shows a centred loading dialog with changeable message text, wrapping a BaseDialog built once in
 * the constructor. The cancelAble flag decides whether back presses and outside touches close it.
 * The back key is consumed either way, so a non-cancelable dialog stays up until dismiss() is
 * called. show() and dismiss() check the showing state, so repeating either call does nothing.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.ixlefen.authorapp.R;

public class WaitingDialog {
    BaseDialog mDialog;
    View mContentView;
    TextView mMessage;

    private boolean mCancelAble;

    public WaitingDialog(Context context, boolean cancelAble) {
        // Must be set before init, because init reads it to configure cancelation and the key
        // listener.
        this.mCancelAble = cancelAble;
        init(context, R.style.waitingDialog);
    }

    private void init(Context cx, @StyleRes int theme) {
        mDialog = new BaseDialog(cx, theme);
        // 获取布局
        mContentView = View.inflate(cx, R.layout.login_loading_dialog, null);
        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams WindowAttributes = mDialog.getWindow().getAttributes();
            // The AND keeps only the bit in this mask from the window's existing flags and clears
            // every other flag.
            WindowAttributes.flags &= 0x00000002;
            WindowAttributes.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(WindowAttributes);
        }

        mDialog.setContentView(mContentView);
        mDialog.setCancelable(mCancelAble);
        mDialog.setCanceledOnTouchOutside(mCancelAble);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is always consumed by returning true, so default dialog handling never
                // runs; the dialog closes only when cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mCancelAble) {
                        mDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setMessage(String message) {
        if (message != null) {
            // The message view is looked up on the first non-null message and reused afterwards; a
            // null message leaves the text unchanged.
            if (mMessage == null) {
                mMessage = (TextView) mContentView.findViewById(R.id.login_loading_msg);
            }
            mMessage.setText(message);
        }
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        boolean result = false;
        if (mDialog != null) {
            result = mDialog.isShowing();
        }
        return result;
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
