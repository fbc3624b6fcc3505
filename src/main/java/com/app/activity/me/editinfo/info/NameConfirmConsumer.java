/*
 * After the server accepts a proposed pen name, this consumer shows a confirmation dialog naming
 * it and the day limit taken from the activity. Any success emission opens the dialog, whatever
 * the ApiResult holds. Confirming hands control to NameConfirmListener, and cancelling only closes
 * the dialog.
 */
package com.app.activity.me.editinfo.info;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.network.ApiResult;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;

class NameConfirmConsumer implements Consumer<ApiResult> {
    /**
     * Kept package-visible so NameConfirmListener can reach updateAuthorName.
     */
    final EditNickNameActivity activity;
    /**
     * The name that was checked; it is the one submitted on confirmation, not a fresh read of the
     * edit field.
     */
    final String name;

    NameConfirmConsumer(EditNickNameActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void accept(ApiResult apiResult) throws Exception {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity.context);
        // For example, with name "A" and limitDays 60, the message asks whether to change the name
        // to "A" and says it cannot be changed for 60 days.
        String text = "确定要修改笔名为\"" + name + "\"？修改后" + activity.limitDays + "天将无法修改";
        builder.content(text);
        builder.contentColor(activity.context.getResources().getColor(R.color.gray_6));
        builder.positiveText("确定");
        builder.negativeText("再想想");
        builder.onPositive(new NameConfirmListener(this));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
