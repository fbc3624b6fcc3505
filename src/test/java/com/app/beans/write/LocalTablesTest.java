/*
 * Each test opens a fresh AppDatabaseHelper on the Robolectric application, initialises its DAOs
 * in setUp, and closes it in tearDown. The tests store rows through the models' saveOrUpdate or
 * the DAO, then read them back through static query helpers. They check filters, ordering,
 * in-place updates and deletes. One test rolls the schema back to version 29 and reopens the
 * helper so its upgrade runs. The builders at the end fill only the fields the queries use.
 */
package com.app.beans.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.app.commponent.AppDatabaseHelper;
import com.app.utils.GsonUtil;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The local tables the writing screens read and write, on Android's SQLite through the DAOs of
 * the app's own database helper, set up as App sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalTablesTest {

    private AppDatabaseHelper tables;

    @Before
    public void setUp() {
        tables = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        // initDaos must run before any get...Dao call. The upgrade test calls setUp again to
        // reopen the helper the same way.
        tables.initDaos();
    }

    @After
    public void tearDown() {
        tables.close();
    }

    @Test
    public void aChapterSavedLocallyIsReadBackByTheQueriesTheScreensUse() throws Exception {
        Dao<Chapter, Integer> chapterDao = tables.getChapterDao();
        // Novel 5 gets a draft with chapter id -1 in the uncommitted state and a synced chapter.
        // Novel 6 gets a chapter with empty content.
        Chapter draft = chapter(5L, -1L, "2026-01-02", "draft text", Chapter.UNCOMMITTED_STATE);
        draft.saveOrUpdate(chapterDao, draft);
        Chapter synced = chapter(5L, 51L, "2026-01-01", "synced text", Chapter.NORMAL_STATE);
        synced.saveOrUpdate(chapterDao, synced);
        Chapter empty = chapter(6L, 61L, "2026-01-03", "", Chapter.NORMAL_STATE);
        empty.saveOrUpdate(chapterDao, empty);

        List<Chapter> ofNovel = Chapter.queryLocalChapters(5L, chapterDao);
        assertEquals(2, ofNovel.size());
        // The draft, saved first and with the later create time, comes back first.
        assertEquals("draft text", ofNovel.get(0).getChapterContent());
        // Exactly one of the three rows counts as uncommitted, and exactly one of novel 5's
        // chapters counts as never uploaded.
        assertEquals(1, Chapter.queryLocalUnCommitChapters(chapterDao).size());
        assertEquals(1, Chapter.queryNeverUploadedChapters(5L, chapterDao).size());
        // Narrowing novel 5 to chapter id 51 leaves only the synced chapter.
        assertEquals(1, Chapter.queryLocalChapters(5L, 51L, chapterDao).size());
        // Rows without content are left out of the full read.
        assertEquals(2, Chapter.queryAllChapterInLocal(chapterDao).size());

        draft.setChapterContent("edited");
        // Saving the same object again changes its stored row in place, as the lookup by
        // draft.getId() shows.
        draft.saveOrUpdate(chapterDao, draft);
        assertEquals("edited", Chapter.queryLocalChapter(draft.getId(), chapterDao).getChapterContent());
        draft.delete(chapterDao);
        // After delete, the lookup by id returns null instead of throwing.
        assertNull(Chapter.queryLocalChapter(draft.getId(), chapterDao));
    }

    @Test
    public void aStoredNovelIsFoundByItsNovelIdAndUpdatedInPlace() throws Exception {
        Dao<Novel, Integer> novelDao = tables.getNovelDao();
        Novel novel = new Novel();
        novel.setNovelId(1001L);
        novel.setTitle("first");
        novel.saveOrUpdate(novelDao, novel);

        // The list refresh copies the stored row's id onto the server's copy before saving.
        Novel fromServer = new Novel();
        fromServer.setNovelId(1001L);
        fromServer.setTitle("renamed");
        fromServer.setId(Novel.queryNovelByNovelId(1001L, novelDao).getId());
        fromServer.saveOrUpdate(novelDao, fromServer);

        // One row remains: the copy carrying the stored id replaced the first row instead of
        // adding a second.
        assertEquals(1, novelDao.countOf());
        assertEquals("renamed", Novel.queryNovelByNovelId(1001L, novelDao).getTitle());

        // Deleting the row found by novel id leaves no match, so the lookup returns null.
        Novel.queryNovelByNovelId(1001L, novelDao).delete(novelDao);
        assertNull(Novel.queryNovelByNovelId(1001L, novelDao));
    }

    @Test
    public void upgradingFromBeforeVersion30StillAddsTheColumnsAfterOneThatIsAlreadyThere() throws Exception {
        // An older Novel table that already holds latelyCCID, the first listed column, but not
        // salePurposeTitle.
        SQLiteDatabase db = tables.getWritableDatabase();
        // Dropping salePurposeTitle and stamping version 29 leaves a file that the next open
        // treats as an older schema.
        db.execSQL("ALTER TABLE Novel DROP COLUMN salePurposeTitle");
        db.setVersion(29);
        // Closing and calling setUp again reopens the same database at version 29, so the helper's
        // upgrade runs.
        tables.close();
        setUp();

        Dao<Novel, Integer> novelDao = tables.getNovelDao();
        Novel novel = new Novel();
        novel.setNovelId(1001L);
        novel.setSalePurposeTitle("signed");
        novel.saveOrUpdate(novelDao, novel);

        // Reading the value back shows the dropped column exists again after the upgrade.
        assertEquals("signed", Novel.queryNovelByNovelId(1001L, novelDao).getSalePurposeTitle());
    }

    @Test
    public void aNovelsVolumesComeBackInVolumeOrderWithTheNewestLast() throws Exception {
        Dao<Volume, Integer> volumeDao = tables.getVolumeDao();
        // The volumes are created out of sort order, and one belongs to another novel, so both the
        // filter and the ordering are exercised.
        volumeDao.create(volume(7L, 72L, 2));
        volumeDao.create(volume(7L, 71L, 1));
        volumeDao.create(volume(8L, 81L, 3));

        List<Volume> volumes = Volume.queryVolumesByNovelId(7L, volumeDao);

        assertEquals(2, volumes.size());
        assertEquals(71L, volumes.get(0).getVolumeId());
        // Sort 1 comes first and sort 2 last. An unknown novel id gives an empty list, not null.
        assertEquals(72L, volumes.get(volumes.size() - 1).getVolumeId());
        assertTrue(Volume.queryVolumesByNovelId(9L, volumeDao).isEmpty());
    }

    @Test
    public void settingsAreKeyedByIdxAndListedPerBookAndLevelInSortOrder() throws Exception {
        Dao<SettingsData, Integer> dao = tables.getSettingsDataDao();
        // Book 1 gets two level-1 settings with sorts 2 and 1. Book 2 gets one setting, and book 1
        // gets a level-2 child of b.
        save(dao, setting("a", "1", 1, 2, "", "role"));
        save(dao, setting("b", "1", 1, 1, "", "place"));
        save(dao, setting("c", "2", 1, 0, "", "other book"));
        save(dao, setting("d", "1", 2, 0, "b", "child of b"));

        // Book 1 at level 1 returns b (sort 1) before a (sort 2). Book 2's row and the level-2
        // child are left out.
        List<SettingsData> groups = SettingsData.querySetList("1", 1, dao);
        assertEquals(2, groups.size());
        assertEquals("b", groups.get(0).getIDX());
        assertEquals("a", groups.get(1).getIDX());

        // A parent filters before the book does.
        List<SettingsData> children = SettingsData.querySubSetList("b", 0, 0, dao, "", "1");
        // Only d names b as its parent.
        assertEquals(1, children.size());
        assertEquals("d", children.get(0).getIDX());

        // Saving a new object with IDX a replaces the stored row rather than adding one, so a
        // single row with the new name remains.
        save(dao, setting("a", "1", 1, 2, "", "hero"));
        List<SettingsData> a = SettingsData.querySettingsData("a", dao);
        assertEquals(1, a.size());
        assertEquals("hero", a.get(0).getName());

        // Deleting by IDX removes a, leaving b alone in book 1's level-1 list.
        SettingsData.delete(dao, "a");
        assertTrue(SettingsData.querySettingsData("a", dao).isEmpty());
        assertEquals(1, SettingsData.querySetList("1", 1, dao).size());
    }

    @Test
    public void anOutlineDetailIsDeletedByItsIdAndAnEmptyIdDeletesTheWholeBook() throws Exception {
        Dao<OutlineDetailModel, Integer> dao = tables.getOutlineDetailDao();
        save(dao, outline("d1", "b"));
        save(dao, outline("d2", "b"));
        save(dao, outline("d3", "c"));

        // Deleting d1 of book b leaves d2. The later delete with an empty id then removes every
        // row of b and leaves book c untouched.
        OutlineDetailModel.delete(dao, "d1", "b");
        // An empty detail id in this query lists all of the book's details.
        assertEquals(1, OutlineDetailModel.queryOutlineDetailOfDgIdx("", "b", 0, 0, dao).size());

        OutlineDetailModel.delete(dao, "", "b");
        assertTrue(OutlineDetailModel.queryOutlineDetailOfDgIdx("", "b", 0, 0, dao).isEmpty());
        assertEquals(1, OutlineDetailModel.queryOutlineDetailOfDgIdx("", "c", 0, 0, dao).size());
    }

    /**
     * Only the detail id and book id are filled, the two fields the delete and query helpers
     * filter on.
     */
    private static OutlineDetailModel outline(String dgIdx, String bookId) {
        OutlineDetailModel model = new OutlineDetailModel();
        model.setDgIdx(dgIdx);
        model.setBookId(bookId);
        return model;
    }

    /**
     * This overload differs only by DAO type, so the same save name serves both outline and
     * settings rows.
     */
    private static void save(Dao<OutlineDetailModel, Integer> dao, OutlineDetailModel model) {
        model.saveOrUpdate(dao, model);
    }

    private static Chapter chapter(long novelId, long chapterId, String createTime, String content, int state) {
        Chapter chapter = new Chapter();
        chapter.setNovelId(novelId);
        chapter.setChapterId(chapterId);
        chapter.setCreateTime(createTime);
        chapter.setChapterContent(content);
        chapter.setChapterState(state);
        return chapter;
    }

    /** As the server's volume list hands it over. */
    private static Volume volume(long novelId, long volumeId, int sort) {
        // Gson fills the fields from JSON by their serialized names, the same way the server's
        // list sets them.
        return GsonUtil.getGson().fromJson(
                "{\"novelId\":" + novelId + ",\"volumeId\":" + volumeId + ",\"volumeSort\":" + sort + "}", Volume.class);
    }

    private static SettingsData setting(String idx, String cbid, int level, int sort, String parent, String name) {
        SettingsData data = new SettingsData();
        data.setIDX(idx);
        data.setCBID(cbid);
        data.setLevel(level);
        data.setSort(sort);
        data.setParent_IDX(parent);
        data.setName(name);
        return data;
    }

    private static void save(Dao<SettingsData, Integer> dao, SettingsData data) {
        data.saveOrUpdate(dao, data);
    }
}
