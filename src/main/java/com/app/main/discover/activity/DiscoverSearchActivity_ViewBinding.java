/*
 * Connects DiscoverSearchActivity's view fields and handlers to the inflated layout. The search
 * box gets an editor-action listener and an after-text watcher, the cancel text gets a debounced
 * click listener, and the list and empty view are assigned to fields. The listener views and the
 * watcher are kept so that unbind can detach exactly what was attached. unbind works only once; a
 * second call throws IllegalStateException.
 */
package com.app.main.discover.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.widget.EditText;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class DiscoverSearchActivity_ViewBinding implements Unbinder {
  private DiscoverSearchActivity target;

  /**
   * The search box, kept so unbind can remove both of its listeners.
   */
  private View view2131362193;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher view2131362193TextWatcher;

  private View view2131363601;

  @UiThread
  public DiscoverSearchActivity_ViewBinding(final DiscoverSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the layout, naming
    // the field and both methods that depend on it.
    view = Utils.findRequiredView(source, R.id.et_search_word, "field 'mEtSearchWord', method 'onEdittorActionSearch', and method 'onSearchInputChanged'");
    target.mEtSearchWord = Utils.castView(view, R.id.et_search_word, "field 'mEtSearchWord'", EditText.class);
    view2131362193 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEdittorActionSearch(p0, p1, p2);
      }
    });
    view2131362193TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // Only the after-change callback is forwarded; the other two watcher callbacks do nothing.
      @Override
      public void afterTextChanged(Editable p0) {
        target.onSearchInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131362193TextWatcher);
    target.mRvSearchList = Utils.findRequiredViewAsType(source, R.id.rv_search_list, "field 'mRvSearchList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.no_result_empty_view, "field 'mEmptyView'", DefaultEmptyView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onBack'");
    view2131363601 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onBack is not triggered several times
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverSearchActivity target = this.target;
    // Setting target to null right after this check marks the binding as spent, which is how a
    // repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearchWord = null;
    target.mRvSearchList = null;
    target.mEmptyView = null;

    ((TextView) view2131362193).setOnEditorActionListener(null);
    ((TextView) view2131362193).removeTextChangedListener(view2131362193TextWatcher);
    view2131362193TextWatcher = null;
    view2131362193 = null;

    view2131363601.setOnClickListener(null);
    view2131363601 = null;
  }
}
