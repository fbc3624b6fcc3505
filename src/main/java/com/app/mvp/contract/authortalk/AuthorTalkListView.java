/*
 * View side of the author-talk list: the presenter replaces or extends the list with pages, adds
 * or removes single talks by id, and reports errors, refresh and load states and the talk-writing
 * config.
 */
package com.app.mvp.contract.authortalk;

import com.app.base.BaseView;
import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkConfig;

import java.util.List;

public interface AuthorTalkListView extends BaseView<AuthorTalkListPresenter> {

    void showTalks(List<AuthorTalk> talks);

    void appendTalks(List<AuthorTalk> talks);

    void addTalk(AuthorTalk authorTalk);

    void removeTalk(long talkId);

    void showError(String errorMsg);

    void showStopPage();

    void setRefreshing(boolean refreshing);

    /** The last page has come. */
    void onLoadComplete();

    void updateLoadState(boolean isSuccess, boolean refresh);

    void handleTalkConfig(AuthorTalkConfig config);
}
