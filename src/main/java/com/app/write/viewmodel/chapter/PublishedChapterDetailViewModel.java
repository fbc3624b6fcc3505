package com.app.write.viewmodel.chapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.app.write.repository.published.PublishedChapterRepository;

public class PublishedChapterDetailViewModel extends ViewModel {

    @NonNull
    private PublishedChapterRepository publishedSession;

    @Override
    protected void onCleared() {
        super.onCleared();
        // The repository must be set before this ViewModel is cleared.
        publishedSession.close();
    }
}
