package com.app.main.write.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.application.App;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.write.activity.DraftNovelSettingsPage;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** The Write tab of the main page: the author's works from the server and the entries that create a work or a draft. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.app.activity.MainPageActivityTest.RealTabHost.class,
        com.app.activity.MainPageActivityTest.RealTabSpec.class})
public class WriteTabTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    private static MainPageActivity openWriteTab() {
        WriteScreens.signIn();
        Intent intent = new Intent(App.getInstance(), MainPageActivity.class)
                .putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment);
        return WriteScreens.open(MainPageActivity.class, intent);
    }

    private static Write3Fragment tab(MainPageActivity activity) {
        return (Write3Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static Intent nextStarted(MainPageActivity activity) throws InterruptedException {
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theTabShowsTheWorksTheServerHolds() throws Exception {
        WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "雪夜行");
        MainPageActivity activity = openWriteTab();

        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "雪夜行"));
        assertTrue(tab(activity).getView().findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void theWorkButtonOpensTheFirstStepCountingTheAuthorsBooks() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        WriteScreens.seedNovel(works, "雪夜行");
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "雪夜行"));

        tab(activity).getView().findViewById(R.id.right_text_3).performClick();
        CreateNovelStepOneActivity stepOne = WriteScreens.open(CreateNovelStepOneActivity.class, nextStarted(activity));

        assertEquals("创建我的第2本书", ((TextView) stepOne.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void withNoWorksTheNewDraftEntryOpensTheDraftPageWithTheOfferedTitle() throws Exception {
        WorksHandlers works = LocalServer.start().area(WorksHandlers.class);
        works.novels.clear();
        MainPageActivity activity = openWriteTab();
        WriteScreens.waitWithClock(() -> tab(activity).getView().findViewById(R.id.rl_new_draft).isShown());

        tab(activity).getView().findViewById(R.id.rl_new_draft).performClick();
        Intent draft = nextStarted(activity);
        assertEquals(DraftNovelSettingsPage.class.getName(), draft.getComponent().getClassName());
        DraftNovelSettingsPage page = WriteScreens.open(DraftNovelSettingsPage.class, draft);

        assertTrue(((TextView) page.findViewById(R.id.et_other)).getText().length() > 0);
    }
}
