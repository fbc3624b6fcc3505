/*
 * Connects the publish-result activity to its layout. The constructor finds each view by id inside
 * the source view, casts it to the field's type and stores it on the target activity. Three of
 * those views also get click listeners that forward to the activity's onViewClicked. The binding
 * keeps its own references to those three so unbind can detach their listeners later. unbind
 * reverses all of this; a second call throws because target is already null.
 */
package com.app.activity.write.dialogchapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

public class DialogChapterPublishResultActivity_ViewBinding implements Unbinder {
    private DialogChapterPublishResultActivity target;
    /**
     * Kept only so unbind can remove the click listener; the activity's field for the same view is
     * cleared separately.
     */
    private View sendEnvelopView;
    private View shareChapterView;
    private View continueView;

    @UiThread
    public DialogChapterPublishResultActivity_ViewBinding(DialogChapterPublishResultActivity target, View source) {
        this.target = target;

        // Each lookup throws with the field name in its message when the id is absent from the
        // layout or the view has another type, so a layout mismatch shows up at bind time rather
        // than as a later null.
        target.ivPublishResultBookCover = Utils.findRequiredViewAsType(source, R.id.iv_publish_result_book_cover, "field 'ivPublishResultBookCover'", RoundCornerImageView.class);
        target.rlBookCover = Utils.findRequiredViewAsType(source, R.id.rl_book_cover, "field 'rlBookCover'", RelativeLayout.class);
        target.tvPublishResultNovelName = Utils.findRequiredViewAsType(source, R.id.tv_publish_result_novel_name, "field 'tvPublishResultNovelName'", TextView.class);
        target.tvPublishResultChapterName = Utils.findRequiredViewAsType(source, R.id.tv_publish_result_chapter_name, "field 'tvPublishResultChapterName'", TextView.class);
        target.tvPublishResultTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_result_time, "field 'tvPublishResultTime'", TextView.class);
        // One local variable is reused for each clickable view: it is found untyped, cast for the
        // activity's field, then recorded for unbind.
        View view = Utils.findRequiredView(source, R.id.tv_publish_result_send_envelop, "field 'tvPublishResultSendEnvelop' and method 'onViewClicked'");
        target.tvPublishResultSendEnvelop = Utils.castView(view, R.id.tv_publish_result_send_envelop, "field 'tvPublishResultSendEnvelop'", TextView.class);
        sendEnvelopView = view;
        // The debouncing wrapper drops a tap that arrives before the previous click has been
        // released on the next frame, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_publish_result_share_chapter, "field 'tvPublishResultShareChapter' and method 'onViewClicked'");
        target.tvPublishResultShareChapter = Utils.castView(view, R.id.tv_publish_result_share_chapter, "field 'tvPublishResultShareChapter'", TextView.class);
        shareChapterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are only found and cast.
        target.llChapterPublishResultContent = Utils.findRequiredViewAsType(source, R.id.ll_chapter_publish_result_content, "field 'llChapterPublishResultContent'", LinearLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", VerticalSwipeRefreshLayout.class);
        target.viewNeedOffset = Utils.findRequiredViewAsType(source, R.id.view_need_offset, "field 'viewNeedOffset'", CoordinatorLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_continue, "field 'tvContinue' and method 'onViewClicked'");
        target.tvContinue = Utils.castView(view, R.id.tv_continue, "field 'tvContinue'", TextView.class);
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogChapterPublishResultActivity target = this.target;
        // After one unbind the binding is cleared, so unbind may be called at most once per bind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any later unbind call hit the exception above.
            this.target = null;
            target.ivPublishResultBookCover = null;
            target.rlBookCover = null;
            target.tvPublishResultNovelName = null;
            target.tvPublishResultChapterName = null;
            target.tvPublishResultTime = null;
            target.tvPublishResultSendEnvelop = null;
            target.tvPublishResultShareChapter = null;
            target.llChapterPublishResultContent = null;
            target.mSwipeRefresh = null;
            target.viewNeedOffset = null;
            target.toolbar = null;
            target.tvTips = null;
            target.tvContinue = null;
            // Each listener is removed before its reference is dropped, so the view no longer
            // holds a listener that points back to the activity.
            this.sendEnvelopView.setOnClickListener(null);
            this.sendEnvelopView = null;
            this.shareChapterView.setOnClickListener(null);
            this.shareChapterView = null;
            this.continueView.setOnClickListener(null);
            this.continueView = null;
        }
    }
}
