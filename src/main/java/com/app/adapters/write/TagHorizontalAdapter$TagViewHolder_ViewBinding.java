/*
 * Connects a TagHorizontalAdapter tag holder to its text view. The constructor finds the view by
 * id, casts it into the holder's field and sends its clicks to onSelectTag through a debouncing
 * listener. unbind clears the field, removes the listener and throws if it is called a second
 * time.
 */
package com.app.adapters.write;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class TagHorizontalAdapter$TagViewHolder_ViewBinding implements Unbinder {
  private TagHorizontalAdapter.TagViewHolder target;

  private View viewTagContent;

  @UiThread
  public TagHorizontalAdapter$TagViewHolder_ViewBinding(TagHorizontalAdapter.TagViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_tag_content, "field 'mTvTagContent' and method 'onSelectTag'");
    target.mTvTagContent = Utils.castView(view, R.id.tv_tag_content, "field 'mTvTagContent'", TextView.class);
    // The view is kept so unbind can remove its click listener later.
    viewTagContent = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so onSelectTag is not run twice for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTag();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TagHorizontalAdapter.TagViewHolder target = this.target;
    // The target is nulled first, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTagContent = null;

    viewTagContent.setOnClickListener(null);
    viewTagContent = null;
  }
}
