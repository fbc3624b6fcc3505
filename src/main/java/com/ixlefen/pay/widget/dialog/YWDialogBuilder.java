/*
 * Builds and shows a YWAlertDialog around one layout inflated per builder instance. initView
 * inflates the layout and keeps references to its background container and its bottom button row.
 * The constructor then hands that same view to the dialog, so any text, button or visibility
 * change made through the builder edits the view the dialog will display. Window settings such as
 * gravity, width, transparency and animation are forwarded to the dialog and take effect in its
 * show(). Each showAtCenter variant fixes those settings and then shows the dialog. Button clicks
 * run the caller's listener and then usually dismiss the dialog.
 */
package com.ixlefen.pay.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.utils.LogUtil;

/**
 * AlertDialog封装类，修改样式使用
 */
public class YWDialogBuilder {

    protected Context mContext;
    /**
     * Created in either constructor and never reassigned in this class, so the null checks in some
     * setters never fail for a constructed builder.
     */
    public YWAlertDialog mDialog;
    protected View contentView;

    private View mBottomButtonView;
    private View mBgView;

    public static final int BACKGROUND_STYLE_RECTANGLE = 0;
    public static final int BACKGROUND_STYLE_RECTANGLE_RADIUS = 1;
    /**
     * Read only inside showAtCenter(), and showAtCenter(int). Both set it to RECTANGLE_RADIUS just
     * before checking it, so the rounded background is always applied there.
     */
    private int mBackGroundStyle = BACKGROUND_STYLE_RECTANGLE;
    public boolean transparent = false;
    /**
     * When true, a positive-button click does not dismiss the dialog, while negative clicks still
     * do.
     */
    private boolean forcedShown = false;  //强制打开 点击肯定按钮也不会隐藏

    /**
     * @param context activity
     */
    public YWDialogBuilder(Context context) {
        // initView must run first because it creates contentView, which the dialog receives and
        // later sets as its window content.
        initView(context);
        mDialog = new YWAlertDialog(context, contentView);
    }

    /**
     * @param context activity
     * @param theme   style
     */
    public YWDialogBuilder(Context context, int theme) {
        initView(context);
        mDialog = new YWAlertDialog(context, theme, contentView);
    }

