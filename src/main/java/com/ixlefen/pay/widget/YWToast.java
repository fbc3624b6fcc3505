/*
 * Shows toasts with custom layouts, optionally with a success or failure icon, at the bottom, in
 * the centre or at the bottom with a margin set by the caller. Each Show overload resolves its
 * message and falls through to one of two full overloads, which use needShow to check that a named
 * activity is on top and then build a fresh YWToast holding the text, duration and icon type.
 * showQDToast posts the rest to the main thread, where initQDToast reuses one Toast per
 * application Context, gives it a newly inflated view and sets its gravity and duration before
 * showing it. Static fields carry state between calls: the last message, the bottom margin and the
 * default y offset.
 */
package com.ixlefen.pay.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.pay.R;

import java.util.HashMap;
import java.util.List;

//自定义布局和位置的Toast
public class YWToast {

    /**
     * Holds one Toast keyed by the application Context, reused on each show so a new message
     * replaces the previous one. Entries are never removed.
     */
    public static HashMap<Context, Toast> toastList = new HashMap<Context, Toast>();
    /**
     * These equal the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG, since the duration is
     * passed straight to Toast.setDuration.
     */
    public final static int LENGTH_SHORT = 0;
    public final static int LENGTH_LONG = 1;
    /**
     * Every icon toast uses this duration in place of a choice by the caller.
     */
    private final static int LENGTH_PIC = 3000;// 展示带有图片内容的Toast

    private Context context;
    private int qdToastDuration;
    private String qdToastText;
    private View toastLayout;
    /**
     * Static, so a margin set by one call stays in force for every later position-3 toast until it
     * is replaced; it is read only when the posted runnable runs.
     */
    private static int marginBottom = 0;

    private int onSuccess = -1;//-1 无图，0 失败图，1 成功图

    //	Toast提示类型：默认（无图片）
    private static final int TYPE_DEFAULT = -1;
    //	Toast提示类型：失败
    private static final int TYPE_WHITE_FAIL_PIC = 0;
    //	Toast提示类型：成功
    private static final int TYPE_WHITE_SUCCESS_PIC = 1;

    /**
     * POSITION_THEME_DEFAULT and POSITION_THEME_BOTTOM share the value 0, so overloads that take
     * no position show at the bottom with the default y offset.
     */
    private static final int POSITION_THEME_DEFAULT = 0;
    public static final int POSITION_THEME_CENTER = 1;
    public static final int POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM = 3;

    public static final int POSITION_THEME_BOTTOM = 0;

    private static long timeFirstClick = 0;
    private static String oldMsg = null;
    /**
     * Stays -1 until the first Toast is created, then holds the y offset that Toast had by
     * default.
     */
    private static int toastDefultYoffset = -1;

    private YWToast(Context context) {
        this.context = context;
    }

    /**
     * @param context
     * @param resId
     * @param duration
     */
    public static void Show(Context context, int resId, int duration) {
        Show(context, context.getString(resId), duration, null, POSITION_THEME_DEFAULT);

    }

    /**
     * @param context
     * @param message
     * @param duration
     */
    public static void Show(Context context, String message, int duration) {
        Show(context, message, duration, null, POSITION_THEME_DEFAULT);
    }

    /**
     * Stores the shared margin and then shows at position 3; for example, _marginBottom 200 places
     * the toast 200 px above the bottom edge.
     */
    public static void Show(Context context, String message, int duration, int _marginBottom) {
        marginBottom = _marginBottom;
        Show(context, message, duration, null, POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM);
    }

    /**
     * @param context
     * @param resId
     * @param duration
     * @param activityClassName
     */
    public static void Show(Context context, int resId, int duration, String activityClassName) {
        Show(context, context.getString(resId), duration, activityClassName, POSITION_THEME_DEFAULT);
    }

