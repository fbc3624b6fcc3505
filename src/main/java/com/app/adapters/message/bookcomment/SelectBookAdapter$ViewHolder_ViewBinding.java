/*
 * Binds the three views of a book-selection row (cover, title and check mark) into the holder's
 * fields, looked up from the row's root view when this object is built. unbind() clears them again
 * so the holder stops pointing at those views; it may be called only once.
 */
package com.app.adapters.message.bookcomment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.RoundCornerImageView;
import com.ixlefen.authorapp.R;

public class SelectBookAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectBookAdapter.ViewHolder holder;

  @UiThread
  public SelectBookAdapter$ViewHolder_ViewBinding(SelectBookAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.ivNovelCover = Utils.findRequiredViewAsType(source, R.id.iv_novel_cover, "field 'ivNovelCover'", RoundCornerImageView.class);
    holder.tvNovelTitle = Utils.findRequiredViewAsType(source, R.id.tv_novel_title, "field 'tvNovelTitle'", TextView.class);
    holder.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be nulled after this.holder is cleared; a second unbind()
    // sees null and throws instead of doing nothing.
    SelectBookAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivNovelCover = null;
    holder.tvNovelTitle = null;
    holder.ivCheck = null;
  }
}
