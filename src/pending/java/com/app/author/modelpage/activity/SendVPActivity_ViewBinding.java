/*
 * Binds eleven views of a SendVPActivity from a source view and clears them on unbind. The
 * constructor assigns each view straight into the activity's fields, so those fields must be
 * visible within this package. The activity can use them only after this constructor returns.
 * unbind nulls the target first and then every view field, so later reads in the activity see null
 * instead of detached views.
 */
package com.app.author.modelpage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.RCView.RCImageView;
import com.app.view.customview.view.IntellectToolBar;
import com.ixlefen.authorapp.R;

public class SendVPActivity_ViewBinding implements Unbinder {
  private SendVPActivity target;

  public SendVPActivity_ViewBinding(SendVPActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", IntellectToolBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_send_vp, "field 'mEditText'", EditText.class);
    target.mFLClear = Utils.findRequiredViewAsType(source, R.id.fl_clear, "field 'mFLClear'", FrameLayout.class);
    target.mRLIntroduce = Utils.findRequiredViewAsType(source, R.id.rl_introduce, "field 'mRLIntroduce'", RelativeLayout.class);
    target.mRLBottomConversation = Utils.findRequiredViewAsType(source, R.id.view_bottom_conversation, "field 'mRLBottomConversation'", RelativeLayout.class);
    // The field name differs from the id: mRLBottomOther is looked up by view_bottom_standpoint,
    // so a search by field name will not find its layout id.
    target.mRLBottomOther = Utils.findRequiredViewAsType(source, R.id.view_bottom_standpoint, "field 'mRLBottomOther'", RelativeLayout.class);
    target.mTvConversation = Utils.findRequiredViewAsType(source, R.id.tv_conversation, "field 'mTvConversation'", TextView.class);
    target.mTVIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTVIntroduce'", TextView.class);
    // The view under this id must be an RCImageView; any other type fails the bind.
    target.mRCIVArticle = Utils.findRequiredViewAsType(source, R.id.iv_article_image, "field 'mRCIVArticle'", RCImageView.class);
    target.mTVArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'mTVArticleTitle'", TextView.class);
    target.mTVArticleSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_subtitle, "field 'mTVArticleSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SendVPActivity target = this.target;
    // Throws on a repeat call, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditText = null;
    target.mFLClear = null;
    target.mRLIntroduce = null;
    target.mRLBottomConversation = null;
    target.mRLBottomOther = null;
    target.mTvConversation = null;
    target.mTVIntroduce = null;
    target.mRCIVArticle = null;
    target.mTVArticleTitle = null;
    target.mTVArticleSubTitle = null;
  }
}
