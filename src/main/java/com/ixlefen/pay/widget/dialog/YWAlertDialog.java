/*
 * Shows a dialog whose content is a view supplied at construction, then applies stored window
 * settings to it. The setters only record gravity, width, transparency and animation, and those
 * values reach the window during the next show(). show() returns without showing when the context
 * unwraps to an Activity that is finishing. It sets the content and window attributes only after
 * the dialog is up, and it logs any exception raised on the way instead of throwing it.
 */
package com.ixlefen.pay.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.utils.LogUtil;

/**
 * 自定义弹出框
 */
public class YWAlertDialog extends AlertDialog {
    private View contentView;
    // 默认底部
    private int mGravity = Gravity.BOTTOM;
    /**
     * The default width fills the parent, so a bottom-gravity dialog spans the full screen width
     * unless setWidth changes it.
     */
    private int mWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private boolean isTransparent = false;
    private int animationStyle = R.style.ywpay_dialog_show_anim;

    public YWAlertDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    public YWAlertDialog(Context context, int theme, View contentView) {
        super(context, theme);
        this.contentView = contentView;
    }

    public void setDialogBackgroundTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setWindowAnimations(int resId) {
        this.animationStyle = resId;
    }

    /**
     * show dialog
     */
    public void show() {
        try {
            // The Context may be a wrapper, such as a themed one, so the chain is unwrapped to
            // find the Activity whose finishing state is checked.
            Activity activity = findActivity(getContext());
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
            }

            super.show();
            //要在dialog.show之后，再定位已经弹起的dialog
            getWindow().setContentView(contentView);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = mWidth;
            getWindow().setAttributes(lp);
            getWindow().setGravity(mGravity);
            if (isTransparent) {
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } else {
                // With a null drawable the window keeps no background at all, so only the content
                // view's own background shows.
                getWindow().setBackgroundDrawable(null);
            }
            getWindow().setWindowAnimations(animationStyle);
            // Clearing this flag lets the soft keyboard come up for input fields inside the custom
            // content view.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            // A failure such as a window token error is only logged, so callers can't tell whether
            // the dialog appeared.
            LogUtil.exception(e);
        }
    }

    /**
     * Walks getBaseContext() links until it meets an Activity, and returns null when the chain
     * ends at a non-wrapper such as an application context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
