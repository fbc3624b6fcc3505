/*
 * Binds the preview screen's toolbar, list, prompt text and prompt area into its fields. Clicks on
 * the prompt area go to onViewClicked through a debouncing listener, which drops rapid repeated
 * clicks. unbind may be called once: it clears the fields and detaches the click listener, and any
 * further call throws.
 */
package com.app.activity.write.dialogchapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class PreviewDialogChapterActivity_ViewBinding implements Unbinder {
  private PreviewDialogChapterActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after the target's fields have
   * been nulled.
   */
  private View rlPromptView;

  @UiThread
  public PreviewDialogChapterActivity_ViewBinding(final PreviewDialogChapterActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.recyclerViewDialogChapter = Utils.findRequiredViewAsType(source, R.id.recyclerView_dialog_chapter, "field 'recyclerViewDialogChapter'", RecyclerView.class);
    target.llPrompt = Utils.findRequiredViewAsType(source, R.id.ll_prompt, "field 'llPrompt'", LinearLayout.class);
    // Looked up untyped first so the same view can also receive the click listener; the failure
    // message names both the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.rl_prompt, "field 'rlPrompt' and method 'onViewClicked'");
    target.rlPrompt = Utils.castView(view, R.id.rl_prompt, "field 'rlPrompt'", RelativeLayout.class);
    rlPromptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewDialogChapterActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.recyclerViewDialogChapter = null;
    target.llPrompt = null;
    target.rlPrompt = null;

    rlPromptView.setOnClickListener(null);
    rlPromptView = null;
  }
}
