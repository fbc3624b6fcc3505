/*
 * Builds each adapter's rows through getView with no view to reuse and reads their text. Recycle
 * bin rows show the chapter title and, when syTime is set, that value followed by 天后清除; without
 * syTime the time text is empty. Saved-version rows are numbered 版本 plus the position plus one.
 * They join formatTime and words with a full-width comma, a space and 字.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.beans.write.HistoryChapterListItemBean;
import com.app.beans.write.RecycleChapter;
import com.google.gson.Gson;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Rows of the recycle bin and of a chapter's saved versions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChapterListsTest {

    @Test
    public void recycledChaptersShowTheDaysLeftAndVersionsCountFromOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        Gson gson = new Gson();

        RecycleChapterAdapter recycled = new RecycleChapterAdapter(activity);
        recycled.setChapters(Arrays.asList(
                gson.fromJson("{\"chapterTitle\":\"第一章\",\"syTime\":\"12\"}", RecycleChapter.class),
                gson.fromJson("{\"chapterTitle\":\"第二章\"}", RecycleChapter.class)));
        View first = recycled.getView(0, null, parent);
        assertEquals("第一章", ((TextView) first.findViewById(R.id.tv_manuscript_item_info)).getText().toString());
        // syTime "12" becomes "12天后清除".
        assertEquals("12天后清除", ((TextView) first.findViewById(R.id.tv_manuscript_item_updatetime)).getText().toString());
        View second = recycled.getView(1, null, parent);
        // The second chapter has no syTime, and its time text is the empty string.
        assertEquals("", ((TextView) second.findViewById(R.id.tv_manuscript_item_updatetime)).getText().toString());

        HistoryChapterAdapter versions = new HistoryChapterAdapter(activity);
        versions.setHistories(Arrays.asList(
                gson.fromJson("{\"formatTime\":\"今天 10:00\",\"words\":\"1200\"}", HistoryChapterListItemBean.class),
                gson.fromJson("{\"formatTime\":\"昨天 21:30\",\"words\":\"800\"}", HistoryChapterListItemBean.class)));
        View latest = versions.getView(0, null, parent);
        // Position 0 shows 版本1, so the number counts from one.
        assertEquals("版本1", ((TextView) latest.findViewById(R.id.tv_history_version_num)).getText().toString());
        // "今天 10:00" and "1200" give "今天 10:00， 1200字", with a full-width comma and a space
        // between them.
        assertEquals("今天 10:00， 1200字", ((TextView) latest.findViewById(R.id.tv_history_version_content)).getText().toString());
        // Position 1 shows 版本2.
        assertEquals("版本2", ((TextView) versions.getView(1, null, parent).findViewById(R.id.tv_history_version_num)).getText().toString());
    }
}
