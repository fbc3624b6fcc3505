package com.app.write;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.application.App;
import com.app.activity.write.chapter.ManageChapterActivity;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Chapter;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import app.write.request.ChapterApi;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.handlers.ChapterHandlers;
import localserver.handlers.WorksHandlers;

/** What the write screens' tests share: a work on the local server, a click by label, a wait. */
public final class WriteScreens {

    private WriteScreens() {
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen as the app does and keeps it, so that closeAll() ends it after the test. */
    public static <T extends Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Ends the screens that open() started, as leaving them would: they stop listening for the
     * app's events, so that they do not answer another test's events with requests of their own.
     */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that cannot end cleanly is left as it is
            }
        }
        opened.clear();
    }

    /**
     * A returning author: the session that the app stores at login, and the start-up that follows
     * the accepted privacy protocol (the local database and the SDKs).
     */
    public static void signIn() {
        UserInfo.save("200", "key", "session", true, "1001", "token", App.getInstance());
        App.getInstance().initAfterProtocolAgreed();
    }

    /** Empties the works that the server holds, so that a test sees only what it seeds and leaves none to others. */
    public static WorksHandlers clearNovels() {
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        synchronized (works) {
            works.novels.clear();
        }
        return works;
    }

    /** A work with its two default volumes, as the server holds one after addNovel. */
    public static Map<String, Object> seedNovel(WorksHandlers works, String title) {
        // Past every work that the server holds or held, so that no id comes back after a test
        // clears the works.
        long novelId = 20001;
        synchronized (works) {
            for (long held : works.volumes.keySet()) novelId = Math.max(novelId, held + 1);
            for (Map<String, Object> held : works.novels) novelId = Math.max(novelId, ((Number) held.get("novelId")).longValue() + 1);
        }
        Map<String, Object> novel = new LinkedHashMap<>();
        novel.put("owner", "");
        novel.put("novelId", novelId);
        novel.put("CBID", String.valueOf(novelId));
        novel.put("title", title);
        List<Map<String, Object>> volumes = new ArrayList<>();
        for (int sort = 0; sort < 2; sort++) {
            Map<String, Object> volume = new LinkedHashMap<>();
            volume.put("novelId", novelId);
            volume.put("volumeId", novelId * 10 + sort);
            volume.put("volumeSort", sort);
            volume.put("volumeTitle", sort == 0 ? "作品相关" : "正文卷");
            volume.put("showTitle", sort == 0 ? "作品相关" : "第一卷");
            volume.put("volumeDesc", "");
            volumes.add(volume);
        }
        synchronized (works) {
            works.novels.add(novel);
            works.volumes.put(novelId, volumes);
        }
        return novel;
    }

    /**
     * A chapter as the server holds one that the app sent: status 1 a draft, 2 published; a
     * recycled one sits in the bin. Returns its chapterId.
     */
    public static long seedChapter(ChapterHandlers chapters, Map<String, Object> novel, String title, String content,
                                   int status, boolean recycled) {
        long novelId = (Long) novel.get("novelId");
        Map<String, Object> chapter = new LinkedHashMap<>();
        synchronized (chapters) {
            long id = 60001 + chapters.chapters.size();
            chapter.put("chapterId", id);
            chapter.put("CCID", String.valueOf(id));
            chapter.put("novelId", novelId);
            chapter.put("CBID", String.valueOf(novelId));
            chapter.put("volumeId", novelId * 10 + 1);
            chapter.put("chapterType", 1);
            chapter.put("vipFlag", 0);
            chapter.put("chapterTitle", title);
            chapter.put("chapterContent", content);
            chapter.put("chapterExtra", "");
            chapter.put("voiceFid", "");
            chapter.put("actualWords", content.length());
            chapter.put("status", status);
            chapter.put("publishTime", "2026-12-01 08:00:00");
            chapter.put("createTime", "2026-12-01 08:00:00");
            chapter.put("updateTime", "2026-12-01 08:00:00");
            chapter.put("recycled", recycled);
            chapter.put("syTime", "30天");
            chapters.chapters.put(id, chapter);
            return id;
        }
    }

    /** Clicks the view under root whose text is the label (toolbar actions have no ids of their own). */
    public static void clickText(Activity activity, int root, String label) {
        List<View> found = new ArrayList<>();
        collect(activity.findViewById(root), label, found);
        found.get(0).performClick();
        settle();
    }

    /** Clicks the list row (the nearest clickable view) that shows the text. */
    public static void clickRow(Activity activity, String text) {
        layout(activity);
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, found);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Lays the window out on a phone-sized screen: lists and pagers make their rows then. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** Presses the button of the dialog on screen that shows the label. */
    public static void clickDialogButton(String label) {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label, found);
        found.get(0).performClick();
        settle();
    }

    /**
     * Opens the v2 editor on a draft that the server holds, as the chapter list sends it (state 0,
     * so the editor fetches its text), once the text has come.
     */
    public static ManageChapterActivity openServerDraft(Map<String, Object> novel, long chapterId, String title, String text)
            throws InterruptedException {
        Chapter chapter = new Chapter();
        chapter.setChapterId(chapterId);
        chapter.setNovelId((Long) novel.get("novelId"));
        chapter.setChapterTitle(title);
        chapter.setChapterState(0);
        chapter.setId(new ChapterApi(App.getInstance()).saveNewChapter(0, chapter));
        android.content.Intent intent = new android.content.Intent()
                .putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter))
                .putExtra("ListChapterActivity.NOVEL_KEY", "{\"novelId\":" + novel.get("novelId") + ",\"CBID\":\"" + novel.get("novelId") + "\",\"isfinelayout\":-1}");
        ManageChapterActivity editor = open(ManageChapterActivity.class, intent);
        EditText content = editor.findViewById(R.id.set_chapter_content);
        waitFor(() -> text.equals(content.getText().toString()));
        return editor;
    }

    /** Picks the page theme at the position in an editor's more menu → chapter settings. */
    public static void pickEditorTheme(Activity editor, int position) {
        editor.findViewById(R.id.toolbar_chapter).findViewById(R.id.iv_more).performClick();
        later(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_chapter_settings).performClick();
        RecyclerView themes = ShadowDialog.getLatestDialog().findViewById(R.id.rv_background);
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1080, 200);
        themes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_bg_icon).performClick();
        settle();
    }

    /** Whether the activity's window shows the text anywhere (the app's messages are snackbars in it). */
    public static boolean shows(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, found);
        return !found.isEmpty();
    }

    /** Whether the view or one under it shows the text (one page of a pager, one list). */
    public static boolean showsIn(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return !found.isEmpty();
    }

    /** The first view under root that shows the text, or null. */
    public static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /** Runs the main looper until the condition holds (the app's request came back), twenty seconds at most (a loaded machine answers late). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
    }

    /** As waitFor, with the main looper's clock running along (delayed posts, animations, frames). */
    public static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            later(50);
        }
    }

    /** Lets the main looper's clock run on, for what the app posts with a delay. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
