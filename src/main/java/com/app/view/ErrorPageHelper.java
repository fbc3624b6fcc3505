package com.app.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

/**
 * The error page of a web screen whose page failed to load: it takes the page's place, and its
 * retry button sends a message to the screen's handler, which decides whether to load again.
 */
public class ErrorPageHelper {

    private final Activity activity;
    private final Handler retryHandler;
    private DefaultEmptyView errorPage;
    private View content;

    public ErrorPageHelper(Activity activity, Handler retryHandler) {
        this.activity = activity;
        this.retryHandler = retryHandler;
    }

    /** Shows the error page in the place of content, which is hidden until hide(). */
    public void show(View content) {
        ViewGroup parent = (ViewGroup) content.getParent();
        if (errorPage == null) {
            errorPage = new DefaultEmptyView(activity, null);
            errorPage.setMsg(activity.getString(R.string.warning_network_unavailable));
            errorPage.setErrorButtonText(activity.getString(R.string.error_page_reload));
            errorPage.setErrorClickListener(v -> retryHandler.sendEmptyMessage(0));
        }
        if (errorPage.getParent() == null && parent != null) {
            parent.addView(errorPage, parent.indexOfChild(content), content.getLayoutParams());
        }
        this.content = content;
        content.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    /** Takes the error page away and shows the page again. */
    public void hide() {
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }
}
