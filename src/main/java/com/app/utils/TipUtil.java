package com.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip shown under a view (a button that cannot act yet, and why); a touch outside
 * closes it.
 */
public final class TipUtil {

    private TipUtil() {
    }

    /** x and y shift the tip from the view's lower left corner; -1 leaves it there. */
    public static void show(View anchor, String text, int x, int y) {
        TextView tip = new TextView(anchor.getContext());
        tip.setText(text);
        PopupWindow window = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor, Math.max(x, 0), Math.max(y, 0));
    }
}
