/*
 * Binds DialogChapterActivity's views in the ButterKnife style. The constructor looks up each
 * required view in source, casts it, stores it in the matching field of target, and attaches
 * listeners that forward focus changes, title edits and debounced clicks to target's methods.
 * Views that carry listeners are also kept here so unbind can detach them. unbind clears all
 * target fields and listeners and may run only once.
 */
package com.app.activity.write.dialogchapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.app.view.ToolbarForDialogChapter;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.app.view.customview.view.ClipboardListenerEditText;
import com.ixlefen.authorapp.R;

public class DialogChapterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings are already cleared.
   */
  private DialogChapterActivity target;

  /**
   * Each view that receives a listener is kept so unbind can remove that listener.
   */
  private View titleView;

  /**
   * The same watcher instance is kept because removeTextChangedListener needs the exact object
   * that was added.
   */
  private TextWatcher titleTextWatcher;

  private View contentView;

  private View optionView;

  private View insertImageView;

  private View sendView;

  @UiThread
  public DialogChapterActivity_ViewBinding(final DialogChapterActivity target, View source) {
    this.target = target;

    View view;
    // The title field gets a focus listener and a text watcher, both forwarding to the activity.
    view = Utils.findRequiredView(source, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle', method 'onEditTitleFocusChange', and method 'onEditTextInputChanged'");
    target.etDialogChapterTitle = Utils.castView(view, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle'", EditText.class);
    titleView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onEditTitleFocusChange(v, hasFocus);
      }
    });
    // Only afterTextChanged forwards anything, passing the final Editable; the other two callbacks
    // are empty.
    titleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEditTextInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);
    target.tvDialogVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_volume_title, "field 'tvDialogVolumeTitle'", TextView.class);
    target.tvDialogChapterType = Utils.findRequiredViewAsType(source, R.id.tv_dialog_chapter_type, "field 'tvDialogChapterType'", TextView.class);
    target.llSelectDialogVolume = Utils.findRequiredViewAsType(source, R.id.ll_select_dialog_volume, "field 'llSelectDialogVolume'", LinearLayout.class);
    target.recyclerViewDialogChapter = Utils.findRequiredViewAsType(source, R.id.recyclerView_dialog_chapter, "field 'recyclerViewDialogChapter'", RecyclerView.class);
    // Focus changes in the content field go to the same onEditTitleFocusChange as the title, so
    // that method must tell the two fields apart by its View argument.
    view = Utils.findRequiredView(source, R.id.et_dialog_content, "field 'etDialogContent' and method 'onEditTitleFocusChange'");
    target.etDialogContent = Utils.castView(view, R.id.et_dialog_content, "field 'etDialogContent'", ClipboardListenerEditText.class);
    contentView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onEditTitleFocusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_option, "field 'ivOption' and method 'onViewClicked'");
    target.ivOption = Utils.castView(view, R.id.iv_option, "field 'ivOption'", ImageView.class);
    optionView = view;
    // The option, insert-image and send views all share onViewClicked; the debouncing listener
    // drops a click that arrives too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_insert_image, "field 'tvInsertImage' and method 'onViewClicked'");
    target.tvInsertImage = Utils.castView(view, R.id.tv_insert_image, "field 'tvInsertImage'", TextView.class);
    insertImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The insert-video view is only bound to its field, with no listener.
    target.tvInsertVideo = Utils.findRequiredViewAsType(source, R.id.tv_insert_video, "field 'tvInsertVideo'", TextView.class);
    target.panelContent = Utils.findRequiredViewAsType(source, R.id.panel_content, "field 'panelContent'", LinearLayout.class);
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarForDialogChapter.class);
    target.mCharacterList = Utils.findRequiredViewAsType(source, R.id.character_list, "field 'mCharacterList'", DialogNovelCharacterList.class);
    target.tvSentenceCount = Utils.findRequiredViewAsType(source, R.id.tv_sentence_count, "field 'tvSentenceCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend' and method 'onViewClicked'");
    target.tvDialogChapterSend = Utils.castView(view, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llDialogUnderBar = Utils.findRequiredViewAsType(source, R.id.ll_dialog_under_bar, "field 'llDialogUnderBar'", LinearLayout.class);
    target.nslDialogChapter = Utils.findRequiredViewAsType(source, R.id.nsl_dialog_chapter, "field 'nslDialogChapter'", NestedScrollView.class);
    target.llDialog = Utils.findRequiredViewAsType(source, R.id.ll_dialog, "field 'llDialog'", KPSwitchRootLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChapterActivity target = this.target;
    // A second call throws IllegalStateException because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field of the activity is cleared, including those bound without listeners.
    target.etDialogChapterTitle = null;
    target.tvDialogVolumeTitle = null;
    target.tvDialogChapterType = null;
    target.llSelectDialogVolume = null;
    target.recyclerViewDialogChapter = null;
    target.etDialogContent = null;
    target.ivOption = null;
    target.tvInsertImage = null;
    target.tvInsertVideo = null;
    target.panelContent = null;
    target.panelRoot = null;
    target.toolbar = null;
    target.mCharacterList = null;
    target.tvSentenceCount = null;
    target.tvDialogChapterSend = null;
    target.llDialogUnderBar = null;
    target.nslDialogChapter = null;
    target.llDialog = null;

    // The title view has both listeners removed, and the watcher reference is dropped with it.
    titleView.setOnFocusChangeListener(null);
    ((TextView) titleView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleView = null;
    contentView.setOnFocusChangeListener(null);
    contentView = null;
    // The three click views lose their listeners before their references are cleared.
    optionView.setOnClickListener(null);
    optionView = null;
    insertImageView.setOnClickListener(null);
    insertImageView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
