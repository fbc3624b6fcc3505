/*
 * Ties a ChapterEditSession's lifetime to this ViewModel, so the session is released when the
 * lifecycle framework clears the ViewModel.
 */
package com.app.write.viewmodel.chapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.app.write.repository.draft.ChapterEditSession;

public class ConfirmPublishChapterViewModel extends ViewModel {

    @NonNull
    private ChapterEditSession publishSession;

    @Override
    protected void onCleared() {
        super.onCleared();
        // The session is closed only if one was set.
        if (publishSession != null) {
            publishSession.close();
        }
    }
}
