package com.app.commponent.chapter;

import com.app.application.App;
import com.app.beans.write.DialogChapterBean;

/**
 * Keeps a dialog chapter on the device in the state given (1 = not yet sent to the server).
 */
public final class ChapterSaver {

    private ChapterSaver() {
    }

    /** Stores a chapter not yet stored; ORMLite gives it its id. */
    public static void insert(int state, DialogChapterBean chapter) {
        chapter.setDialogChapterState(state);
        chapter.saveOrUpdate(App.getComponent().getDialogChapterDao(), chapter);
    }

    public static void update(int state, DialogChapterBean chapter) {
        insert(state, chapter);
    }
}