    /**
     * This overload always dismisses the dialog after the listener runs, subject to the
     * forcedShown rule.
     */
    private void initClickListener(View clickView, final DialogInterface.OnClickListener btnClickListener, final int which) {
        initClickListener(clickView, btnClickListener, which, true);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated with a null parent, so layout parameters on the layout's root
        // element are not applied.
        contentView = LayoutInflater.from(context).inflate(R.layout.yw_pay_alertdialog, null);

        // These views are looked up once here. Button setters show mBottomButtonView, and the
        // centered show paths restyle mBgView.
        mBgView = contentView.findViewById(R.id.lin);
        mBottomButtonView = contentView.findViewById(R.id.sureOrNeutralLayout);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 300 dp at density
        // 2.75 gives 825.0 + 0.5 = 825.5, which becomes 825.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 退出对话框
     */
    public void dismiss() {
        if (mDialog != null) {
            // Dismissing only while showing avoids calling dismiss on a dialog that was never
            // shown or is already closed, and any failure is logged.
            if (mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
        }
    }

    public void forceDialogShown(boolean forcedShown) {
        this.forcedShown = forcedShown;
    }

    public View getCommonView() {
        // The constructor always sets contentView, so this branch runs only if it was later set to
        // null. A view inflated here would not be the one held by mDialog.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.yw_pay_alertdialog, null);
        }
        return contentView;
    }

    public TextView getMessageTextView() {
        return (TextView) contentView.findViewById(R.id.desc);
    }

    /**
     * 是否正在显示
     *
     * @return 是否正在显示
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * @return empty builder
     */
    public YWDialogBuilder create() {
        return this;
    }

    /**
     * 设置能否取消
     *
     * @param isCancel true / false
     * @return builder
     */
    public YWDialogBuilder setCancelable(boolean isCancel) {
        mDialog.setCancelable(isCancel);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * 设置重力倾向
     *
     * @param gravity gravity
     */
    public void setGravity(int gravity) {
        if (mDialog != null) {
            mDialog.setGravity(gravity);
        }
    }

    public YWDialogBuilder setIcon(int drawableId) {
        // 无效
        return this;
    }

    public YWDialogBuilder setIcon(Drawable icon) {
        // 无效
        return this;
    }

    /**
     * 设置显示消息
     *
     * @param message 消息内容
     * @return builder
     */
    public YWDialogBuilder setMessage(CharSequence message) {
        // A null or empty message leaves the desc view unchanged, so it keeps whatever visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(message)) {
            TextView tv = (TextView) contentView.findViewById(R.id.desc);
            if (tv != null) {
                // The scrolling movement method lets a message longer than the view's height
                // scroll inside the TextView.
                tv.setMovementMethod(new ScrollingMovementMethod());
                tv.setText(message);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * 设置显示消息
     *
     * @param resId 资源id
     * @return builder
     */
    public YWDialogBuilder setMessage(int resId) {
        // Unlike the CharSequence overload, this one always shows the desc view, without checking
        // for an empty value.
        TextView tv = (TextView) contentView.findViewById(R.id.desc);
        if (tv != null) {
            tv.setMovementMethod(new ScrollingMovementMethod());
            tv.setText(resId);
            tv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置负面按钮
     *
     * @param resId    资源id
     * @param listener 监听器
     * @return builder
     */
    public YWDialogBuilder setNegativeButton(int resId, final DialogInterface.OnClickListener listener) {
        TextView canceltv = (TextView) contentView.findViewById(R.id.cancel);
        canceltv.setText(resId);
        canceltv.setVisibility(View.VISIBLE);
        // Showing either button also reveals the shared bottom row, which may still hold the other
        // button hidden.
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(canceltv, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    /**
     * 设置取消监听
     *
     * @param listener 监听器
     * @return builder
     */
    public YWDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * 设置按键监听
     *
     * @param listener 监听器
     * @return builder
     */
    public YWDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mDialog.setOnKeyListener(listener);
        return this;
    }

    /**
     * 设置肯定按钮
     *
     * @param resId    资源id
     * @param listener 监听器
     * @return builder
     */
    public YWDialogBuilder setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
        TextView sure = (TextView) contentView.findViewById(R.id.sure);
        sure.setText(resId);
        sure.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(sure, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    /**
     * 设置肯定按钮背景
     *
     * @param resId   资源id
     * @param txColor 文本颜色
     * @return builder
     */
    public YWDialogBuilder setPositiveButtonBG(int resId, int txColor) {
        TextView tv = (TextView) contentView.findViewById(R.id.sure);
        // Only the colors and the row are changed here, so the sure button itself stays hidden
        // until a setPositiveButton call makes it visible.
        tv.setTextColor(txColor);
        tv.setBackgroundResource(resId);
        mBottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置是否透明
     *
     * @param isTransparent true / false
     */
    public void setTransparent(boolean isTransparent) {
        // The public field only mirrors the choice, and the dialog applies transparency when it is
        // next shown.
        this.transparent = isTransparent;
        if (mDialog != null) {
            mDialog.setDialogBackgroundTransparent(isTransparent);
        }
    }

    public void setWidth(int width) {
        if (mDialog != null) {
            mDialog.setWidth(width);
        }
    }

    /**
     * 设置动画
     *
     * @param resId 资源id
     */
    public void setWindowAnimations(int resId) {
        if (mDialog != null) {
            mDialog.setWindowAnimations(resId);
        }
    }

    public void setmBackGroundStyle(int mBackGroundStyle) {
        this.mBackGroundStyle = mBackGroundStyle;
    }

    /**
     * 展示对话框
     *
     * @return builder
     */
    public YWDialogBuilder showAtCenter() {

        // Both views are cast and read without null checks, so the layout must contain desc, title
        // and topmargin.
        TextView contentTxt = (TextView) contentView.findViewById(R.id.desc);
        TextView title = (TextView) contentView.findViewById(R.id.title);

        // 只有内容没有标签时设置上边距离
        if (contentTxt.getVisibility() == View.VISIBLE
                && title.getVisibility() == View.GONE) {
            // For example, a dialog with setMessage called and a title left GONE shows the top
            // spacer, so the text doesn't touch the top edge.
            contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }

        // These calls only store values in mDialog, and its show() applies them after the window
        // exists.
        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setmBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        // The platform's standard dialog animation replaces the default bottom slide style set in
        // YWAlertDialog.
        setWindowAnimations(android.R.style.Animation_Dialog);

        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            mBgView.setBackgroundResource(R.drawable.ywpay_dialog_background);
        }

        mDialog.show();
        return this;
    }


    /**
     * Takes width in dp. For example, 280 at density 2.0 becomes a window width of 560 px.
     */
    public YWDialogBuilder showAtCenter(int width) {
        TextView contentTxt = (TextView) contentView.findViewById(R.id.desc);
        TextView title = (TextView) contentView.findViewById(R.id.title);

        // 只有内容没有标签时设置上边距离
        if (contentTxt.getVisibility() == View.VISIBLE
                && title.getVisibility() == View.GONE) {
            contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }

        setGravity(Gravity.CENTER);
        setWidth(dip2px(mContext, width));
        setmBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);

        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            mBgView.setBackgroundResource(R.drawable.ywpay_dialog_background);
        }

        mDialog.show();
        return this;
    }

    /**
     * 居中显示对话框，宽度自适应，不修改背景
     *
     * @param isFullDialog 未使用
     * @return builder
     */
    public YWDialogBuilder showAtCenter(boolean isFullDialog) {
        // The flag is ignored. This variant leaves mBackGroundStyle and mBgView's background
        // untouched, so the layout's own background stays.
        TextView contentTxt = (TextView) contentView.findViewById(R.id.desc);
        TextView title = (TextView) contentView.findViewById(R.id.title);

        // 只有内容没有标签时设置上边距离
        if (contentTxt.getVisibility() == View.VISIBLE
                && title.getVisibility() == View.GONE) {
            contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }

        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowAnimations(android.R.style.Animation_Dialog);

        mDialog.show();
        return this;
    }

    public YWDialogBuilder setNegativeButton(CharSequence text,
                                             DialogInterface.OnClickListener listener) {
        TextView canceltv = (TextView) contentView.findViewById(R.id.cancel);
        canceltv.setText(text);
        canceltv.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(canceltv, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public YWDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Defaults to dismissing after the click, the same as the resource-id overload.
        return setPositiveButton(text, listener, true);
    }

    /**
     * Passing dialogDismiss as false keeps the dialog open after the positive click whatever
     * forcedShown is, so the listener must close it when needed.
     */
    public YWDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, boolean dialogDismiss) {
        TextView sure = (TextView) contentView.findViewById(R.id.sure);
        sure.setText(text);
        sure.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(sure, listener, DialogInterface.BUTTON_POSITIVE, dialogDismiss);

        return this;
    }

    public YWDialogBuilder setPositiveButtonBG(Drawable bgDrawable, int txColor) {
        TextView tv = (TextView) contentView.findViewById(R.id.sure);
        tv.setTextColor(txColor);
        tv.setBackgroundDrawable(bgDrawable);
        mBottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Replaces any earlier click listener on the view, so calling a button setter twice keeps only
     * the latest listener.
     */
    private void initClickListener(View clickView, final DialogInterface.OnClickListener btnClickListener, final int which, final boolean closeDialog ) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    // The listener receives mDialog and the BUTTON_* constant, so one listener can
                    // serve both buttons.
                    btnClickListener.onClick(mDialog, which);
                }

                if (closeDialog) {
                    if (mDialog.isShowing()) {
                        // For example, with forcedShown true a positive click leaves the dialog
                        // showing while a negative click dismisses it. With forcedShown false both
                        // clicks dismiss it.
                        if (!forcedShown || which != DialogInterface.BUTTON_POSITIVE) {   // 强制显示模式不能关掉肯定按钮
                            mDialog.dismiss();
                        }

                    }
                }
            }
        });
    }
}
