package com.app.mvp.contract.authortalk;

import com.app.base.BasePresenter;

/**
 * The author-talk list's presenter: pages of the author's talks, their deletion and the check
 * whether a new one may be written.
 */
public interface AuthorTalkListPresenter extends BasePresenter {

    void loadTalks();

    void loadMoreTalks();

    void refreshTalks();

    void deleteTalk(long talkId);

    void onTalkRemoved(long talkId);

    void checkCanCreateTalk();
}
