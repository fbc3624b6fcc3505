/*
 * Passes chapter-info requests to the DialogChapterSource given at construction and adds nothing
 * of its own. The returned Flowable carries the source's values and errors unchanged.
 */
package com.app.data.repository;

import com.app.data.remote.DialogChapterSource;
import com.app.network.ApiResult;

import io.reactivex.Flowable;

/**
 * A dialog chapter as the server holds it.
 */
public class DialogChapterRepository {

    private final DialogChapterSource source;

    public DialogChapterRepository(DialogChapterSource source) {
        this.source = source;
    }

    public Flowable<ApiResult> fetchChapterInfo(String ccid) {
        return source.fetchChapterInfo(ccid);
    }
}
