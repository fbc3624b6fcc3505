/*
 * Builds an action menu as a fluent chain. Each add call appends one preset option to a single
 * SelectOptionDialog created with the builder, and show() displays that dialog. An option carries
 * an icon, a label, a text colour, an empty string argument and the caller's listener. Callers
 * chain create(context), any of the add methods, then show().
 */
package com.app.view;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.app.view.customview.view.SelectOptionDialog;
import com.ixlefen.authorapp.R;

public class ActionMenu {
    public static ActionMenuBuilder create(Context context) {
        return new ActionMenuBuilder(context);
    }

    public static class ActionMenuBuilder {
        private SelectOptionDialog dialog;
        Context context;

        public ActionMenuBuilder(Context context) {
            dialog = new SelectOptionDialog(context);
            this.context = context;
        }

        /**
         * Each add method returns the builder itself so calls can be chained; only the delete
         * option uses the red colour, the others use gray_6.
         */
        public ActionMenuBuilder addForward(SelectOptionDialog.OnOptionSelectedListener listener) {
            dialog.addOption(dialog.createOption(R.drawable.ic_forward, context.getString(R.string.delete_forward),
                    ContextCompat.getColor(context, R.color.gray_6), "", listener));
            return this;
        }

        public ActionMenuBuilder addDelete(SelectOptionDialog.OnOptionSelectedListener listener) {
            dialog.addOption(dialog.createOption(R.drawable.ic_delete_vert, context.getString(R.string.delete),
                    ContextCompat.getColor(context, com.zhihu.matisse.R.color.global_red), "", listener));
            return this;
        }

        public ActionMenuBuilder addWarning(SelectOptionDialog.OnOptionSelectedListener listener) {
            dialog.addOption(dialog.createOption(R.drawable.ic_warning, context.getString(R.string.upload_warn),
                    ContextCompat.getColor(context, R.color.gray_6), "", listener));
            return this;
        }



        public void show() {
            // The context is cast to Activity, so show() needs an Activity context; nothing is
            // shown once that activity is finishing.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }
}
