package com.app.view;

import android.content.Context;
import android.text.TextWatcher;

/**
 * One option row of the mid-page vote editor: the vote option row whose typing the editor watches
 * to enable its confirm button.
 */
public class IntermediateVoteOptionView extends VoteOptionView {

    public IntermediateVoteOptionView(Context context) {
        super(context);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEtContent.addTextChangedListener(watcher);
    }
}
