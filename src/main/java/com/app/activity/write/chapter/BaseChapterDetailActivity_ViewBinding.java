/*
 * Binds the views of a chapter editing screen to BaseChapterDetailActivity's fields and routes
 * taps on five views (author words, add author words, voice input, voice stop, audit guide) to a
 * single onViewClicked handler. Each of those handlers gets the tapped view, so the activity has
 * to tell the five apart from that argument. Every lookup is required and throws if the inflated
 * hierarchy lacks its id. unbind nulls all fields and clears the five click listeners through the
 * references kept here, and it throws if called again.
 */
package com.app.activity.write.chapter;

import android.view.View;
import android.widget.EditText;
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
import com.app.view.write.TagListView;
import com.ixlefen.authorapp.R;

public class BaseChapterDetailActivity_ViewBinding implements Unbinder {
  private BaseChapterDetailActivity target;

  /**
   * This field and the four below keep each clickable view, so unbind can remove its listener
   * after the matching activity field is gone; the audit guide view has no field at all.
   */
  private View authorWordsClickView;

  private View addAuthorWordsClickView;

  private View voiceInputClickView;

  private View voiceStopClickView;

  private View guideAuditClickView;

  @UiThread
  public BaseChapterDetailActivity_ViewBinding(final BaseChapterDetailActivity target, View source) {
    this.target = target;

    View view;
    target.etChapterTitle = Utils.findRequiredViewAsType(source, R.id.et_chapter_title, "field 'etChapterTitle'", EditText.class);
    target.selectChapterAttrView = Utils.findRequiredViewAsType(source, R.id.select_chapter_attr_view, "field 'selectChapterAttrView'", SelectChapterAttrView.class);
    target.spanEditText = Utils.findRequiredViewAsType(source, R.id.set_chapter_content, "field 'spanEditText'", SpanEditText.class);
    // The view is found once and used both for the field and for the click hookup, and the error
    // message names both uses.
    view = Utils.findRequiredView(source, R.id.author_words_view, "field 'authorWordsView' and method 'onViewClicked'");
    target.authorWordsView = Utils.castView(view, R.id.author_words_view, "field 'authorWordsView'", AuthorWordsView.class);
    authorWordsClickView = view;
    // Passes the tapped view itself, not a fixed id, so onViewClicked must branch on the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lsvEdit = Utils.findRequiredViewAsType(source, R.id.lsv_edit, "field 'lsvEdit'", ListeningScrollView.class);
    target.toolbarChapter = Utils.findRequiredViewAsType(source, R.id.toolbar_chapter, "field 'toolbarChapter'", ToolbarForChapter.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.manageChapterView = Utils.findRequiredViewAsType(source, R.id.manage_chapter_view, "field 'manageChapterView'", ManageChapterView.class);
    target.ivAddAuthorWords = Utils.findRequiredViewAsType(source, R.id.iv_add_author_words, "field 'ivAddAuthorWords'", ImageView.class);
    target.tvAddAuthorWords = Utils.findRequiredViewAsType(source, R.id.tv_add_author_words, "field 'tvAddAuthorWords'", TextView.class);
    // The whole add-author-words row is the click target; its icon and label above are bound only
    // as fields.
    view = Utils.findRequiredView(source, R.id.ll_add_author_words, "field 'llAddAuthorWords' and method 'onViewClicked'");
    target.llAddAuthorWords = Utils.castView(view, R.id.ll_add_author_words, "field 'llAddAuthorWords'", LinearLayout.class);
    addAuthorWordsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewTagList = Utils.findRequiredViewAsType(source, R.id.view_tag_list, "field 'viewTagList'", TagListView.class);
    target.ebv = Utils.findRequiredViewAsType(source, R.id.ebv, "field 'ebv'", EditBarView.class);
    target.vvView = Utils.findRequiredViewAsType(source, R.id.vv_view, "field 'vvView'", VoiceView.class);
    // The voice input button and the voice stop area below both report to the same onViewClicked,
    // told apart by the view passed.
    view = Utils.findRequiredView(source, R.id.ib_voice_input, "field 'ibVoiceInput' and method 'onViewClicked'");
    target.ibVoiceInput = Utils.castView(view, R.id.ib_voice_input, "field 'ibVoiceInput'", ImageButton.class);
    voiceInputClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_voice_stop, "field 'rlVoiceStop' and method 'onViewClicked'");
    target.rlVoiceStop = Utils.castView(view, R.id.rl_voice_stop, "field 'rlVoiceStop'", RelativeLayout.class);
    voiceStopClickView = view;
    // Debounced like the other four, so a fast second tap on stop may not reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
    target.llVoicePanel = Utils.findRequiredViewAsType(source, R.id.ll_voice_panel, "field 'llVoicePanel'", LinearLayout.class);
    // The root and panel layouts are stored only as fields here; this binding sets no listeners on
    // them.
    target.llEditChapter = Utils.findRequiredViewAsType(source, R.id.ll_edit_chapter, "field 'llEditChapter'", KPSwitchRootLinearLayout.class);
    // Bound as a plain View with no cast, so the activity gets no more specific type than View.
    target.vBarShadow = Utils.findRequiredView(source, R.id.v_bar_shadow, "field 'vBarShadow'");
    // Found only for its click; the activity has no field for this view, so the local reference
    // below is its only handle.
    view = Utils.findRequiredView(source, R.id.ll_guide_audit, "method 'onViewClicked'");
    guideAuditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseChapterDetailActivity target = this.target;
    // A null target marks bindings already cleared; a second call throws rather than nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-one fields set in the constructor are cleared here, including the four whose
    // views also got listeners.
    target.etChapterTitle = null;
    target.selectChapterAttrView = null;
    target.spanEditText = null;
    target.authorWordsView = null;
    target.lsvEdit = null;
    target.toolbarChapter = null;
    target.ivMore = null;
    target.manageChapterView = null;
    target.ivAddAuthorWords = null;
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
    target.vBarShadow = null;

    // Each listener is cleared through its saved view and that reference dropped, since the
    // activity fields for the clicked views are already null and the audit guide never had one.
    authorWordsClickView.setOnClickListener(null);
    authorWordsClickView = null;
    addAuthorWordsClickView.setOnClickListener(null);
    addAuthorWordsClickView = null;
    voiceInputClickView.setOnClickListener(null);
    voiceInputClickView = null;
    voiceStopClickView.setOnClickListener(null);
    voiceStopClickView = null;
    guideAuditClickView.setOnClickListener(null);
    guideAuditClickView = null;
  }
}
