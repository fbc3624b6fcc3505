/*
 * Exercises the story-settings screens against a local server whose BookSetHandlers map holds, per
 * work CBID, the live list of categories. Each test seeds a work and one 人物 category with one
 * entry through seed. It opens NovelSettingActivity either from the Write tab's menu or with a
 * NOVEL_DATA intent, and waits through open until 人物 shows. Actions then go through the add
 * dialog, AddSettingActivity or NovelSettingManageActivity. Assertions read the seeded list back
 * to see what the screens sent.
 */
package com.app.activity.write.novel.novelsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.MainPageActivity;
import com.app.activity.MainPageActivityTest;
import com.app.fragment.main.Write3FragmentTest;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.BookSetHandlers;
import localserver.handlers.WorksHandlers;

/** A work's story settings, opened from its menu on the Write tab: categories and their entries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainPageActivityTest.RealTabHost.class, MainPageActivityTest.RealTabSpec.class})
public class NovelSettingActivityTest {

    // JUnit runs this after every test, passed or failed.
    @After
    public void close() {
        WriteScreens.closeAll();
    }

    /** The work with one category, 人物, that holds one entry. */
    private static List<Map<String, Object>> seed(Map<String, Object> novel) throws Exception {
        // The entry is built first because the category below starts as a copy of it and so
        // inherits its CBID.
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("IDX", "8001");
        entry.put("CBID", novel.get("CBID"));
        entry.put("name", "林夕");
        entry.put("desc", "女主，剑修");
        Map<String, Object> category = new LinkedHashMap<>(entry);
        category.put("IDX", "8000");
        category.put("name", "人物");
        // parent_IDX "0" is set only on the category; the entry has no such key.
        category.put("parent_IDX", "0");
        category.put("desc", "");
        List<Map<String, Object>> sublist = new ArrayList<>();
        sublist.add(entry);
        category.put("sublist", sublist);
        List<Map<String, Object>> categories = new ArrayList<>();
        categories.add(category);
        // The list is registered under the CBID as a string and also returned, so a test can read
        // back what the screens add or delete through this same list.
        LocalServer.start().area(BookSetHandlers.class).settings.put(String.valueOf(novel.get("CBID")), categories);
        return categories;
    }

    private static NovelSettingActivity open(Intent intent, String shown) throws Exception {
        NovelSettingActivity screen = WriteScreens.open(NovelSettingActivity.class, intent);
        // Each poll lays the screen out before searching its text, repeating until the given text
        // appears.
        WriteScreens.waitFor(() -> {
            WriteScreens.layout(screen);
            return WriteScreens.shows(screen, shown);
        });
        return screen;
    }

    @Test
    public void aCategoryAddedFromTheWorksMenuIsKeptAndShown() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        // Clearing first leaves the work seeded next as the only one in the works area.
        works.novels.clear();
        List<Map<String, Object>> categories = seed(WriteScreens.seedNovel(works, "雪夜行"));
        MainPageActivity main = Write3FragmentTest.open();

        Write3FragmentTest.openMenuAndPick(main, "作品设定");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Other activities may have started first; the loop pops started intents until it reaches
        // the one for NovelSettingActivity.
        while (!intent.getComponent().getClassName().equals(NovelSettingActivity.class.getName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        NovelSettingActivity screen = open(intent, "人物");

        // The add button opens a dialog; settle lets it appear before its name field is taken from
        // the latest dialog.
        screen.findViewById(R.id.fab).performClick();
        WriteScreens.settle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ace_name)).setText("地点");
        WriteScreens.clickDialogButton("确定");
        WriteScreens.waitFor(() -> {
            WriteScreens.layout(screen);
            return WriteScreens.shows(screen, "地点");
        });

        // The new category was appended to the seeded list, so it sits at index 1 after 人物.
        assertEquals(2, categories.size());
        assertEquals("地点", categories.get(1).get("name"));
        assertTrue(WriteScreens.shows(screen, "地点"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEntryAddedUnderACategoryIsKeptWithItsDescription() throws Exception {
        WriteScreens.signIn();
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        List<Map<String, Object>> categories = seed(novel);
        // Here the screen opens straight from an intent whose NOVEL_DATA JSON holds only the
        // novelId.
        NovelSettingActivity screen = open(new Intent().putExtra("NOVEL_DATA",
                "{\"novelId\":" + novel.get("novelId") + "}"), "人物");

        // The found view holds the text 人物; walking up its parents reaches the row that contains
        // its add button.
        View row = WriteScreens.find(screen.getWindow().getDecorView(), "人物");
        while (row.findViewById(R.id.iv_add) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_add).performClick();
        // The add screen is built from the intent the settings screen started, so it gets the same
        // extras.
        AddSettingActivity add = WriteScreens.open(AddSettingActivity.class, shadowOf(screen).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.ace_name)).setText("沈砚");
        ((EditText) add.findViewById(R.id.et_desc)).setText("男主，书院先生");
        WriteScreens.clickText(add, R.id.toolbar, "保存");
        WriteScreens.waitFor(add::isFinishing);

        List<Map<String, Object>> entries = (List<Map<String, Object>>) categories.get(0).get("sublist");
        // One seeded entry plus the saved one makes 2, with the new one last.
        assertEquals(2, entries.size());
        assertEquals("沈砚", entries.get(1).get("name"));
        assertEquals("男主，书院先生", entries.get(1).get("desc"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void categoriesDeletedTogetherInTheManagerAreGoneFromTheServer() throws Exception {
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        List<Map<String, Object>> categories = seed(novel);
        // The copy is shallow: the second category shares the first one's sublist object and
        // differs only in IDX and name.
        categories.add(new LinkedHashMap<>(categories.get(0)));
        categories.get(1).put("IDX", "8002");
        categories.get(1).put("name", "地点");
        NovelSettingActivity screen = open(new Intent().putExtra("NOVEL_DATA",
                "{\"novelId\":" + novel.get("novelId") + "}"), "人物");

        // This toolbar button opens the manager screen for the categories.
        screen.findViewById(R.id.right_btn_1).performClick();
        NovelSettingManageActivity manage = WriteScreens.open(NovelSettingManageActivity.class, shadowOf(screen).getNextStartedActivity());
        WriteScreens.waitFor(() -> {
            WriteScreens.layout(manage);
            return WriteScreens.shows(manage, "地点");
        });
        // select-all, in the bar beside delete (each row has a tick of the same id)
        ((View) manage.findViewById(R.id.tv_delete).getParent()).findViewById(R.id.iv_select).performClick();
        WriteScreens.settle();
        // After select-all, delete asks for confirmation in a dialog before anything is sent.
        manage.findViewById(R.id.tv_delete).performClick();
        WriteScreens.settle();
        WriteScreens.clickDialogButton("删除");
        // Both categories must be removed from the server's list, leaving it empty.
        WriteScreens.waitFor(categories::isEmpty);

        assertTrue(categories.isEmpty());
    }

    @Test
    public void aCategoryWithoutEntriesShowsZeroAndOpensTheAddScreen() throws Exception {
        WriteScreens.signIn();
        Map<String, Object> novel = WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        // Without a sublist the category has no entries, so its row must count 0.
        seed(novel).get(0).remove("sublist");
        NovelSettingActivity screen = open(new Intent().putExtra("NOVEL_DATA",
                "{\"novelId\":" + novel.get("novelId") + "}"), "人物");

        View row = WriteScreens.find(screen.getWindow().getDecorView(), "人物");
        while (row.findViewById(R.id.iv_add) == null) row = (View) row.getParent();
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        row.findViewById(R.id.iv_add).performClick();

        // Tapping add on the empty category still starts AddSettingActivity.
        assertEquals(AddSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
