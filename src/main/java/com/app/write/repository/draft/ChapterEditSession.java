package com.app.write.repository.draft;

/**
 * An editing session on one draft chapter, held by the chapter view models and closed when they are cleared.
 */
public interface ChapterEditSession {

    void close();
}
