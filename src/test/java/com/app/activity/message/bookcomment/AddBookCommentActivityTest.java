/*
 * Publishes a book review through AddBookCommentActivity against the local server's review area.
 * setUp empties the reviews and the works, seeds two works and signs in. It keeps the second
 * work's map so its CBID can be compared later. open() builds the form and waits until the first
 * seeded work shows as the preselected book. One test switches to the second work through
 * SelectBookActivity, fills a title and content, and publishes. The other checks that content
 * under five characters is refused with a message.
 */
package com.app.activity.message.bookcomment;

import static com.app.write.WriteScreens.clearNovels;
import static com.app.write.WriteScreens.clickText;
import static com.app.write.WriteScreens.seedNovel;
import static com.app.write.WriteScreens.settle;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ReviewHandlers;
import localserver.handlers.WorksHandlers;

/**
 * Publishing a book review (the /review/create route): the author picks one of the works, writes
 * a title and the review, and the server holds it for that work.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBookCommentActivityTest {

    private ReviewHandlers reviews;
    /**
     * The second seeded work; the review must carry its CBID, not that of the preselected first
     * work.
     */
    private Map<String, Object> second;

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start();
        reviews = server.area(ReviewHandlers.class);
        reviews.reviews.clear();
        WorksHandlers works = clearNovels();
        seedNovel(works, "星河旧梦");
        second = seedNovel(works, "山海长歌");
        signIn();
    }

    private AddBookCommentActivity open() throws Exception {
        AddBookCommentActivity form = Robolectric.buildActivity(AddBookCommentActivity.class).setup().get();
        TextView book = form.findViewById(R.id.book_title);
        // The first seeded work shows once the works list has loaded, so returning after this
        // keeps tests from acting on an empty form.
        waitFor(() -> "星河旧梦".contentEquals(book.getText()));
        return form;
    }

    /** The works seeded here are not left to the other areas' tests. */
    @After
    public void tearDown() {
        clearNovels();
    }

    @Test
    public void aReviewOfThePickedWorkIsPublished() throws Exception {
        AddBookCommentActivity form = open();
        form.findViewById(R.id.ll_select_book).performClick();
        // The click starts the picker for a result; the recorded intent is replayed into a real
        // SelectBookActivity below.
        ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        SelectBookActivity picker = Robolectric.buildActivity(SelectBookActivity.class, toPicker.intent).setup().get();
        // Runs the main looper's posted work for 50 ms, so the picker can fill its list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView books = picker.findViewById(R.id.rlv_select_novel);
        // The RecyclerView is measured and laid out at 480 by 800 by hand so that it binds view
        // holders, because findViewHolderForAdapterPosition finds only laid-out items.
        books.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        books.layout(0, 0, 480, 800);
        // Adapter position 1 is the second seeded work, "山海长歌".
        books.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Delivers the picker's result intent to the form as RESULT_OK, so the form shows the
        // picked work.
        shadowOf(form).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(shows(form, "山海长歌"));

        ((EditText) form.findViewById(R.id.et_book_comment_title)).setText("群像写得好");
        ((EditText) form.findViewById(R.id.et_book_comment_content)).setText("每个配角都有自己的来处和去处。");
        clickText(form, R.id.toolbar, "发布");
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        Map<String, Object> review = reviews.reviews.get(0);
        // Shows the server stored the review under the picked work rather than the default one.
        assertEquals(second.get("CBID"), review.get("CBID"));
        assertEquals("群像写得好", review.get("title"));
        assertEquals("每个配角都有自己的来处和去处。", review.get("content"));
    }

    @Test
    public void aReviewUnderFiveCharactersIsNotSent() throws Exception {
        AddBookCommentActivity form = open();
        ((EditText) form.findViewById(R.id.et_book_comment_content)).setText("好书");
        clickText(form, R.id.toolbar, "发布");
        settle();

        assertTrue(shows(form, "评论内容在5-2000字以内"));
        assertFalse(form.isFinishing());
        // Nothing reached the server, because reviews was emptied in setUp.
        assertTrue(reviews.reviews.isEmpty());
    }
}
