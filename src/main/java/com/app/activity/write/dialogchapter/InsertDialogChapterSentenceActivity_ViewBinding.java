/*
 * Binds four views of an InsertDialogChapterSentenceActivity into its fields by resource id and
 * clears them again on unbind. Each lookup fails at once if the id is missing under the source
 * view or the view has a different type. unbind may run only once, because it nulls the stored
 * target and a second call then throws.
 */
package com.app.activity.write.dialogchapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.ClipboardListenerEditText;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.ixlefen.authorapp.R;

/**
 * 视图生成类
 */
public class InsertDialogChapterSentenceActivity_ViewBinding implements Unbinder {
  private InsertDialogChapterSentenceActivity target;

  @UiThread
  public InsertDialogChapterSentenceActivity_ViewBinding(InsertDialogChapterSentenceActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.etContent = Utils
        .findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", ClipboardListenerEditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.dialogNovelRoleList = Utils
        .findRequiredViewAsType(source, R.id.dialog_novel_role_list, "field 'dialogNovelRoleList'",
            DialogNovelCharacterList.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    InsertDialogChapterSentenceActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target before the fields are reset is what makes a repeated unbind hit the
    // "already cleared" check.
    this.target = null;

    target.toolbar = null;
    target.etContent = null;
    target.tvCount = null;
    target.dialogNovelRoleList = null;
  }
}
