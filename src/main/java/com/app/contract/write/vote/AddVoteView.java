package com.app.contract.write.vote;

import com.app.base.BaseView;
import com.app.beans.write.AuthorWordsVote;

/** The vote form: told of the vote that the server saved. */
public interface AddVoteView extends BaseView<AddVotePresenter> {
    void onVoteSubmitted(AuthorWordsVote vote);
}
