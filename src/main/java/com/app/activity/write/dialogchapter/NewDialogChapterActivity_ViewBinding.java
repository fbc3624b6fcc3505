/*
 * Binds the views of NewDialogChapterActivity's layout to its fields and forwards their events to
 * its methods. The constructor finds each view by id in source, casts it into the matching target
 * field and attaches listeners. Focus changes on the title and content editors go to
 * onEditTitleFocusChange, and finished title edits go to onEditTextInputChanged. Taps on the
 * option, send and insert-image views go to onViewClicked. Views that carry listeners are kept in
 * fields so unbind can detach them after nulling every target field, and unbind works only once.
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

public class NewDialogChapterActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private NewDialogChapterActivity target;

  /**
   * Only views that carry listeners are kept here so unbind can detach them; the other views are
   * just assigned to target fields and need nothing detached.
   */
  private View titleEditView;
  /**
   * Kept so unbind can hand the same instance to removeTextChangedListener, which finds a watcher
   * by identity, not by equality.
   */
  private TextWatcher titleTextWatcher;
  private View contentEditView;
  private View optionView;
  private View sendView;
  private View insertImageView;

  /**
   * Must run on the UI thread with source already holding the inflated layout. Each required
   * lookup throws, naming the field in its message, when the id is missing or the view has another
   * type, so a layout change fails here rather than at first use.
   */
  @UiThread
  public NewDialogChapterActivity_ViewBinding(NewDialogChapterActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarForDialogChapter.class);
    View view;
    // The view is looked up once and then cast, because it serves the field and both of the
    // listeners named in the description string.
    view = Utils.findRequiredView(source, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle', method 'onEditTitleFocusChange', and method 'onEditTextInputChanged'");
    target.etDialogChapterTitle = Utils.castView(view, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle'", EditText.class);
    titleEditView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onEditTitleFocusChange(focusedView, hasFocus);
      }
    });
    // Only afterTextChanged forwards, handing over the finished Editable once per edit; the other
    // two callbacks are left empty.
    titleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onEditTextInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);
    target.tvDialogVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_volume_title, "field 'tvDialogVolumeTitle'", TextView.class);
    target.tvDialogChapterType = Utils.findRequiredViewAsType(source, R.id.tv_dialog_chapter_type, "field 'tvDialogChapterType'", TextView.class);
    target.llSelectDialogVolume = Utils.findRequiredViewAsType(source, R.id.ll_select_dialog_volume, "field 'llSelectDialogVolume'", LinearLayout.class);
    target.recyclerViewDialogChapter = Utils.findRequiredViewAsType(source, R.id.recyclerView_dialog_chapter, "field 'recyclerViewDialogChapter'", RecyclerView.class);
    target.mCharacterList = Utils.findRequiredViewAsType(source, R.id.character_list, "field 'mCharacterList'", DialogNovelCharacterList.class);
    // The content editor reports focus through the same onEditTitleFocusChange as the title, so
    // the target must tell the two apart by the view argument.
    view = Utils.findRequiredView(source, R.id.et_dialog_content, "field 'etDialogContent' and method 'onEditTitleFocusChange'");
    target.etDialogContent = Utils.castView(view, R.id.et_dialog_content, "field 'etDialogContent'", ClipboardListenerEditText.class);
    contentEditView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onEditTitleFocusChange(focusedView, hasFocus);
      }
    });
    target.tvSentenceCount = Utils.findRequiredViewAsType(source, R.id.tv_sentence_count, "field 'tvSentenceCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_option, "field 'ivOption' and method 'onViewClicked'");
    target.ivOption = Utils.castView(view, R.id.iv_option, "field 'ivOption'", ImageView.class);
    optionView = view;
    // ButterKnife's debouncing listener drops a tap that arrives before the previous tap's
    // re-enable step has run on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Send and insert-image share onViewClicked with the option button, so the target has to
    // distinguish them by the clicked view.
    view = Utils.findRequiredView(source, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend' and method 'onViewClicked'");
    target.tvDialogChapterSend = Utils.castView(view, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_insert_image, "field 'tvInsertImage' and method 'onViewClicked'");
    target.tvInsertImage = Utils.castView(view, R.id.tv_insert_image, "field 'tvInsertImage'", TextView.class);
    insertImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound only as a field with no listener, so unbind has nothing to detach for it.
    target.tvInsertVideo = Utils.findRequiredViewAsType(source, R.id.tv_insert_video, "field 'tvInsertVideo'", TextView.class);
    target.panelContent = Utils.findRequiredViewAsType(source, R.id.panel_content, "field 'panelContent'", LinearLayout.class);
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
    target.llDialogUnderBar = Utils.findRequiredViewAsType(source, R.id.ll_dialog_under_bar, "field 'llDialogUnderBar'", LinearLayout.class);
    target.nslDialogChapter = Utils.findRequiredViewAsType(source, R.id.nsl_dialog_chapter, "field 'nslDialogChapter'", NestedScrollView.class);
    target.llDialog = Utils.findRequiredViewAsType(source, R.id.ll_dialog, "field 'llDialog'", KPSwitchRootLinearLayout.class);
  }

  /**
   * Takes target and nulls it before anything else, so a second call throws IllegalStateException
   * instead of touching views that are already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewDialogChapterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from reaching views of a layout that may be torn
    // down.
    target.toolbar = null;
    target.etDialogChapterTitle = null;
    target.tvDialogVolumeTitle = null;
    target.tvDialogChapterType = null;
    target.llSelectDialogVolume = null;
    target.recyclerViewDialogChapter = null;
    target.mCharacterList = null;
    target.etDialogContent = null;
    target.tvSentenceCount = null;
    target.ivOption = null;
    target.tvDialogChapterSend = null;
    target.tvInsertImage = null;
    target.tvInsertVideo = null;
    target.panelContent = null;
    target.panelRoot = null;
    target.llDialogUnderBar = null;
    target.nslDialogChapter = null;
    target.llDialog = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable; the watcher is removed before its field is cleared.
    titleEditView.setOnFocusChangeListener(null);
    ((TextView) titleEditView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleEditView = null;
    contentEditView.setOnFocusChangeListener(null);
    contentEditView = null;
    optionView.setOnClickListener(null);
    optionView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    insertImageView.setOnClickListener(null);
    insertImageView = null;
  }
}
