/*
 * Callbacks by which the question detail presenter returns data to its screen: the question, its
 * comments page by page, author and answer data, report reasons, countdown text, and the outcome
 * of answering, refusing, reporting and deleting.
 */
package com.app.activity.message.godtalk;

import com.app.base.BaseView;
import com.app.beans.godtalk.AnswerType;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.beans.godtalk.RelatedNovel;
import com.app.beans.godtalk.TypeMap;
import com.app.beans.me.AuthorInfo;

import java.util.List;

/**
 * What the question detail presenter hands back to its screen.
 */
public interface GodTalkView extends BaseView<GodTalkPresenter> {
    void showGodTalk(GodTalk godTalk);

    void playAnswer(GodTalk godTalk);

    void showComments(GodTalkCommentWrapper comments, boolean append);

    void onHasMoreComments();

    void onNoMoreComments();

    void showAuthorInfo(AuthorInfo authorInfo);

    void showAnswerTypes(List<AnswerType> answerTypes);

    void showRelatedNovels(List<RelatedNovel> novels);

    void showCommentReportTypes(List<TypeMap> types);

    void showQuestionReportTypes(List<TypeMap> types);

    /**
     * The countdown arrives as ready-made text, so the screen does no time formatting.
     */
    void updateExpireTime(String text);

    void onAnswerSuccess();

    void onRejectSuccess();

    void onReportSuccess();

    void onCommentDeleted(String replyId, boolean deleted);

    void onRequestFinished();
}
