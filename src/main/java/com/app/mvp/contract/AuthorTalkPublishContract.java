package com.app.mvp.contract;

import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkActivity;

import java.io.File;
import java.util.List;

/** Publishing an author talk: its text, the activity it joins (or null) and its photos. */
public interface AuthorTalkPublishContract {

    interface Presenter extends BasePresenter {
        void publishTalk(String text, AuthorTalkActivity activity, List<File> photos);
    }

    interface View extends BaseView<Presenter> {
        void onPublishResult(boolean isSuccess, AuthorTalk authorTalk, String msg);
    }
}
