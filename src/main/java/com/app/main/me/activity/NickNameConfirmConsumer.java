/*
 * Handles a successful submitAuthorName result by showing a confirmation dialog with the new
 * nickname and the activity's day limit. Its positive button (ConfirmDialogListener) calls
 * updateAuthorName, and its negative button (CancelDialogListener) only dismisses the dialog. Both
 * listeners get this consumer to reach the activity and name.
 */
package com.app.main.me.activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;

import com.app.network.ApiResult;

/**
 * 确认修改笔名
 */
class NickNameConfirmConsumer implements Consumer<ApiResult> {
    final EditNickNameActivity activity;
    final String nickName;

    NickNameConfirmConsumer(EditNickNameActivity activity, String nickName) {
        this.activity = activity;
        this.nickName = nickName;
    }

    @Override
    public void accept(ApiResult apiResponse) throws Exception {
        // No dialog is shown once the activity is finishing. Any runtime failure while building or
        // showing the dialog is ignored.
        if (!activity.isFinishing()) {
            try {
                // The message embeds the nickname in quotes and limitDays. For example, with 60 it
                // says the name cannot be changed again for 60 days.
                new MaterialDialog.Builder(activity.context)
                        .content("确定要修改笔名为\"" + nickName + "\"？修改后" + activity.limitDays + "天将无法修改")
                        .contentColor(activity.context.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                        .positiveColor(activity.context.getResources().getColor(R.color.brand_1_1))
                        .positiveText("确定")
                        .negativeText("再想想")
                        .onPositive(new ConfirmDialogListener(this))
                        .onNegative(new CancelDialogListener(this))
                        .show();
            } catch (RuntimeException e) {
                // ignore failures while showing the dialog
            }
        }

    }
}
