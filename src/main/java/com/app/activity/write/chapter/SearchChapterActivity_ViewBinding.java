/*
 * Wires SearchChapterActivity to its layout. The constructor finds each required view by id, casts
 * it into the activity's field, and connects the search field and the cancel text to the
 * activity's handlers. The search field forwards editor actions to onEditorActionSearch and each
 * completed text change to onSearchInputChanged, and the cancel view calls onBack through a
 * debouncing listener. unbind nulls the fields and detaches these listeners, and a second call
 * throws.
 */
package com.app.activity.write.chapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.widget.EditText;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class SearchChapterActivity_ViewBinding implements Unbinder {
  private SearchChapterActivity target;

  /**
   * Kept so unbind can remove the editor action listener and exactly this watcher from the search
   * field.
   */
  private View editorView;

  private TextWatcher searchWatcher;

  /**
   * Kept so unbind can clear the cancel click listener.
   */
  private View cancelView;

  @UiThread
  public SearchChapterActivity_ViewBinding(final SearchChapterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_search_word, "field 'mEtSearchWord', method 'onEditorActionSearch', and method 'onSearchInputChanged'");
    target.mEtSearchWord = Utils.castView(view, R.id.et_search_word, "field 'mEtSearchWord'", EditText.class);
    editorView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorActionSearch(p0, p1, p2);
      }
    });
    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onSearchInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(searchWatcher);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onBack'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap normally
    // reaches onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    target.mViewPublished = Utils.findRequiredViewAsType(source, R.id.view_published, "field 'mViewPublished'", LinearLayout.class);
    target.mViewDraft = Utils.findRequiredViewAsType(source, R.id.view_draft, "field 'mViewDraft'", LinearLayout.class);
    target.mViewRecycle = Utils.findRequiredViewAsType(source, R.id.view_recycle, "field 'mViewRecycle'", LinearLayout.class);
    target.mNoResultView = Utils.findRequiredViewAsType(source, R.id.no_result_empty_view, "field 'mNoResultView'", DefaultEmptyView.class);
    target.mSvChapterResult = Utils.findRequiredViewAsType(source, R.id.sv_chapter_result, "field 'mSvChapterResult'", ScrollView.class);
    // This id comes from com.ixlefen.allavo.R, matching the R import the activity uses for
    // mContainer.
    target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchChapterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearchWord = null;
    target.mTvCancel = null;
    target.mViewPublished = null;
    target.mViewDraft = null;
    target.mViewRecycle = null;
    target.mNoResultView = null;
    target.mSvChapterResult = null;
    target.mContainer = null;

    ((TextView) editorView).setOnEditorActionListener(null);
    ((TextView) editorView).removeTextChangedListener(searchWatcher);
    searchWatcher = null;
    editorView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
