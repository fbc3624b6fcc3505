/*
 * Connects GuidanceDialog's annotated fields and click methods to views found under a source view.
 * Each required view is looked up by id, cast to its field type and stored on the target. The
 * close icon and the operation button get debounced listeners that call onCloseDialog and
 * onClickOperationBtn. unbind reverses all of this and may run only once.
 */
package com.app.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class GuidanceDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null is how a second unbind is detected.
   */
  private GuidanceDialog target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View viewIvClose;

  private View viewTvOperationBtn;

  @UiThread
  public GuidanceDialog_ViewBinding(final GuidanceDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is absent, so the layout must
    // contain every bound id.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onCloseDialog'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    viewIvClose = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap calls onCloseDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseDialog();
      }
    });
    target.mContent = Utils.findRequiredViewAsType(source, com.tencent.aai.R.id.content, "field 'mContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_operation_btn, "field 'mTvOpterationBtn' and method 'onClickOperationBtn'");
    target.mTvOpterationBtn = Utils.castView(view, R.id.tv_operation_btn, "field 'mTvOpterationBtn'", TextView.class);
    viewTvOperationBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOperationBtn();
      }
    });
    target.mRvRecommendList = Utils.findRequiredViewAsType(source, R.id.rv_recommend_list, "field 'mRvRecommendList'", RecyclerView.class);
    target.mTvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'mTvMainTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidanceDialog target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mContent = null;
    target.mTvOpterationBtn = null;
    target.mRvRecommendList = null;
    target.mTvMainTitle = null;
    target.mTvSubTitle = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvOperationBtn.setOnClickListener(null);
    viewTvOperationBtn = null;
  }
}
