package com.app.main.discover.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.author.modelpage.activity.SendCommendActivity;
import com.app.author.modelpage.activity.SendReplyActivity;
import com.app.author.modelpage.activity.TurnAdoptVPActivity;
import com.app.main.discover.networkbean.CommentRequest;
import com.app.main.discover.networkbean.DiscoverDataBean;
import com.app.main.discover.presenter.DiscoverPresenter;
import com.app.report.EventTracker;
import com.app.utils.JumpHelper;
import com.app.view.ActionMenu;
import com.app.view.customview.view.SelectOptionDialog;
import com.ixlefen.authorapp.R;

/**
 * The discover part's shared actions on a viewpoint or a comment: the "more" menu (delete or
 * report), forwarding, the comment and reply input pages and the follow-tab hint.
 */
public class DiscoverUtil {

    /**
     * Runs once an action on the server has finished.
     */
    public interface DiscoverCallback {
        void onDone();
    }

    /**
     * Where a menu was opened from.
     */
    public enum SelectSource {
        DISCOVER,
        CONCERN,
        WEBVIEW,
        OTHER
    }

    /**
     * Reports a forward that was sent from the feed.
     */
    public static void onViewPointTurnAdopted() {
        EventTracker.reportEvent("discovery", "segment", "turn_adopt");
    }

    /**
     * Points at the tab strip for three seconds to say where the followed authors' posts are.
     */
    public static void showFollowTabHint(Activity activity, View anchor) {
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView hint = new TextView(activity);
        hint.setText("关注的作者动态在这里");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        hint.setPadding(padding, padding, padding, padding);
        hint.setBackgroundColor(ContextCompat.getColor(activity, com.zhihu.matisse.R.color.global_blue));
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor, padding, 0, Gravity.START);
        anchor.postDelayed(popup::dismiss, 3000);
    }

    /**
     * The "more" menu of a viewpoint. The author may delete it (after a confirmation when
     * needConfirm); anyone else may report it on its report page. onDeleted runs after a delete;
     * without it the presenter drops the row from its feed.
     */
    public static void showMoreMenu(Activity activity, boolean isMine, DiscoverPresenter presenter,
                                    DiscoverDataBean.ReviewListBean review, boolean needConfirm,
                                    DiscoverCallback onDeleted, SelectSource source, String sourceTag) {
        ActionMenu.ActionMenuBuilder builder = ActionMenu.create(activity);
        if (isMine) {
            // an empty forward is deleted by the forward's own id
            boolean emptyTurn = review.getIsEmptyTurn() == 1;
            String reviewId = emptyTurn ? review.getEmptyTurnViewPointId() : review.getViewPointId();
            String caid = review.getQuoteArticle() == null ? "" : review.getQuoteArticle().getCaid();
            SelectOptionDialog.OnOptionSelectedListener delete = () -> presenter.deleteReview(reviewId, caid, onDeleted);
            SelectOptionDialog.OnOptionSelectedListener listener = !needConfirm ? delete : () -> new MaterialDialog.Builder(activity)
                    .title("确认删除？")
                    .content("删除后无法恢复")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.delete)
                    .positiveColor(ContextCompat.getColor(activity, com.zhihu.matisse.R.color.global_red))
                    .onPositive((dialog, which) -> delete.onOptionSelected())
                    .show();
            if (emptyTurn) {
                builder.addForward(listener);
            } else {
                builder.addDelete(listener);
            }
        } else {
            builder.addWarning(() -> {
                if (source != SelectSource.WEBVIEW) {
                    EventTracker.reportPageExtra("discovery", "segment", sourceTag, "report", review.getViewPointId());
                }
                openUrl(activity, review.getReportAction());
            });
        }
        builder.show();
    }

    /**
     * Opens the forward page; its result comes back to the activity under requestCode.
     */
    public static void openForwardDialog(Activity activity, String authorName, String quoteText, String content,
                                         String viewPointId, String caid, int contentLimit, int requestCode) {
        Intent intent = new Intent(activity, TurnAdoptVPActivity.class);
        if (!TextUtils.isEmpty(authorName) && !TextUtils.isEmpty(content)) {
            intent.putExtra("view_point_author_name", authorName);
            intent.putExtra("view_point_content", content);
        }
        intent.putExtra("bottom_text", quoteText);
        intent.putExtra("view_point_feed_id", viewPointId);
        intent.putExtra("caid", caid);
        intent.putExtra("content_limit", contentLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the reply page (isReply) or the comment page; the page's result comes back to a web
     * page's callback under requestCode 16.
     */
    public static void showCommentInput(boolean isReply, Activity activity, int maxLength, String bottomText,
                                        String sourceId, String reviewId, String repRid, String repGuid,
                                        String content, String callback) {
        Intent intent = new Intent(activity, isReply ? SendReplyActivity.class : SendCommendActivity.class);
        putCommentExtras(intent, maxLength, bottomText, sourceId, reviewId, content, callback);
        intent.putExtra("rep_rid", repRid);
        intent.putExtra("rep_guid", repGuid);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * Opens the comment page and waits for the comment that it sends.
     */
    public static void showCommentInputForResult(Activity activity, String content, String bottomText, String callback,
                                                 String reviewId, String sourceId, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, SendCommendActivity.class);
        putCommentExtras(intent, maxLength, bottomText, sourceId, reviewId, content, callback);
        intent.putExtra("need_response", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The operations on one comment: reply, and delete for the user's own comment or report for
     * anyone else's.
     */
    public static void showCommentOperation(Activity activity, DiscoverPresenter presenter, String content,
                                            CommentRequest request, DiscoverCallback onDeleted) {
        SelectOptionDialog dialog = new SelectOptionDialog(activity);
        CommentRequest.ReplyParams reply = request.getReplyParams();
        if (reply != null) {
            dialog.addOption(dialog.createOption(R.drawable.ic_comment_new, activity.getString(R.string.reply),
                    ContextCompat.getColor(activity, R.color.gray_6), "",
                    () -> showCommentInput(true, activity, reply.getMaxLength(), reply.getBottomText(), reply.getSourceId(),
                            reply.getReviewId(), reply.getRepRid(), reply.getRepGuid(), content, reply.getCallback())));
        }
        CommentRequest.DeleteParams delete = request.getDeleteParams();
        if ("1".equals(request.getType()) && delete != null) {
            dialog.addOption(dialog.createOption(R.drawable.ic_delete_vert, activity.getString(R.string.delete),
                    ContextCompat.getColor(activity, com.zhihu.matisse.R.color.global_red), "",
                    () -> presenter.submitReport(delete.getSourceId(), delete.getReplyId(), delete.getNewType(), onDeleted)));
        } else {
            dialog.addOption(dialog.createOption(R.drawable.ic_warning, activity.getString(R.string.report),
                    ContextCompat.getColor(activity, R.color.gray_6), "",
                    () -> openUrl(activity, request.getReportAction())));
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private static void putCommentExtras(Intent intent, int maxLength, String bottomText, String sourceId,
                                         String reviewId, String content, String callback) {
        intent.putExtra("max_length", maxLength);
        intent.putExtra("bottom_text", bottomText);
        intent.putExtra("source_id", sourceId);
        intent.putExtra("review_id", reviewId);
        intent.putExtra("call_back", callback);
        intent.putExtra("all_origin_params", content);
    }

    private static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JumpHelper jumpHelper = new JumpHelper(activity);
        jumpHelper.setUrl(url);
        jumpHelper.jump();
    }
}