    /**
     * @param context
     * @param message
     * @param duration
     * @param activityClassName
     */
    public static void Show(Context context, String message, int duration, String activityClassName) {
        Show(context, message, duration, activityClassName, POSITION_THEME_DEFAULT);
    }

    /**
     * @param context
     * @param message
     * @param duration
     * @param activityClassName
     * @param position          0 底部位置，1 居中位置
     */
    public static void Show(Context context, String message, int duration, String activityClassName,
                            int position) {
        // A non-empty activityClassName filters the call; a null or empty one always shows.
        if (!needShow(context, activityClassName)) {
            return;
        }
        makeText(context, message, duration).showQDToast(position);
    }

    /***
     * 带图片的Toast
     *
     * @param context
     * @param resId
     * @param onSuccess true成功的打勾图片false打叉图片
     */
    public static void Show(Context context, int resId, boolean onSuccess) {
        Show(context, context.getString(resId), onSuccess, null, POSITION_THEME_DEFAULT);
    }

    /**
     * 带图片的Toast
     *
     * @param context
     * @param resId
     * @param onSuccess         true成功的打勾图片false打叉图片
     * @param activityClassName 上下文当前的对应activity全名字符串
     */
    public static void Show(Context context, int resId, boolean onSuccess, String activityClassName) {
        Show(context, context.getString(resId), onSuccess, activityClassName, POSITION_THEME_DEFAULT);
    }

    /***
     * 带图片的Toast
     *
     * @param context
     * @param message
     * @param onSuccess true成功的打勾图片false打叉图片
     */
    public static void Show(Context context, String message, boolean onSuccess) {
        Show(context, message, onSuccess, null, POSITION_THEME_DEFAULT);
    }

    /**
     * 带图片的Toast
     *
     * @param context
     * @param message
     * @param onSuccess         true成功的打勾图片false打叉图片
     * @param activityClassName 上下文当前的对应activity全名字符串
     */
    public static void Show(Context context, String message, boolean onSuccess, String activityClassName) {
        Show(context, message, onSuccess, activityClassName, POSITION_THEME_DEFAULT);
    }

    /**
     * 带图片的Toast
     *
     * @param context
     * @param message
     * @param onSuccess         true成功的打勾图片false打叉图片
     * @param activityClassName 上下文当前的对应activity全名字符串
     * @param position          0 底部位置，1 居中位置
     */
    public static void Show(Context context, String message, boolean onSuccess, String activityClassName,
                            int position) {
        if (!needShow(context, activityClassName)) {
            return;
        }
        // The boolean only picks the icon, and the caller has no duration choice because
        // LENGTH_PIC is always used.
        makeText(context, message, LENGTH_PIC, onSuccess ? TYPE_WHITE_SUCCESS_PIC : TYPE_WHITE_FAIL_PIC).showQDToast(position);
    }

    /*带图片的Toast*/
    private static YWToast makeText(Context context, String message, int duration, int onSuccess) {
        // Each call builds a new instance, so instance fields such as toastLayout start out null
        // every time.
        YWToast result = new YWToast(context);

        result.qdToastText = message;
        result.qdToastDuration = duration;
        result.onSuccess = onSuccess;

        return result;
    }

    private static YWToast makeText(Context context, String message, int duration) {
        return makeText(context, message, duration, TYPE_DEFAULT);
    }

