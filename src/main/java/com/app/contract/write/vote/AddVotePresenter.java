package com.app.contract.write.vote;

import com.app.base.BasePresenter;

import java.util.List;

/** Saves a chapter's reader vote: a new one under vid "0", an edited one under its own id. */
public interface AddVotePresenter extends BasePresenter {
    void addVote(String vid, String title, String votetype, String days, List<String> options,
                 String vtype, String CBID, String CCID);
}
