/*
 * Binds a chapter-editing activity's views from `source` into its fields by resource id, and gives
 * six clickable views click listeners that all forward to `target.onViewClicked`. The constructor
 * does every lookup and listener setup in one pass, and `unbind` undoes it. The binding and its
 * target share state: the target's view fields are written here and cleared in `unbind`, and the
 * binding keeps its own references to the clickable views so their listeners can be detached
 * later. `unbind` can succeed once; a second call throws.
 */
package com.app.main.write.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.app.commponent.voice.VoiceView;
import com.app.view.ListeningScrollView;
import com.app.view.ToolbarForChapter;
import com.app.view.write.AuthorWordsView;
import com.app.view.write.EditBarView;
import com.app.view.write.ManageChapterView;
import com.app.view.write.SelectChapterAttrView;
import com.app.view.write.SpanEditText;
import com.app.view.write.SpanTextView;
import com.app.view.write.TagListView;
import com.ixlefen.authorapp.R;

/**
 * Implements Unbinder so the owner can release every view reference this binding created through a
 * single `unbind` call.
 */
public class BaseChapterDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it stays set until `unbind`, and null afterwards marks
   * the bindings as cleared.
   */
  private BaseChapterDetailActivity target;

  /**
   * Each of these six fields holds one view that received a click listener, kept only so `unbind`
   * can remove that listener.
   */
  private View viewAuthorWords;

  private View viewVoiceInput;

  private View viewVoiceStop;

  private View viewWarn;

  private View viewGuideAudit;

  private View viewAddAuthorWords;

  @UiThread
  public BaseChapterDetailActivity_ViewBinding(final BaseChapterDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, because the same View is both cast into a target field and
    // given a listener.
    View view;
    // Lookups go through ButterKnife's required-view helpers, which raise an exception naming the
    // quoted field description when the id is absent or the view has the wrong type.
    target.etChapterTitle = Utils.findRequiredViewAsType(source, R.id.et_chapter_title, "field 'etChapterTitle'", EditText.class);
    target.etChapterTitleBlock = Utils.findRequiredViewAsType(source, R.id.et_chapter_title_block, "field 'etChapterTitleBlock'", TextView.class);
    target.selectChapterAttrView = Utils.findRequiredViewAsType(source, R.id.select_chapter_attr_view, "field 'selectChapterAttrView'", SelectChapterAttrView.class);
    target.selectChapterAttrViewBlock = Utils.findRequiredViewAsType(source, R.id.select_chapter_attr_view_block, "field 'selectChapterAttrViewBlock'", SelectChapterAttrView.class);
    target.spanEditText = Utils.findRequiredViewAsType(source, R.id.set_chapter_content, "field 'spanEditText'", SpanEditText.class);
    target.spanEditTextBlock = Utils.findRequiredViewAsType(source, R.id.set_chapter_content_block, "field 'spanEditTextBlock'", SpanTextView.class);
    // Clickable views are found first and cast second so the uncast View can also be stored and
    // given a listener; the description names both the field and the handler method for error
    // messages.
    view = Utils.findRequiredView(source, R.id.author_words_view, "field 'authorWordsView' and method 'onViewClicked'");
    target.authorWordsView = Utils.castView(view, R.id.author_words_view, "field 'authorWordsView'", AuthorWordsView.class);
    viewAuthorWords = view;
    // Every click handler here routes to the single `onViewClicked`, so that method must tell the
    // sources apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.holdLayout = Utils.findRequiredView(source, R.id.hold_layout, "field 'holdLayout'");
    target.authorWordsViewBlock = Utils.findRequiredViewAsType(source, R.id.author_words_view_block, "field 'authorWordsViewBlock'", AuthorWordsView.class);
    target.lsvEdit = Utils.findRequiredViewAsType(source, R.id.lsv_edit, "field 'lsvEdit'", ListeningScrollView.class);
    target.toolbarChapter = Utils.findRequiredViewAsType(source, R.id.toolbar_chapter, "field 'toolbarChapter'", ToolbarForChapter.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.manageChapterView = Utils.findRequiredViewAsType(source, R.id.manage_chapter_view, "field 'manageChapterView'", ManageChapterView.class);
    target.tvAddAuthorWords = Utils.findRequiredViewAsType(source, R.id.tv_add_author_words, "field 'tvAddAuthorWords'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_author_words, "field 'llAddAuthorWords' and method 'onViewClicked'");
    target.llAddAuthorWords = Utils.castView(view, R.id.ll_add_author_words, "field 'llAddAuthorWords'", LinearLayout.class);
    viewAddAuthorWords = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewTagList = Utils.findRequiredViewAsType(source, R.id.view_tag_list, "field 'viewTagList'", TagListView.class);
    target.ebv = Utils.findRequiredViewAsType(source, R.id.ebv, "field 'ebv'", EditBarView.class);
    target.vvView = Utils.findRequiredViewAsType(source, R.id.vv_view, "field 'vvView'", VoiceView.class);
    view = Utils.findRequiredView(source, R.id.ib_voice_input, "field 'ibVoiceInput' and method 'onViewClicked'");
    target.ibVoiceInput = Utils.castView(view, R.id.ib_voice_input, "field 'ibVoiceInput'", ImageButton.class);
    viewVoiceInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_voice_stop, "field 'rlVoiceStop' and method 'onViewClicked'");
    target.rlVoiceStop = Utils.castView(view, R.id.rl_voice_stop, "field 'rlVoiceStop'", RelativeLayout.class);
    viewVoiceStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
    target.llVoicePanel = Utils.findRequiredViewAsType(source, R.id.ll_voice_panel, "field 'llVoicePanel'", LinearLayout.class);
    target.llEditChapter = Utils.findRequiredViewAsType(source, R.id.ll_edit_chapter, "field 'llEditChapter'", KPSwitchRootLinearLayout.class);
    target.mTbShadow = Utils.findRequiredView(source, R.id.v_bar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.v_bar_divider, "field 'mTbDivider'");
    target.lsvBlock = Utils.findRequiredViewAsType(source, R.id.lsv_block, "field 'lsvBlock'", ListeningScrollView.class);
    target.llBlock = Utils.findRequiredViewAsType(source, R.id.ll_block, "field 'llBlock'", LinearLayout.class);
    target.rlFv = Utils.findRequiredViewAsType(source, R.id.rl_fv, "field 'rlFv'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_warn, "field 'llWarn' and method 'onViewClicked'");
    target.llWarn = Utils.castView(view, R.id.ll_warn, "field 'llWarn'", LinearLayout.class);
    viewWarn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'tvWarn'", TextView.class);
    target.llAuWords = Utils.findRequiredViewAsType(source, R.id.ll_au_words, "field 'llAuWords'", LinearLayout.class);
    // This view gets a listener but no target field, so `viewGuideAudit` is the only reference to
    // it.
    view = Utils.findRequiredView(source, R.id.ll_guide_audit, "method 'onViewClicked'");
    viewGuideAudit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Marked CallSuper so a subclass binding that overrides this must still call it to clear these
   * fields and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseChapterDetailActivity target = this.target;
    // A second `unbind` fails here because the first call nulled `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later call takes the exception path above.
    this.target = null;

    // Nulls each bound field so the activity no longer holds its views after unbinding.
    target.etChapterTitle = null;
    target.etChapterTitleBlock = null;
    target.selectChapterAttrView = null;
    target.selectChapterAttrViewBlock = null;
    target.spanEditText = null;
    target.spanEditTextBlock = null;
    target.authorWordsView = null;
    target.holdLayout = null;
    target.authorWordsViewBlock = null;
    target.lsvEdit = null;
    target.toolbarChapter = null;
    target.ivMore = null;
    target.manageChapterView = null;
    target.tvAddAuthorWords = null;
    target.llAddAuthorWords = null;
    target.viewTagList = null;
    target.ebv = null;
    target.vvView = null;
    target.ibVoiceInput = null;
    target.rlVoiceStop = null;
    target.tvTips = null;
    target.panelRoot = null;
    target.llVoicePanel = null;
    target.llEditChapter = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
    target.lsvBlock = null;
    target.llBlock = null;
    target.rlFv = null;
    target.llWarn = null;
    target.tvWarn = null;
    target.llAuWords = null;

    // The anonymous listeners capture `target`, so each is detached from its view before the
    // stored reference is dropped.
    viewAuthorWords.setOnClickListener(null);
    viewAuthorWords = null;
    viewAddAuthorWords.setOnClickListener(null);
    viewAddAuthorWords = null;
    viewVoiceInput.setOnClickListener(null);
    viewVoiceInput = null;
    viewVoiceStop.setOnClickListener(null);
    viewVoiceStop = null;
    viewWarn.setOnClickListener(null);
    viewWarn = null;
    viewGuideAudit.setOnClickListener(null);
    viewGuideAudit = null;
  }
}
