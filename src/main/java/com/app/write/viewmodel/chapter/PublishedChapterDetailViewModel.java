/*
 * Ties a PublishedChapterRepository's lifetime to this ViewModel: when the framework discards the
 * ViewModel, onCleared closes the repository and releases it.
 */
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
        // Close the repository if one was set.
        if (publishedSession != null) {
            publishedSession.close();
        }
    }
}
