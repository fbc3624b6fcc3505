/*
 * Two flows through the diary screens on the local server. The first opens DiaryCardActivity,
 * waits for the card stack to fill, and clicks the top card. It then builds DiaryWriteNewActivity
 * from the intent the cards screen started. Saving from the toolbar must store a diary under card
 * 1 for author 200 and update the cards screen's diary text. The second flow opens the writer
 * directly and checks that text pushing the diary past 5000 characters is refused with a message.
 */
package com.app.author.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DiaryHandlers;

/**
 * The diary's topic cards, opened from the Me tab: the top card opens the writer on its topic, and
 * what the author saves there becomes a diary of that card on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryCardActivityTest {

    @Test
    public void aDiaryWrittenFromTheTopCardIsSavedUnderItsTopic() throws Exception {
        DiaryHandlers diary = LocalServer.start().area(DiaryHandlers.class);
        WriteScreens.signIn();
        DiaryCardActivity cards = Robolectric.buildActivity(DiaryCardActivity.class, new Intent()).setup().get();
        ViewGroup stack = cards.findViewById(R.id.rl_card_view);
        // Waits for more than one card, then runs three seconds of main-looper time so the cards
        // settle before one is clicked.
        WriteScreens.waitFor(() -> stack.getChildCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The last child of the stack is drawn on top, so it is the card clicked.
        stack.getChildAt(stack.getChildCount() - 1).performClick();
        Intent write = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals("今天最想感谢的人", write.getStringExtra("DIARY_TITLE"));
        // Robolectric only records the started activity, so the writer is built from the captured
        // intent.
        DiaryWriteNewActivity writer = Robolectric.buildActivity(DiaryWriteNewActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.et_diary)).setText("谢谢编辑一直催稿。");
        WriteScreens.clickText(writer, R.id.toolbar, "保存");
        WriteScreens.waitFor(writer::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        // Only the last saved entry is read, so earlier entries for author 200 do not matter.
        List<Map<String, Object>> saved = diary.author("200");
        Map<String, Object> last = saved.get(saved.size() - 1);
        assertEquals("1", last.get("cardId"));
        assertEquals("今天最想感谢的人", last.get("title"));
        assertEquals("谢谢编辑一直催稿。", last.get("content"));
        assertTrue(((TextView) cards.findViewById(R.id.tv_diary_word)).getText().toString().startsWith("已写日记"));
    }

    @Test
    public void aDiaryCannotGrowPastFiveThousandCharacters() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        // Gives by hand the extras the cards screen would send.
        Intent write = new Intent().putExtra("DIARY_TITLE", "今天最想感谢的人").putExtra("CARD_ID", "1");
        DiaryWriteNewActivity writer = Robolectric.buildActivity(DiaryWriteNewActivity.class, write).setup().get();
        EditText text = writer.findViewById(R.id.et_diary);
        text.setText("开头");

        // Appending 5000 characters to the 2 already there would make 5002, so the whole append is
        // dropped and 开头 stays.
        text.append(new String(new char[5000]).replace('\0', '字'));
        // Lets the refusal and its message run before the checks.
        WriteScreens.settle();

        assertEquals("开头", text.getText().toString());
        assertTrue(WriteScreens.shows(writer, "最多输入5000个字"));
    }
}
