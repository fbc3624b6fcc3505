/*
 * Binds the views of PublishedDialogChapterActivity's layout to its fields and routes their events
 * to its methods. The constructor finds each view by id in source and casts it into the matching
 * field. The title and content editors forward focus changes to onEditTitleFocusChange, and the
 * option, insert-image and send views forward debounced taps to onViewClicked. Unlike the
 * new-chapter binding, it attaches no text watcher to the title. Views with listeners are kept so
 * unbind can detach them after nulling every target field, and unbind works only once.
 */
package com.app.activity.write.dialogchapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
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

public class PublishedDialogChapterActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; unbind nulls it, and that null makes any repeated
   * unbind call fail.
   */
  private PublishedDialogChapterActivity target;

  /**
   * Only the five views that carry listeners are kept, and that is what unbind needs to detach
   * them later.
   */
  private View titleEditView;
  private View contentEditView;
  private View optionView;
  private View insertImageView;
  private View sendView;

  /**
   * Must run on the UI thread against the inflated layout. A missing id or an unexpected view type
   * throws at once, with the field name from the description string in the message.
   */
  @UiThread
  public PublishedDialogChapterActivity_ViewBinding(PublishedDialogChapterActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarForDialogChapter.class);
    View view;
    // The title reports only focus changes here, so title edits are not forwarded to the activity
    // as they happen.
    view = Utils.findRequiredView(source, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle' and method 'onEditTitleFocusChange'");
    target.etDialogChapterTitle = Utils.castView(view, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle'", EditText.class);
    titleEditView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onEditTitleFocusChange(focusedView, hasFocus);
      }
    });
    target.tvDialogVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_volume_title, "field 'tvDialogVolumeTitle'", TextView.class);
    target.tvDialogChapterType = Utils.findRequiredViewAsType(source, R.id.tv_dialog_chapter_type, "field 'tvDialogChapterType'", TextView.class);
    target.llSelectDialogVolume = Utils.findRequiredViewAsType(source, R.id.ll_select_dialog_volume, "field 'llSelectDialogVolume'", LinearLayout.class);
    target.recyclerViewDialogChapter = Utils.findRequiredViewAsType(source, R.id.recyclerView_dialog_chapter, "field 'recyclerViewDialogChapter'", RecyclerView.class);
    // The content editor reuses onEditTitleFocusChange, so the activity must tell the two editors
    // apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.et_dialog_content, "field 'etDialogContent' and method 'onEditTitleFocusChange'");
    target.etDialogContent = Utils.castView(view, R.id.et_dialog_content, "field 'etDialogContent'", ClipboardListenerEditText.class);
    contentEditView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onEditTitleFocusChange(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_option, "field 'ivOption' and method 'onViewClicked'");
    target.ivOption = Utils.castView(view, R.id.iv_option, "field 'ivOption'", ImageView.class);
    optionView = view;
    // ButterKnife's debouncing listener ignores a tap that comes before the previous tap's
    // re-enable step has run, so a rapid double tap calls onViewClicked once.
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
    // Bound only as a field; no listener is attached, so unbind has nothing to clear for it.
    target.tvInsertVideo = Utils.findRequiredViewAsType(source, R.id.tv_insert_video, "field 'tvInsertVideo'", TextView.class);
    target.panelContent = Utils.findRequiredViewAsType(source, R.id.panel_content, "field 'panelContent'", LinearLayout.class);
    // The order of lookups does not change the result, because each view is found independently in
    // source.
    view = Utils.findRequiredView(source, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend' and method 'onViewClicked'");
    target.tvDialogChapterSend = Utils.castView(view, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSentenceCount = Utils.findRequiredViewAsType(source, R.id.tv_sentence_count, "field 'tvSentenceCount'", TextView.class);
    target.mCharacterList = Utils.findRequiredViewAsType(source, R.id.character_list, "field 'mCharacterList'", DialogNovelCharacterList.class);
    target.llDialogUnderBar = Utils.findRequiredViewAsType(source, R.id.ll_dialog_under_bar, "field 'llDialogUnderBar'", LinearLayout.class);
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
    target.nslDialogChapter = Utils.findRequiredViewAsType(source, R.id.nsl_dialog_chapter, "field 'nslDialogChapter'", NestedScrollView.class);
    target.llDialog = Utils.findRequiredViewAsType(source, R.id.ll_dialog, "field 'llDialog'", KPSwitchRootLinearLayout.class);
  }

  /**
   * Reads target and nulls it first, so a second call throws IllegalStateException rather than
   * reaching listener views that were already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    PublishedDialogChapterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the activity keeps no references into its
    // old layout.
    target.toolbar = null;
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
    target.tvDialogChapterSend = null;
    target.tvSentenceCount = null;
    target.mCharacterList = null;
    target.llDialogUnderBar = null;
    target.panelRoot = null;
    target.nslDialogChapter = null;
    target.llDialog = null;

    // Removing the listeners frees the anonymous classes that hold target, so the views can no
    // longer keep the activity alive.
    titleEditView.setOnFocusChangeListener(null);
    titleEditView = null;
    contentEditView.setOnFocusChangeListener(null);
    contentEditView = null;
    optionView.setOnClickListener(null);
    optionView = null;
    insertImageView.setOnClickListener(null);
    insertImageView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