    /**
     * 判断当前是否需要显示提示消息，仅当栈顶页面为指定页面时显示
     *
     * @param context
     * @param activityClassName 需要显示的页面（的绝对路径字符串）, 为空时候默认要直接显示
     * @return
     */
    @SuppressWarnings("deprecation")
    private static Boolean needShow(Context context, String activityClassName) {
        if (TextUtils.isEmpty(activityClassName)) {
            return true;
        }
        // Reads only the top task and compares the class name of its top activity with the given
        // full name; for example, "com.example.PayActivity" matches only while that class is on
        // top. An empty task list or a different name suppresses the toast.
        ActivityManager manager = (ActivityManager) context.getSystemService((Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            ComponentName componentName = runningTaskInfo.get(0).topActivity;
            String currentClassName = componentName.getClassName();
            if (activityClassName.equals(currentClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param position 0 底部位置，1 居中位置
     */
    private void showQDToast(final int position) {
        // All work on the Toast runs on the main looper, so Show can be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {
                // Every branch calls initQDToast and leaves oldMsg holding the message being
                // shown, so a message identical to the last one is still shown.
                if (TextUtils.isEmpty(oldMsg)) {
                    oldMsg = qdToastText;
                    initQDToast(position);
                } else {
                    if (TextUtils.equals(qdToastText, oldMsg)) {
                        initQDToast(position);
                    } else {
                        oldMsg = qdToastText;
                        initQDToast(position);
                    }
                }
            }
        });
    }

    /**
     * @param position 0 底部位置，1 居中位置，3 底部带下边距位置
     */
    @SuppressWarnings("deprecation")
    private void initQDToast(int position) {
        if (context == null) {
            return;
        }

        // The first Toast created for the application Context also records the default y offset
        // that bottom positioning uses later.
        Context appContext = context.getApplicationContext();
        // The key is the application Context, so every caller Context in one app maps to the same
        // cached Toast.
        Toast toast = toastList.get(appContext);
        if (null == toast) {
            toast = new Toast(appContext);
            toastList.put(appContext, toast);
            toastDefultYoffset = toast.getYOffset();
        }
        // A fresh view is set on every show, but gravity set by an earlier call stays on the
        // cached Toast; a position other than 0, 1 or 3 sets no gravity and so keeps the previous
        // one.
        initView(position);
        toast.setView(toastLayout);
        if (position == POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM) {
            toast.setGravity(Gravity.BOTTOM, 0, marginBottom);
        }

        if (position == POSITION_THEME_BOTTOM) {
            toast.setGravity(Gravity.BOTTOM, 0, toastDefultYoffset);
        }
        if (position == POSITION_THEME_CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // For icon toasts this value is LENGTH_PIC rather than one of the two length constants.
        toast.setDuration(qdToastDuration);
        timeFirstClick = System.currentTimeMillis();
        toast.show();

    }

    /**
     * @param position 0、3 底部布局，其他 居中布局
     */
    private void initView(int position) {
        // Centre and other positions inflate yw_pay_toast_layout and give it a background.
        // Positions 0 and 3 use yw_pay_toast_bottom_layout, and because each show is a new
        // instance, the null check always finds toastLayout null and inflates the layout again.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (position != POSITION_THEME_BOTTOM && position != POSITION_THEME_BOTTOM_WITH_MARGIN_BOTTOM) {
            toastLayout = inflater.inflate(R.layout.yw_pay_toast_layout, null);
            // With empty text the inflated layout is shown as it is, with no background, icon or
            // text set.
            if (TextUtils.isEmpty(qdToastText)) {
                return;
            }

            toastLayout.setBackgroundResource(R.drawable.ywpay_toast_bg);
        } else {
            if (toastLayout == null) {
                toastLayout = inflater.inflate(R.layout.yw_pay_toast_bottom_layout, null);
            }
            if (TextUtils.isEmpty(qdToastText)) {
                return;
            }
        }

        ImageView img = (ImageView) toastLayout.findViewById(R.id.qdtoast_img);
        // TYPE_DEFAULT (-1) hides the icon; 1 and 0 show the success or failure image.
        switch (onSuccess) {
            case TYPE_WHITE_SUCCESS_PIC:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ywpay_toast_sucess);
                break;
            case TYPE_WHITE_FAIL_PIC:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ywpay_toast_failure);
                break;
            default:
                img.setVisibility(View.GONE);
                break;
        }
        // Both layouts must contain the views qdtoast_img and qdtoast_text.
        TextView text = (TextView) toastLayout.findViewById(R.id.qdtoast_text);
        text.setText(qdToastText);
    }

}
