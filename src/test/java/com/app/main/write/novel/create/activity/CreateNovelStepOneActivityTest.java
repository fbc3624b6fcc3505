/*
 * Robolectric tests of the first creation step. It sends the entered title to the server's title
 * check and, on success, starts the second step with the title inside a NOVEL_KEY JSON. open
 * supplies the type, default book name and skip-flow extras, then settles the looper so the screen
 * is ready. The tests cover a free title, the second step's two readership lists and the site
 * chosen there, a check made while the server is stopped, and a title an existing seeded work
 * already has. Each waits for either a started activity or a shown message before asserting.
 */
package com.app.main.write.novel.create.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.AppConstants;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.handlers.WorksHandlers;

/** The first step of a new work, opened from the Write tab with its creation config. */
@RunWith(RobolectricTestRunner.class)
public class CreateNovelStepOneActivityTest {

    private static CreateNovelStepOneActivity open() {
        WriteScreens.signIn();
        // These extras stand for the creation config: the step type, the offered default name, and
        // no skip-flow option.
        Intent intent = new Intent()
                .putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_ONE)
                .putExtra(AppConstants.DEFAULT_BOOK_NAME_KEY, "未命名作品1")
                .putExtra(AppConstants.SHOW_SKIP_FLOW_KEY, false);
        CreateNovelStepOneActivity activity = Robolectric.buildActivity(CreateNovelStepOneActivity.class, intent).setup().get();
        WriteScreens.settle();
        return activity;
    }

    @Test
    public void aFreeTitleLeadsToTheSecondStepWithIt() throws Exception {
        LocalServer server = LocalServer.start();
        CreateNovelStepOneActivity activity = open();

        ((TextView) activity.findViewById(R.id.et_other)).setText(" 山海行 ");
        activity.findViewById(R.id.lb_submit).performClick();
        WriteScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("山海行", server.last("/ccauthorweb/app/authornovel/checkNovelTitle").param("bookname"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNovelStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("山海行", new JSONObject(next.getStringExtra("NOVEL_KEY")).getString("title"));
    }

    @Test
    public void theSecondStepOffersEachReadershipsSitesAndLeadsOnWithTheOneChosen() throws Exception {
        LocalServer.start();
        CreateNovelStepOneActivity first = open();
        ((TextView) first.findViewById(R.id.et_other)).setText("山海行");
        first.findViewById(R.id.lb_submit).performClick();
        WriteScreens.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        CreateNovelStepTwoActivity second = Robolectric.buildActivity(CreateNovelStepTwoActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        // rv_men_novel is the list under the tv_men_title heading, which the asserts below expect
        // to read "女频". The site searched for sits in that list.
        RecyclerView women = second.findViewById(R.id.rv_men_novel);
        WriteScreens.waitFor(() -> women.getAdapter() != null && women.getAdapter().getItemCount() > 0);

        assertEquals("男频", ((TextView) second.findViewById(R.id.tv_man_title)).getText().toString());
        assertEquals("女频", ((TextView) second.findViewById(R.id.tv_men_title)).getText().toString());
        // A RecyclerView creates its item views only during layout, so it is measured and laid out
        // by hand at 1080×1000 before WriteScreens.find can reach "女生网".
        women.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        women.layout(0, 0, 1080, 1000);
        View site = WriteScreens.find(women, "女生网");
        while (!site.hasOnClickListeners()) site = (View) site.getParent();
        site.performClick();

        Intent third = shadowOf(second).getNextStartedActivity();
        assertEquals(CreateNovelStepThreeActivity.class.getName(), third.getComponent().getClassName());
        // The chosen site reaches the third step as its number in the JSON, 2 for this one.
        assertEquals(2, new JSONObject(third.getStringExtra("NOVEL_KEY")).getInt("website"));
    }

    @Test
    public void aTitleCheckWithoutAConnectionSaysSoAndLetsTheAuthorTryAgain() throws Exception {
        LocalServer.start();
        CreateNovelStepOneActivity activity = open();
        View submit = activity.findViewById(R.id.lb_submit);
        ((TextView) activity.findViewById(R.id.et_other)).setText("山海行");

        // With the server stopped, the title check fails at the connection. The finally block
        // restarts the server even if the wait throws.
        LocalServer.stop();
        try {
            submit.performClick();
            // The wait also requires submit to be clickable again, so after a failed check the
            // author can press it once more.
            WriteScreens.waitFor(() -> submit.isClickable() && WriteScreens.shows(activity, "网络异常，请稍后再试"));
        } finally {
            LocalServer.start();
        }

        assertTrue(submit.isClickable());
        assertTrue(WriteScreens.shows(activity, "网络异常，请稍后再试"));
    }

    @Test
    public void aTitleThatAWorkAlreadyHasIsRefusedWithTheServersWord() throws Exception {
        WriteScreens.seedNovel(LocalServer.start().area(WorksHandlers.class), "同名书");
        CreateNovelStepOneActivity activity = open();

        ((TextView) activity.findViewById(R.id.et_other)).setText("同名书");
        activity.findViewById(R.id.lb_submit).performClick();
        WriteScreens.waitFor(() -> WriteScreens.shows(activity, "存在重名作品"));

        assertTrue(WriteScreens.shows(activity, "存在重名作品"));
        // A refused title starts no activity, so the queue stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
