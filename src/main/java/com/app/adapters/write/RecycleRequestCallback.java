/*
 * Handles the reply to a chapter delete request sent from the published-chapter popup, holding the
 * adapter, popup dialog and chapter that the following dialogs need.
 */
package com.app.adapters.write;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.Chapter;
import com.app.view.DeleteChapterDialog;
import com.ixlefen.authorapp.R;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

final class RecycleRequestCallback extends BaseApi.ResultCallback<ApiResponse> {
    final PublishedChapterAdapter adapter;
    final DeleteChapterDialog dialog;
    final Chapter chapter;

    RecycleRequestCallback(PublishedChapterAdapter adapter, DeleteChapterDialog dialog, Chapter chapter) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.chapter = chapter;
    }

    public void onFail(Exception e) {
        this.adapter.showRecycleConfirm(this.dialog, this.chapter);
    }

    public void onSuccess(ApiResponse response) {
        // Code 3000 first shows the response data as a message with cancel and confirm, and only
        // confirm goes on to the recycle confirmation. Any other code, and a failure, go there
        // directly.
        if (response.getCode() == 3000) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.adapter.activity);
            builder.content((String) response.getData());
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new RecycleConfirmListener(this));
            builder.show();
            return;
        }
        this.adapter.showRecycleConfirm(this.dialog, this.chapter);
    }

}
