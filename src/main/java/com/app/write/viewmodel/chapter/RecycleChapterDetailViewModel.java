package com.app.write.viewmodel.chapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.app.write.repository.recycle.RecycleChapterRepository;

public class RecycleChapterDetailViewModel extends ViewModel {

    @NonNull
    private RecycleChapterRepository recycleSession;

    @Override
    protected void onCleared() {
        super.onCleared();
        // The repository may not have been set before this ViewModel is cleared.
        if (recycleSession != null) {
            recycleSession.close();
        }
    }
}
