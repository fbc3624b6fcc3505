// Stand-in for the Matisse picker's VideoController (com.zhihu.matisse, a locally modified library
// that no registry serves): the layer over the preview's video that shows its length.
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VideoController extends FrameLayout {

    public VideoController(Context context, String duration) {
        super(context);
        TextView length = new TextView(context);
        length.setTextColor(Color.WHITE);
        length.setShadowLayer(2f, 0f, 0f, Color.BLACK);
        length.setText(duration == null ? "" : duration);
        int margin = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        addView(length, params);
    }
}
