package com.app.write.viewmodel.chapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.app.write.repository.draft.ChapterEditSession;

public class DraftChapterDetailViewModel extends ViewModel {

    @NonNull
    private ChapterEditSession draftSession;

    @Override
    protected void onCleared() {
        super.onCleared();
        // The session may not have been set before the ViewModel is cleared.
        if (draftSession != null) {
            draftSession.close();
        }
    }
}
