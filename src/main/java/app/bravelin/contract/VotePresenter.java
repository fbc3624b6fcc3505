package app.bravelin.contract;

import com.app.base.BasePresenter;
import com.app.beans.write.BraveLinVoteBean;

/**
 * Saves the vote that the mid-page vote editor built.
 */
public interface VotePresenter extends BasePresenter {
    void submitVote(BraveLinVoteBean bean);
}
