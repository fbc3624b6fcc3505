package com.app.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.activity.write.novel.NovelSettingsActivityTest;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.Request;
import localserver.handlers.WorksHandlers;

/** Designing a cover: the work's settings open the web designer, whose closing link refreshes the work. */
@RunWith(RobolectricTestRunner.class)
public class DesignCoverWebViewActivityTest {

    @Test
    public void theSettingsReloadTheWorkWhenTheDesignerCloses() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        Map<String, Object> novel = WriteScreens.seedNovel(works, "雪夜行");
        novel.put("designCoverUrl", "https://m.authorsite.example/autocover/create?CBID=" + novel.get("CBID"));
        NovelSettingsActivity settings = NovelSettingsActivityTest.open(works, novel);

        settings.findViewById(R.id.rl_book_cover_real).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(novel.get("designCoverUrl"), next.getStringExtra("url"));
        DesignCoverWebViewActivity web = Robolectric.buildActivity(DesignCoverWebViewActivity.class, next).setup().get();
        int before = detailRequests();

        // the designer stored the cover; its page then asks the app to close
        novel.put("coverUrl", "https://m.authorsite.example/cover/" + novel.get("CBID") + ".jpg");
        web.new DesignCoverWebClient().shouldOverrideUrlLoading(null, "authorapp://page/close");
        WriteScreens.waitFor(() -> detailRequests() > before);

        assertTrue(web.isFinishing());
        assertEquals(before + 1, detailRequests());
    }

    private static int detailRequests() {
        int count = 0;
        for (Request request : LocalServer.get().received()) {
            if (request.path.equals("/authorapp/get_novel_details")) count++;
        }
        return count;
    }
}
