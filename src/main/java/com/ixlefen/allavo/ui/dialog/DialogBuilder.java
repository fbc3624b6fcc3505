/*
 * Adds nothing to AlertDialog.Builder; titles, buttons and messages come from the inherited
 * setters.
 */
package com.ixlefen.allavo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 登录流程中的提示框
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
