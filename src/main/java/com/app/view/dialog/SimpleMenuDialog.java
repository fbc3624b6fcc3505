/*
 * A menu dialog with delete and cancel text views that SimpleMenuDialog_ViewBinding fills in.
 * show() pins the window to the bottom-left before it displays.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlefen.authorapp.R;

public class SimpleMenuDialog extends Dialog {
    
    @BindView(R.id.delete)
    TextView delete;
    
    @BindView(R.id.cancel)
    TextView cancel;
    
    @Override
    public void show() {
        try {
            Window w = getWindow();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height.
            // Zero offsets and a fully transparent background leave only the layout visible.
            w.setLayout(-1, -2);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.x = 0;
            lp.y = 0;
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected SimpleMenuDialog(Context context) {
        super(context);
    }
    
    
}
