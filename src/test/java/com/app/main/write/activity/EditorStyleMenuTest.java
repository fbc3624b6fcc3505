package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;


import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.main.common.activity.MainPageActivity;
import com.app.utils.BundleUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.AuthorSettingHandlers;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/**
 * The v3 editor's "more" menu: its settings choice opens the style dialog, whose night page recolours the editor
 * and which offers the skins that the server holds after the editor's own; a chosen skin shows in both editors.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStyleMenuTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    @Test
    public void theSettingsChoiceOpensTheStyleDialogWhoseNightPageAndServerSkinAreKeptAndShownInBothEditors() throws Exception {
        LocalServer server = LocalServer.start();
        WriteScreens.signIn();
        // The server's skin, which the main page keeps for the editor when it starts.
        server.area(AuthorSettingHandlers.class).skins.clear();
        server.area(AuthorSettingHandlers.class).skins.add(Map.of("id", "70001", "backgroundColor", "F3EAD7",
                "highlightColor", "B7791F", "backgroundUrl", "https://m.service.example/skin/70001.jpg", "canUse", true,
                "contentBackgroundColor", 0xFFF3EAD7, "titleTextColor", 0xFF4A3B2A, "authorWordsBgColor", "EFE3C8"));
        WriteScreens.open(MainPageActivity.class, new Intent());
        String skins = UserInfo.getAuthorid(App.getInstance()) + "skinList";
        WriteScreens.waitFor(() -> PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", skins, "").toString().contains("70001"));
        Map<String, Object> novel = WriteScreens.seedNovel(server.area(WorksHandlers.class), "雪夜行");
        ChapterHandlers chapters = server.area(ChapterHandlers.class);
        long chapterId = WriteScreens.seedChapter(chapters, novel, "第九章 夜", "夜深了。", 2, false);
        // As the published list sends a chapter with new correction marks.
        String json = "{\"chapterId\":" + chapterId + ",\"novelId\":" + novel.get("novelId") + ",\"volumeId\":"
                + chapters.chapters.get(chapterId).get("volumeId") + ",\"chapterType\":1,\"status\":2,\"newCorrectMark\":1,"
                + "\"chapterTitle\":\"第九章 夜\",\"volumeSort\":2}";
        Intent intent = new Intent().putExtra("ChapterFragment.CHAPTER_KEY", json)
                .putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", json));
        ManagePublishedChapterActivity activity = WriteScreens.open(ManagePublishedChapterActivity.class, intent);
        EditText content = activity.findViewById(R.id.set_chapter_content);
        WriteScreens.waitFor(() -> content.getText().toString().contains("夜深了。"));

        // The sixth page is the night one (69893).
        WriteScreens.pickEditorTheme(activity, 5);

        assertEquals(69893, PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888));
        assertEquals(0xFFB0B5BF, content.getCurrentTextColor());
        assertEquals(0xFF1E1F22, ((ColorDrawable) activity.findViewById(R.id.ll_voice_panel).getBackground()).getColor());

        // After the editor's own seven pages comes the server's.
        WriteScreens.pickEditorTheme(activity, 7);
        assertEquals(70001, PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888));
        assertEquals(0xFF4A3B2A, content.getCurrentTextColor());

        // The older editor opens a draft in the chosen skin.
        long draftId = WriteScreens.seedChapter(chapters, novel, "第十章 雪", "雪停了。", 1, false);
        com.app.activity.write.chapter.ManageChapterActivity draft = WriteScreens.openServerDraft(novel, draftId, "第十章 雪", "雪停了。");
        assertEquals(0xFF4A3B2A, ((EditText) draft.findViewById(R.id.set_chapter_content)).getCurrentTextColor());
    }
}
