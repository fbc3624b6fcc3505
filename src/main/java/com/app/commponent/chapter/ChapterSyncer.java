/*
 * Wraps one chapter with a handler chosen from its state and runs chapter operations through that
 * handler, returning its JSON result. The constructor maps a chapter id of -1 to ChapterPublisher.
 * It maps chapter states 0 to 4 to DraftChapterHandler, ChapterSynchronizer,
 * PublishedChapterHandler, DeletedChapterHandler and ChapterUpdater in turn. Any other state
 * leaves no handler, so every operation returns null. Some operations switch the instance to
 * another handler, so the order of calls decides which handler serves the next one.
 */
package com.app.commponent.chapter;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.commponent.chapter.operation.DeletedChapterHandler;
import com.app.commponent.chapter.operation.DraftChapterHandler;
import com.app.commponent.chapter.operation.PublishedChapterHandler;
import com.app.commponent.chapter.operation.ChapterPublisher;
import com.app.commponent.chapter.operation.ChapterSynchronizer;
import com.app.commponent.chapter.operation.ChapterUpdater;
import com.app.commponent.chapter.operation.api.ChapterApi;

import org.json.JSONObject;

public class ChapterSyncer {
    private Chapter chapter;
    /**
     * draftHandler and remoteHandler are kept as fields because updateChapter and resetChapter
     * switch to them after running.
     */
    private ChapterApi draftHandler;
    private ChapterApi remoteHandler;
    private ChapterApi currentHandler;

    public ChapterSyncer(App app, Chapter chapter) {
        ChapterApi saver = new ChapterPublisher(app);
        draftHandler = new DraftChapterHandler(app);
        remoteHandler = new ChapterSynchronizer(app);

        ChapterApi publishedHandler = new PublishedChapterHandler(app);

        ChapterApi deletedHandler = new DeletedChapterHandler(app);

        ChapterApi updater = new ChapterUpdater(app);

        this.chapter = chapter;

        // The id test comes first, so a chapter with id -1 uses the publisher whatever its state.
        if (this.chapter.getChapterId() == -1) {
            currentHandler = saver;
        } else if (this.chapter.getChapterState() == 0) {
            currentHandler = draftHandler;
        } else if (this.chapter.getChapterState() == 1) {
            currentHandler = remoteHandler;
        } else if (this.chapter.getChapterState() == 2) {
            currentHandler = publishedHandler;
        } else if (this.chapter.getChapterState() == 3) {
            currentHandler = deletedHandler;
        } else if (this.chapter.getChapterState() == 4) {
            currentHandler = updater;
        }
    }

    /**
     * Runs the handler's updateChapter. On code 2000 it drops both chapter and handler, so every
     * later call on this instance returns null. Exceptions are swallowed, and result keeps
     * whatever was last assigned to it.
     */
    public JSONObject deleteChapter() {
        JSONObject result = null;
        if (currentHandler != null && this.chapter != null) {
            try {
                result = currentHandler.updateChapter(this.chapter);
                if (result.getInt("code") == 2000) {
                    this.chapter = null;
                    this.currentHandler = null;
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Passes publishType to the handler's syncChapterState and leaves the handler unchanged.
     */
    public JSONObject publishChapter(int publishType) {
        JSONObject result = null;
        if (currentHandler != null && this.chapter != null) {
            try {
                result = currentHandler.syncChapterState(this.chapter, publishType);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Runs the handler's saveChapter and then switches handler. Code 2000 moves to the draft
     * handler. A null result or any other code moves to ChapterSynchronizer. Example: a result
     * with code 1 sends the next call to ChapterSynchronizer. An exception skips the switch.
     */
    public JSONObject updateChapter() {
        JSONObject result = null;
        if (currentHandler != null && this.chapter != null) {
            try {
                result = currentHandler.saveChapter(this.chapter);
                if (result != null && result.getInt("code") == 2000) {
                    currentHandler = draftHandler;
                } else {
                    currentHandler = remoteHandler;
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Runs the handler's publishChapter. Only code 2000 moves to the draft handler; any other
     * outcome keeps the current handler.
     */
    public JSONObject resetChapter() {
        JSONObject result = null;
        if (currentHandler != null && this.chapter != null) {
            try {
                result = currentHandler.publishChapter(this.chapter);
                if (result != null && result.getInt("code") == 2000) {
                    currentHandler = draftHandler;
                }
            } catch (Exception e) {

            }
        }
        return result;
    }
}
