/*
 * Closes the held dialog when the close icon is clicked. Dismissing does nothing while no dialog
 * is held.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.view.View;

import butterknife.OnClick;

import com.ixlefen.authorapp.R;

public class NovelManageDialog {
    
    
    private Dialog dialog;
    
    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        dismissDialog();
    }
    
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
