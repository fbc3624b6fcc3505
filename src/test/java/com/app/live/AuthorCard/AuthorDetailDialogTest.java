/*
 * An author's card in a live room is built from an AuthorDetail whose fields are set by hand,
 * shown in a plain activity, and its views are checked one by one. The chosen values cover the
 * empty cases: blank intro text, a zero word count and no category, and two books, which call for
 * the multi-book layout. Tapping report sends the room number and user id to a local server, which
 * records them as "room/user".
 */
package com.app.live.AuthorCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;
import com.qq.reader.liveshow.custom.usercard.AuthorDetail;
import com.qq.reader.liveshow.custom.usercard.RecommendBook;
import com.qq.reader.liveshow.model.CurLiveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import localserver.LocalServer;
import localserver.handlers.LiveHandlers;

/** An author's card in a live room: their profile and books, and a viewer's report of them. */
@RunWith(RobolectricTestRunner.class)
public class AuthorDetailDialogTest {

    /**
     * Only the title is set, which is all the multi-book layout is checked for.
     */
    private static RecommendBook book(String title) {
        RecommendBook book = new RecommendBook();
        book.title = title;
        return book;
    }

    @Test
    public void theCardShowsTheAuthorAndReportsThem() throws Exception {
        LiveHandlers live = LocalServer.start().area(LiveHandlers.class);
        // The room number set here is the first half of the report key checked at the end.
        CurLiveInfo.setRoomNum(8803);
        AuthorDetail author = new AuthorDetail();
        author.setUserId("a9");
        author.authorName = "作者乙";
        // Whitespace-only intro text counts as empty, so the intro view is hidden.
        author.content = "  ";
        // A zero word count is shown as 暂无; the category is never set and shows 暂无 too.
        author.totalWordCount = "0";
        author.fansCount = "12.5";
        // The unit is set, but the fans view is expected to hold only the number, 12.5.
        author.fansCountUnit = "万";
        // Two books are enough to switch to the multi-book layout, checked by finding the second
        // title in it.
        author.books = Arrays.asList(book("第一本"), book("第二本"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorDetailDialog dialog = new AuthorDetailDialog(activity, R.style.dialog);
        dialog.setAuthorDetail(author);
        dialog.show();

        assertEquals("作者乙", dialog.authorName.getText().toString());
        assertEquals(View.GONE, dialog.authorContent.getVisibility());
        assertEquals("暂无", dialog.totalWords.getText().toString());
        assertEquals("暂无", dialog.categoryName.getText().toString());
        assertEquals("12.5", dialog.fansCount.getText().toString());
        assertEquals(View.VISIBLE, dialog.multipuleBookLayout.getVisibility());
        assertTrue(WriteScreens.showsIn(dialog.multipuleBookLayout, "第二本"));

        assertEquals("举报", dialog.report.getText().toString());
        dialog.report.performClick();
        // The report runs in the background; the key joins the room number 8803 and the user id
        // a9.
        WriteScreens.waitFor(() -> live.reported.contains("8803/a9"));
        assertTrue(live.reported.contains("8803/a9"));
    }
}
