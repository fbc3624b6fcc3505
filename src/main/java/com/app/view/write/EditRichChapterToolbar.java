package com.app.view.write;

import android.content.Context;
import android.util.AttributeSet;

import com.app.view.ToolbarForChapter;

/**
 * The rich editor's toolbar: the chapter editor's toolbar, bound to one chapter, whose save tip
 * can be brought up by the editing timers.
 */
public class EditRichChapterToolbar extends ToolbarForChapter {
    private long novelId;
    private long chapterId;

    public EditRichChapterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindChapter(long novelId, long chapterId) {
        this.novelId = novelId;
        this.chapterId = chapterId;
    }

    /** Switches the count area to the saved-locally tip. */
    public void showSaveTip() {
        setShowSaveTips(true);
        updateSaveTips();
    }
}
