/*
 * Opens the reader preview with the extras the chapter editor sends and inspects it without a
 * screen. drawnText records every drawText call, tap sends a down and up pair and then idles the
 * main looper, and find walks the view tree for a view type. Page style and turn mode are read
 * from per-author keys in the config preferences, so tests seed those keys before opening and read
 * them after choosing in the menu dialogs. Edit actions are checked through the ParaRange in the
 * result intent. The read-aloud tests reach the TextToSpeech engine that TtsPlayManager holds,
 * through reflection, to drive its init and read what it spoke.
 */
package com.app.main.write.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.write.preview.reader.chapter.model.ParaRange;
import com.app.main.write.tts.TtsPlayManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Previewing a chapter as a reader: its first page, a turned page, and a page style kept for next time. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    /** The intent the chapter editor sends (openLookPreview): the chapter's title and text. */
    private static Intent previewOf(String title, String content) {
        // Both content extras carry the same text, the book id is fixed, and the offset starts at
        // 0 unless a test overrides it, as the read-aloud tests do.
        return new Intent(App.getInstance(), PreviewActivity.class)
                .putExtra("CHAPTER_NAME", title)
                .putExtra("CHAPTER_CONTENT_BY_IMG", content)
                .putExtra("CHAPTER_CONTENT", content)
                .putExtra("CBID", 20001L)
                .putExtra("CHAPTER_OFFSET", 0L)
                .putExtra("BOOK_NAME", "山河")
                .putExtra("BOOK_COVER", "");
    }

    private static PreviewActivity open(String title, String content) {
        // The two layout passes sit on either side of a two-second idle, so work posted after the
        // first layout has run before the page is laid out again.
        PreviewActivity activity = WriteScreens.open(PreviewActivity.class, previewOf(title, content));
        WriteScreens.layout(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WriteScreens.layout(activity);
        return activity;
    }

    /** The words drawn on the reader's pages (the page lines are drawn with drawText). */
    private static String drawnText(PreviewActivity activity) {
        StringBuilder drawn = new StringBuilder();
        // The bitmap only gives the canvas a size. The override records text instead of pixels,
        // one line per call, so splitting on newlines yields the lines in drawing order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('\n');
            }
        };
        activity.findViewById(R.id.reader_root_view).draw(canvas);
        return drawn.toString();
    }

    private static void tap(PreviewActivity activity, float x, float y) {
        View root = activity.findViewById(R.id.reader_root_view);
        // Both events share one down time and the up follows 50 ms later, a short tap rather than
        // the long press used in the edit test.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling two seconds lets the page turn finish before the next drawing is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static String chapter() {
        // An opening line, 80 numbered paragraphs and a closing line make the chapter span several
        // pages, so the closing line cannot appear on the first page.
        StringBuilder text = new StringBuilder("春风吹过山岗，少年背起行囊。\n");
        for (int i = 1; i <= 80; i++) {
            text.append("第").append(i).append("段，他走过一座又一座城。\n");
        }
        return text.append("终章：灯火照亮归途。").toString();
    }

    @Test
    public void theFirstPageShowsTheOpeningAndATapAtTheRightTurnsToLaterWords() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        PreviewActivity activity = open("第一章 出发", chapter());

        String first = drawnText(activity);
        // Each assertion passes the drawn text as its message, so a failure prints what was
        // actually drawn.
        assertTrue(first, first.contains("第一章 出发"));
        assertTrue(first, first.contains("春风吹过山岗"));
        assertFalse(first, first.contains("终章"));

        // A tap on the right side of the page at mid height turns forward a page.
        tap(activity, 700, 640);

        String second = drawnText(activity);
        assertFalse(second, second.contains("春风吹过山岗"));
        assertTrue(second, second.contains("他走过一座又一座城"));
        // The regex keeps the first paragraph number drawn on the page. A page starting at
        // paragraph 12 gives 12, so a value above 1 shows that the numbered paragraphs moved on.
        int firstParagraph = Integer.parseInt(second.replaceAll("(?s)^.*?第(\\d+)段.*$", "$1"));
        assertTrue(second, firstParagraph > 1);
    }

    @Test
    public void aPageStyleChosenFromTheMenuIsKeptForTheNextPreview() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        String key = PerManager.Key.READ_PREVIEW_ARGUMENTS.toString() + UserInfo.getAuthorid(App.getInstance());
        // The style starts at 1, so the value 3 read later can only come from the menu choice.
        PreferenceUtils.putPreference("config", key, 1);
        PreviewActivity activity = open("第一章 出发", chapter());

        // A tap at the centre opens the menu. SystemClock.sleep moves Robolectric's fake clock on
        // by 1.1 seconds rather than blocking, so the click comes well after the tap.
        tap(activity, 360, 640);
        SystemClock.sleep(1100);
        activity.findViewById(R.id.reader_page_site).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The dialog is a fragment found by its tag, and its row is clicked through the dialog's
        // own window.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReadingPreviewDialog");
        dialog.getDialog().findViewById(R.id.rl_xx).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Choosing rl_xx stores 3 under the per-author key.
        assertEquals(3, PreferenceUtils.getPreference("config", key, 1));
        assertTrue(WriteScreens.shows(activity, "潇湘书院"));
        // A second preview opened afterwards shows the same header text, so the stored style is
        // read when the screen starts.
        PreviewActivity again = open("第一章 出发", chapter());
        assertTrue(WriteScreens.shows(again, "潇湘书院"));
        assertTrue(drawnText(again).contains("春风吹过山岗"));
    }

    @Test
    public void theBackArrowInTheHeaderOfTheXxPageStyleClosesThePreview() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        String key = PerManager.Key.READ_PREVIEW_ARGUMENTS.toString() + UserInfo.getAuthorid(App.getInstance());
        // Seeding 3 directly gives the style with the header arrow without going through the menu.
        PreferenceUtils.putPreference("config", key, 3);
        PreviewActivity activity = open("第一章 出发", chapter());

        // The arrow is looked up inside the reader root, where this style's header puts it.
        activity.findViewById(R.id.reader_root_view).findViewById(R.id.ivArrow).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void scrollChosenInTheTurnPageDialogLaysThePagesOutInAListAndIsKept() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        String key = PerManager.Key.TURN_PAGE_ARGUMENTS.toString() + UserInfo.getAuthorid(App.getInstance());
        PreferenceUtils.putPreference("config", key, 1);
        PreviewActivity activity = open("第一章 出发", chapter());

        tap(activity, 360, 640);
        SystemClock.sleep(1100);
        activity.findViewById(R.id.reader_page_turn_page).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TurnPageDialog");
        dialog.getDialog().findViewById(R.id.rl_scroll).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WriteScreens.layout(activity);

        // Choosing scroll stores 6 under the turn-page key, in place of the 1 seeded before
        // opening.
        assertEquals(6, PreferenceUtils.getPreference("config", key, 1));
        // In scroll mode the pages sit in a RecyclerView found by type. More than one item means
        // the chapter is laid out as a list of pages.
        RecyclerView pages = find(activity.findViewById(R.id.reader_root_view), RecyclerView.class);
        assertTrue(pages.getAdapter().getItemCount() > 1);
        assertTrue(drawnText(activity).contains("春风吹过山岗"));
        PreviewActivity again = open("第一章 出发", chapter());
        assertTrue(find(again.findViewById(R.id.reader_root_view), RecyclerView.class) != null);
    }

    @Test
    public void inScrollTheBackArrowInTheHeaderOfTheXxPageStyleClosesThePreview() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        String authorId = UserInfo.getAuthorid(App.getInstance());
        PreferenceUtils.putPreference("config", PerManager.Key.READ_PREVIEW_ARGUMENTS.toString() + authorId, 3);
        // Both keys are seeded, style 3 and scroll 6, so the header arrow is tested inside the
        // list layout.
        PreferenceUtils.putPreference("config", PerManager.Key.TURN_PAGE_ARGUMENTS.toString() + authorId, 6);
        PreviewActivity activity = open("第一章 出发", chapter());

        activity.findViewById(R.id.reader_root_view).findViewById(R.id.ivArrow).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void editChosenOnALongPressedParagraphGoesBackToTheEditorWithThatParagraphsRangeInTheChapter() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        PreviewActivity activity = open("第一章 出发", chapter());
        View root = activity.findViewById(R.id.reader_root_view);
        float density = activity.getResources().getDisplayMetrics().density;
        // The line height is 18 sp times 1.5, and y lands halfway down the third line below a 48
        // dp top. At density 1 that is 27 px per line, so y is 48 plus 67.5, or 115.5.
        float lineHeight = 18 * activity.getResources().getDisplayMetrics().scaledDensity * 1.5f;
        // the third line: the title, the opening paragraph, then the first numbered one
        float y = 48 * density + lineHeight * 2.5f;

        long down = SystemClock.uptimeMillis();
        // Only a down event is sent before a one-second idle, so the touch is held long enough to
        // count as a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The paragraph menu opens in its own window. WindowManagerGlobal's mViews lists the
        // attached root views, and the last one is the newest, the menu holding the edit button.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        windows.get(windows.size() - 1).findViewById(R.id.tv_edit).performClick();

        assertTrue(activity.isFinishing());
        ParaRange range = (ParaRange) shadowOf(activity).getResultIntent().getSerializableExtra("PARA_RANGE");
        // The opening line is 14 characters plus its newline, so the range starts at 15 and its
        // length of 14 covers the first numbered paragraph without its line break.
        assertEquals("春风吹过山岗，少年背起行囊。\n".length(), range.getStartCharOffset());
        assertEquals("第1段，他走过一座又一座城。".length(), range.getCharLength());
        assertFalse(range.isTitle());
    }

    @Test
    public void editFromTheMenuGoesBackToTheEditorAtTheParagraphOnScreen() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        String content = chapter();
        PreviewActivity activity = open("第一章 出发", content);
        tap(activity, 700, 640);
        // The first drawn line after the turn is the page's top line, the text the returned range
        // must cover exactly.
        String firstLine = drawnText(activity).split("\n")[0];

        activity.findViewById(R.id.layout_edit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        ParaRange range = (ParaRange) result.getSerializableExtra("PARA_RANGE");
        assertEquals(firstLine, content.substring(range.getStartCharOffset(), range.getStartCharOffset() + range.getCharLength()));
        // IS_BACK is false for an edit, while the back press in the read-aloud test returns true.
        assertFalse(result.getBooleanExtra("IS_BACK", true));
    }

    @Test
    public void openedToReadAloudItReadsFromTheEditorsOffsetAndGoingBackNamesTheParagraphBeingRead() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        String content = chapter();
        // The offset of the third numbered paragraph is sent as a long, as CHAPTER_OFFSET expects,
        // with AUTO_TTS asking for read-aloud.
        int offset = content.indexOf("第3段");
        PreviewActivity activity = WriteScreens.open(PreviewActivity.class, previewOf("第一章 出发", content)
                .putExtra("CHAPTER_OFFSET", (long) offset).putExtra("AUTO_TTS", true));
        TtsPlayManager manager = TtsPlayManager.INSTANCE;
        TextToSpeech tts = engine();
        // TtsPlayManager is a singleton, so the engine may already be initialised by an earlier
        // test. Init is driven by hand only when it is not.
        if (!manager.isInitialized()) {
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        // Runs at most 20 main-looper tasks, stopping early once reading has started, so the test
        // cannot loop forever.
        for (int i = 0; i < 20 && !manager.isReading(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // The spoken text must start at the paragraph at the editor's offset, not at the start of
        // the chapter.
        assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().startsWith("第3段"));
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        // Going back returns a range starting at the same offset, with flags showing that reading
        // was on and that the exit was a back press.
        assertEquals(offset, ((ParaRange) result.getSerializableExtra("PARA_RANGE")).getStartCharOffset());
        assertTrue(result.getBooleanExtra("IS_READING", false));
        assertTrue(result.getBooleanExtra("IS_BACK", false));

        // the next chapter that the editor opens to read aloud, with the engine already started: its own text is read
        WriteScreens.closeAll();
        // Counting the utterances first lets the check below look only at what the new screen
        // spoke.
        int spoken = shadowOf(tts).getSpokenTextList().size();
        WriteScreens.open(PreviewActivity.class, previewOf("第二章 归来", "夜色沉沉，他回到故乡。\n灯火照亮归途。").putExtra("AUTO_TTS", true));
        // Index spoken is the first utterance after the count, which must come from the second
        // chapter's own text.
        assertTrue(shadowOf(tts).getSpokenTextList().get(spoken).startsWith("夜色沉沉"));
    }

    @Test
    public void theRetryQuestionShowingWhenTheScreenIsRecreatedClosesInsteadOfCrashingTheApp() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        // Clearing both static fields makes the manager build a new engine, whose init can then be
        // failed on purpose.
        ReflectionHelpers.setStaticField(TtsPlayManager.class, "player", null);
        ReflectionHelpers.setStaticField(TtsPlayManager.class, "initialized", false);
        ActivityController<PreviewActivity> screen = Robolectric.buildActivity(PreviewActivity.class,
                previewOf("第一章 出发", chapter()).putExtra("AUTO_TTS", true)).setup();
        TextToSpeech tts = engine();
        // An ERROR init leads the screen to show the resource download question as a fragment with
        // this tag.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("TtsResDownloadDialog") != null);

        screen.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After recreate, the question is not restored with the new activity's fragments.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("TtsResDownloadDialog") == null);
        // The controller was built directly, so its lifecycle is finished here.
        screen.pause().stop().destroy();
    }

    /** The engine that read-aloud starts for the screen just opened. */
    private static TextToSpeech engine() {
        // Runs at most 20 main-looper tasks until the manager has created its player.
        for (int i = 0; i < 20 && ReflectionHelpers.getStaticField(TtsPlayManager.class, "player") == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The engine is read from the player's tts field, which is where the shadows used above
        // find it.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(TtsPlayManager.class, "player"), "tts");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match, or null when none is found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
