/*
 * Binds the edit-sentence activity's toolbar, content editor, count label and role list from the
 * given view into the activity's fields. The constructor must run on the UI thread, and unbind
 * nulls the same fields again.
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

public class EditDialogChapterSentenceActivity_ViewBinding implements Unbinder {
  private EditDialogChapterSentenceActivity target;

  @UiThread
  public EditDialogChapterSentenceActivity_ViewBinding(EditDialogChapterSentenceActivity target,
      View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of a different class, fails here with the
    // quoted field name in the message, so the layout ids and field types must stay in step.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", ClipboardListenerEditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.dialogNovelRoleList = Utils.findRequiredViewAsType(source, R.id.dialog_novel_role_list, "field 'dialogNovelRoleList'", DialogNovelCharacterList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDialogChapterSentenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind hits the null check above and
    // throws, rather than clearing twice.
    this.target = null;

    target.toolbar = null;
    target.etContent = null;
    target.tvCount = null;
    target.dialogNovelRoleList = null;
  }
}
