package com.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

/**
 * The menu that drops from a toolbar's title: one entry that creates (e.g. a plain work instead
 * of a dialog novel) and one that cancels.
 */
public class ToolbarPopup {

    private final Context context;
    private final PopupWindow window;
    private final View content;

    public ToolbarPopup(Context context) {
        this.context = context;
        content = LayoutInflater.from(context).inflate(R.layout.popup_toolbar, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Whether a touch outside the menu closes it. */
    public void setOutsideDismissEnabled(boolean enabled) {
        window.setOutsideTouchable(enabled);
        window.setFocusable(enabled);
    }

    public void setShadowEnabled(boolean enabled) {
        window.setElevation(enabled ? DensityUtils.dp2px(context, 4) : 0);
    }

    public void setOnCreateClickListener(View.OnClickListener listener) {
        content.findViewById(R.id.tv_popup_create).setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        content.findViewById(R.id.tv_popup_cancel).setOnClickListener(listener);
    }

    /** Shows the menu below the anchor. */
    public void showAt(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
