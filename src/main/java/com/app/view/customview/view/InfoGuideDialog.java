/*
 * Shows the guide text in a padded white box with black text. When the given text is null or empty
 * it falls back to a string resource. Tapping the text closes the dialog, and every dismissal
 * writes the HAS_SHOW_INFO_GUIDE flag to the "PERSISTENT_DATA" preferences.
 */
package com.app.view.customview.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.commponent.PerManager;
import com.app.utils.DensityUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

/**
 * First-visit guide to the Me tab's nickname and author tabs; once closed it is not shown again.
 */
public class InfoGuideDialog extends Dialog {
    public InfoGuideDialog(Context context, String text) {
        super(context, R.style.MyDialog2);
        TextView tip = new TextView(context);
        // Padding of 16 dp on every side.
        int padding = DensityUtils2.dp2px(context, 16);
        tip.setPadding(padding, padding, padding, padding);
        tip.setBackgroundColor(context.getResources().getColor(R.color.white));
        tip.setTextColor(context.getResources().getColor(R.color.black));
        tip.setText(TextUtils.isEmpty(text) ? context.getString(R.string.me_info_guide) : text);
        tip.setOnClickListener(v -> dismiss());
        setContentView(tip);
        // The flag is written in the dismiss listener rather than in the click, so closing by back
        // or by cancel also marks the guide as seen.
        setOnDismissListener(dialog -> PreferenceUtils.putPreference("PERSISTENT_DATA",
                PerManager.Key.HAS_SHOW_INFO_GUIDE.toString(), true));
    }
}
