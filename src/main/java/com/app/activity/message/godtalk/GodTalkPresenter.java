package com.app.activity.message.godtalk;

import com.app.base.BasePresenter;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper.GodTalkComment;

/**
 * The requests of the question (god talk) detail screen: the question and its comments, the
 * author, answer types and related works to answer with, the audio answer, refusing and
 * reporting.
 */
public interface GodTalkPresenter extends BasePresenter {
    void loadGodTalk(String godTalkId);

    void loadGodTalkDetail(String godTalkId, String commentId);

    void loadComments(String lqid, String commentId, boolean appendNextPage);

    void loadMoreComments(long lastCommentIndex, int listSize, String commentId);

    void loadAuthorInfo();

    void loadAnswerTypes();

    void loadRelatedNovels();

    void loadCommentReportOptions();

    void loadQuestionReportOptions();

    void startCountdown(long expirationTimestamp);

    void uploadAudio(String localPath, String lqid, String answerKey, String md5);

    void refuseQuestion(String godTalkId);

    void deleteComment(GodTalk godTalk, GodTalkComment comment, boolean value);

    void reportComment(GodTalk godTalk, GodTalkComment comment, String reason);

    void reportQuestion(String godTalkId, String reason);
}
