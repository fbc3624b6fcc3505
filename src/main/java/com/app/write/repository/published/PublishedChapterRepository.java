package com.app.write.repository.published;

/**
 * Access to one published chapter, held by PublishedChapterDetailViewModel and closed when it is cleared.
 */
public interface PublishedChapterRepository {

    void close();
}
