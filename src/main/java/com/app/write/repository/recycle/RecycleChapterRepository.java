package com.app.write.repository.recycle;

/**
 * Access to one chapter in the recycle bin, held by RecycleChapterDetailViewModel and closed when it is cleared.
 */
public interface RecycleChapterRepository {

    void close();
}
