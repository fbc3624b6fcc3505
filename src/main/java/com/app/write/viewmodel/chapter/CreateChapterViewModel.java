package com.app.write.viewmodel.chapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.app.write.repository.draft.ChapterEditSession;

public class CreateChapterViewModel extends ViewModel {

    @NonNull
    private ChapterEditSession createSession;

    @Override
    protected void onCleared() {
        super.onCleared();
        // The session may not have been set before the ViewModel is cleared.
        if (createSession != null) {
            createSession.close();
        }
    }
}
