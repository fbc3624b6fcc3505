/*
 * Shows a loading overlay in a popup that is sized and placed to cover a given view exactly.
 * show() waits on a background thread until the activity has window focus. It then styles, sizes
 * and places the popup on the main thread. The active flag, set by show() and cleared by
 * dismiss(), is checked after the wait. A dismiss that arrives while the wait is still running
 * therefore stops the popup from appearing.
 */
package com.app.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixlefen.authorapp.R;

public class LoadingPopupWindow {

    private Activity activity;
    private View contentView;
    private PopupWindow popupWindow;
    private boolean active = true;

    public LoadingPopupWindow(Activity activity) {
        this.activity = activity;

        contentView = activity.getLayoutInflater().inflate(
                R.layout.activity_loading, null);
        // The WRAP_CONTENT size is only a start; show() resets width and height to the target
        // view's.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CircleProgressBar circleProgressBar = (CircleProgressBar) contentView.findViewById(com.ixlefen.allavo.R.id.progressBar);
    }

    /**
     * Any exception thrown while dismissing is swallowed.
     */
    public synchronized void dismiss() {
        active = false;
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (final Exception e) {
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public synchronized void show(final View view, final boolean opaque) {
        active = true;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // 等待 Activity 获得窗口焦点后再显示
                while (!activity.hasWindowFocus()) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                    }
                }
                return "";
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!active) {
                    return;
                }

                // When opaque is true the popup background is the transparency colour, otherwise
                // plain white; in both branches the inner content view gets 0x00FFFFFF, whose zero
                // alpha makes it fully transparent.
                if (opaque) {
                    Drawable background = activity.getBaseContext().getResources().getDrawable(com.zhihu.matisse.R.color.transparency);
                    popupWindow.setBackgroundDrawable(background);
                    try {
                        popupWindow.getContentView().findViewById(R.id.ll_loading_view_content).setBackgroundColor(0x00FFFFFF);

                    } catch (Exception e) {
                    }
                } else {

                    Drawable background = activity.getBaseContext().getResources().getDrawable(
                            android.R.color.white);
                    popupWindow.setBackgroundDrawable(background);
                    try {
                        popupWindow.getContentView().findViewById(R.id.ll_loading_view_content).setBackgroundColor(0x00FFFFFF);
                    } catch (Exception e) {
                    }
                }
                // Not focusable, so the popup does not take key focus from the activity.
                popupWindow.setFocusable(false);
                int[] location = new int[2];
                // location receives the view's screen x and y, used below as the popup's top-left
                // corner with NO_GRAVITY.
                view.getLocationOnScreen(location);

                popupWindow.setWidth(view.getWidth());
                popupWindow.setHeight(view.getHeight());

                try {
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
                } catch (Exception e) {
                }
            }
        }.execute();
    }

}
