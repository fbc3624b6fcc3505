/*
 * Opens the app's SQLite database data.db through ORMLite and hands out one DAO per stored entity
 * type. initDaos creates each entity's table when it is missing and then looks up the DAOs into
 * fields that the getters return, so callers run it before using any getter. onCreate does
 * nothing, so a fresh database gets its tables from initDaos alone. When the stored schema version
 * is below 31, onUpgrade adds columns with ALTER TABLE through addColumn, which logs and swallows
 * each failure. It then creates the listed tables that are still missing.
 */
package com.app.commponent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.beans.HasModifyNickNameBean;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.LogQueueBean;
import com.app.beans.calendar.CalendarDayData;
import com.app.beans.calendar.CalendarMonthData;
import com.app.beans.me.UniversityBean;
import com.app.beans.message.EnvelopeLogVO;
import com.app.beans.message.NotificationCount;
import com.app.beans.message.OperationSwitchBean;
import com.app.beans.message.PushMessageBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterUploadRemindBean;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.HistoryChapter;
import com.app.beans.write.LocalWordCount;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.NovelSettingBean;
import com.app.beans.write.NovelTag;
import com.app.beans.write.OutlineDetailModel;
import com.app.beans.write.SettingsData;
import com.app.beans.write.Volume;
import com.app.report.EventQueueModel;
import com.app.update.UploadQueueModel;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.beans.login.AccountManageModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Extends ORMLite's Android open helper, whose connectionSource field is what initDaos and
 * onUpgrade pass to TableUtils; getDao also comes from that base class.
 */
public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Each Dao field here is keyed by Integer and assigned only in initDaos. It stays null until
     * that method runs, and also stays null when an earlier getDao call in the same try block
     * threw.
     */
    private Dao<Chapter, Integer> chapterDao;

    private Dao<Novel, Integer> novelDao;

    private Dao<Volume, Integer> volumeDao;

    private Dao<EnvelopeLogVO, Integer> envelopeLogDao;

    private Dao<EventQueueModel, Integer> eventQueueDao;

    private Dao<NotificationCount, Integer> notificationCountDao;

    private Dao<OperationSwitchBean, Integer> operationSwitchDao;

    private Dao<UploadQueueModel, Integer> uploadQueueDao;

    private Dao<CalendarDayData, Integer> calendarDayDao;

    private Dao<CalendarMonthData, Integer> calendarMonthDao;

    private Dao<ChapterUploadRemindBean, Integer> chapterUploadRemindDao;

    private Dao<UniversityBean, Integer> universityDao;

    private Dao<NovelTag, Integer> novelTagDao;

    private Dao<LogQueueBean, Integer> logQueueDao;

    private Dao<PushMessageBean, Integer> pushMessageDao;

    private Dao<NovelSettingBean, Integer> novelSettingDao;

    private Dao<NovelNeedCheckWordsBean, Integer> novelNeedCheckWordsDao;

    private Dao<HasNewCaringCardBean, Integer> hasNewCaringCardDao;

    private Dao<HasModifyNickNameBean, Integer> hasModifyNickNameDao;

    private Dao<HistoryChapter, Integer> historyChapterDao;

    private Dao<LocalWordCount, Integer> localWordCountDao;

    private Dao<OutlineDetailModel, Integer> outlineDetailDao;

    private Dao<SettingsData, Integer> settingsDataDao;

    private Dao<DialogChapterBean, Integer> dialogChapterDao;

    /** The dialog novels' roles, kept for writing offline. */
    private Dao<DialogNovelRole, Integer> dialogNovelRoleDao;

    private Dao<AccountManageModel, Integer> accountManageDao;

    /** The accounts stored on this device, for switching between them. */
    public Dao<AccountManageModel, Integer> getAccountManageDao() {
        return accountManageDao;
    }

    public Dao<ChapterUploadRemindBean, Integer> getChapterUploadRemindDao() {
        return chapterUploadRemindDao;
    }

    public Dao<HasModifyNickNameBean, Integer> getHasModifyNickNameDao() {
        return hasModifyNickNameDao;
    }

    public Dao<HasNewCaringCardBean, Integer> getHasNewCaringCardDao() {
        return hasNewCaringCardDao;
    }

    public Dao<LogQueueBean, Integer> getLogQueueDao() {
        return logQueueDao;
    }

    public Dao<EventQueueModel, Integer> getEventQueueDao() {
        return eventQueueDao;
    }

    public Dao<Novel, Integer> getNovelDao() {
        return novelDao;
    }

    public Dao<NovelNeedCheckWordsBean, Integer> getNovelNeedCheckWordsDao() {
        return novelNeedCheckWordsDao;
    }

    public Dao<NovelSettingBean, Integer> getNovelSettingDao() {
        return novelSettingDao;
    }

    public Dao<NovelTag, Integer> getNovelTagDao() {
        return novelTagDao;
    }

    public Dao<OperationSwitchBean, Integer> getOperationSwitchDao() {
        return operationSwitchDao;
    }

    public Dao<PushMessageBean, Integer> getPushMessageDao() {
        return pushMessageDao;
    }

    public Dao<UniversityBean, Integer> getUniversityDao() {
        return universityDao;
    }

    public Dao<UploadQueueModel, Integer> getUploadQueueDao() {
        return uploadQueueDao;
    }

    public Dao<Volume, Integer> getVolumeDao() {
        return volumeDao;
    }

    /**
     * Runs two independent steps: table creation, then DAO lookup. Each step stops at its first
     * exception and prints the stack trace. One bad entity therefore leaves the entities after it
     * in that step without a table or DAO, while the other step still runs up to its own failure.
     */
    public void initDaos() {
        try {
            // createTableIfNotExists adds only tables that are absent and does not change the
            // columns of one that exists, so new columns on existing tables come from the ALTERs
            // in onUpgrade; calling initDaos on every start keeps stored rows.
            TableUtils.createTableIfNotExists(connectionSource, Chapter.class);
            TableUtils.createTableIfNotExists(connectionSource, Novel.class);
            TableUtils.createTableIfNotExists(connectionSource, Volume.class);
            TableUtils.createTableIfNotExists(connectionSource, EnvelopeLogVO.class);
            TableUtils.createTableIfNotExists(connectionSource, EventQueueModel.class);
            TableUtils.createTableIfNotExists(connectionSource, NotificationCount.class);
            TableUtils.createTableIfNotExists(connectionSource, OperationSwitchBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UploadQueueModel.class);
            TableUtils.createTableIfNotExists(connectionSource, CalendarDayData.class);
            TableUtils.createTableIfNotExists(connectionSource, CalendarMonthData.class);
            TableUtils.createTableIfNotExists(connectionSource, ChapterUploadRemindBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UniversityBean.class);
            TableUtils.createTableIfNotExists(connectionSource, NovelTag.class);
            TableUtils.createTableIfNotExists(connectionSource, LogQueueBean.class);
            TableUtils.createTableIfNotExists(connectionSource, PushMessageBean.class);
            TableUtils.createTableIfNotExists(connectionSource, NovelSettingBean.class);
            TableUtils.createTableIfNotExists(connectionSource, NovelNeedCheckWordsBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HasNewCaringCardBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HasModifyNickNameBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryChapter.class);
            TableUtils.createTableIfNotExists(connectionSource, LocalWordCount.class);
            TableUtils.createTableIfNotExists(connectionSource, OutlineDetailModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SettingsData.class);
            TableUtils.createTableIfNotExists(connectionSource, DialogChapterBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DialogNovelRole.class);
            // AccountManageModel is the last table created, so it is skipped whenever any earlier
            // create in this block throws.
            TableUtils.createTableIfNotExists(connectionSource, AccountManageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getDao signals failure with SQLException; Chapter is looked up first, so if this
            // call throws, every DAO field stays null and each getter returns null.
            chapterDao = getDao(Chapter.class);

            novelDao = getDao(Novel.class);

            volumeDao = getDao(Volume.class);

            envelopeLogDao = getDao(EnvelopeLogVO.class);

            eventQueueDao = getDao(EventQueueModel.class);

            notificationCountDao = getDao(NotificationCount.class);

            operationSwitchDao = getDao(OperationSwitchBean.class);

            uploadQueueDao = getDao(UploadQueueModel.class);

            calendarDayDao = getDao(CalendarDayData.class);

            calendarMonthDao = getDao(CalendarMonthData.class);

            chapterUploadRemindDao = getDao(ChapterUploadRemindBean.class);

            universityDao = getDao(UniversityBean.class);

            novelTagDao = getDao(NovelTag.class);

            logQueueDao = getDao(LogQueueBean.class);

            pushMessageDao = getDao(PushMessageBean.class);

            novelSettingDao = getDao(NovelSettingBean.class);

            novelNeedCheckWordsDao = getDao(NovelNeedCheckWordsBean.class);

            hasNewCaringCardDao = getDao(HasNewCaringCardBean.class);

            hasModifyNickNameDao = getDao(HasModifyNickNameBean.class);

            historyChapterDao = getDao(HistoryChapter.class);

            localWordCountDao = getDao(LocalWordCount.class);

            outlineDetailDao = getDao(OutlineDetailModel.class);

            settingsDataDao = getDao(SettingsData.class);

            // The last three lookups follow the same rule: each is set only if every lookup before
            // it in this block succeeded.
            dialogChapterDao = getDao(DialogChapterBean.class);
            dialogNovelRoleDao = getDao(DialogNovelRole.class);
            accountManageDao = getDao(AccountManageModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Version 31 is compared with the version stored in data.db: a lower stored version makes the
     * platform call onUpgrade with that value as oldVersion, so raising this number is what
     * triggers new ALTERs. The null argument selects the default cursor factory.
     */
    public AppDatabaseHelper(Context conetest) {
        super(conetest, "data.db", null, 31);
    }

    /**
     * Takes its work from oldVersion alone, since newVersion is never read. It runs the column
     * ALTERs first and table creation second, so tables that did not exist before are built from
     * the current entity classes instead of being altered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {

        try {
            // Example: a database at version 30 takes case 30 and gets only the four Novel
            // columns. One at 29, or at any other older version, takes default, which adds those
            // four plus every other column listed there.
            switch (oldVersion) {
                case 30:
                    addColumn(db, "ALTER TABLE Novel ADD latelyCCID varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD latelyChaptertitle varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD commentUrl varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD isShowStatisticsComment BOOLEAN");
                    break;
                // SQLite rejects adding a column that already exists. addColumn logs that
                // rejection, so the columns after it are still added on that run.
                default:
                    addColumn(db, "ALTER TABLE Novel ADD latelyCCID varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD latelyChaptertitle varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD commentUrl varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD isShowStatisticsComment BOOLEAN");
                    addColumn(db, "ALTER TABLE Novel ADD isHide BOOLEAN");
                    // With DEFAULT 0, SQLite gives rows already stored the value 0; columns added
                    // without a default, such as designCoverUrl, read NULL in those rows.
                    addColumn(db, "ALTER TABLE Novel ADD designTicketCount INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD designCoverUrl varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD designCoverExchangeUrl varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD novelGroupName varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD novelGroup varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD canUsePoster BOOLEAN");
                    addColumn(db, "ALTER TABLE Novel ADD isCanSetTag BOOLEAN");
                    addColumn(db, "ALTER TABLE Novel ADD novelTagNum INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD isTempNovel INTEGER DEFAULT 0");
                    // SQLite accepts ADD with or without the COLUMN keyword, so this statement has
                    // the same effect as its neighbours.
                    addColumn(db, "ALTER TABLE Novel ADD COLUMN preCollectionTips varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD isPreCollection BOOLEAN");
                    // These two target NovelNeedCheckWordsBean, not Novel. If that table is absent
                    // on the old database, the ALTER is rejected and logged, and the step after
                    // the switch then creates the table with all its columns.
                    addColumn(db, "ALTER TABLE NovelNeedCheckWordsBean ADD isPreCollection BOOLEAN");
                    addColumn(db, "ALTER TABLE NovelNeedCheckWordsBean ADD needShowPreCollectionTips BOOLEAN");
                    addColumn(db, "ALTER TABLE Novel ADD designCoverTicketUnreadFlag INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD auditstatus INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD isSignOnline BOOLEAN");
                    addColumn(db, "ALTER TABLE Novel ADD signOnlineUrl varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD isCanDeleteNovel INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Chapter ADD bookRecommdsStr varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD isCanEditNovel INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD salePurpose INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD canDesignCover INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD isHideRedPoint INTEGER DEFAULT 0");
                    addColumn(db, "ALTER TABLE Novel ADD createTime varchar(255)");
                    addColumn(db, "ALTER TABLE Chapter ADD voiceFid varchar(255)");
                    addColumn(db, "ALTER TABLE Chapter ADD voteInfoStr varchar(255)");
                    addColumn(db, "ALTER TABLE Chapter ADD voiceUrl varchar(255)");
                    addColumn(db, "ALTER TABLE NotificationCount ADD url varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD pagemess varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD isInArtcle varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD isfinelayout varchar(255)");
                    addColumn(db, "ALTER TABLE Chapter ADD isfinelayout varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD statusNew varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD statusTextNew varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD categoryParentId varchar(255)");
                    addColumn(db, "ALTER TABLE Novel ADD salePurposeTitle varchar(255)");
                    //分卷
                    addColumn(db, "ALTER TABLE Chapter ADD volTitle varchar(255)");
                    addColumn(db, "ALTER TABLE Chapter ADD volShowTitle varchar(255)");
                    // volumesort is added as integer with no default, so chapters stored before
                    // the upgrade read NULL there.
                    addColumn(db, "ALTER TABLE Chapter ADD volumesort integer");
                    addColumn(db, "ALTER TABLE Chapter ADD unit varchar(255)");
                    break;
            }
        } catch (Exception ex) {
            // A failed ALTER is logged in addColumn; anything else failing here is only logged,
            // and the step below still runs. The message falls back to "db exception" when the
            // exception has none. The inner catch is reached only if logging itself throws.
            try {
                Logger.d("DB", "up" + (MiscUtils.isEmptyOrNull(ex.getMessage()) ? "db exception" : ex.getMessage()));
            } catch (Exception e) {
                // if logging fails, table creation is skipped
                Logger.d("DB", "up" + (MiscUtils.isEmptyOrNull(e.getMessage()) ? "db exception" : e.getMessage()));
                return;
            }
        }
        // Builds the listed tables that are still missing, using the base class's
        // connectionSource; a table that already exists keeps the columns the ALTERs gave it.
        // Chapter, DialogNovelRole and AccountManageModel are not in this list, so their tables
        // are created only by initDaos.
        try {
            TableUtils.createTableIfNotExists(connectionSource, Novel.class);
            TableUtils.createTableIfNotExists(connectionSource, Volume.class);
            TableUtils.createTableIfNotExists(connectionSource, EnvelopeLogVO.class);
            TableUtils.createTableIfNotExists(connectionSource, EventQueueModel.class);
            TableUtils.createTableIfNotExists(connectionSource, NotificationCount.class);
            TableUtils.createTableIfNotExists(connectionSource, OperationSwitchBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UploadQueueModel.class);
            TableUtils.createTableIfNotExists(connectionSource, CalendarDayData.class);
            TableUtils.createTableIfNotExists(connectionSource, CalendarMonthData.class);
            TableUtils.createTableIfNotExists(connectionSource, ChapterUploadRemindBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UniversityBean.class);
            TableUtils.createTableIfNotExists(connectionSource, NovelTag.class);
            TableUtils.createTableIfNotExists(connectionSource, LogQueueBean.class);
            TableUtils.createTableIfNotExists(connectionSource, PushMessageBean.class);
            TableUtils.createTableIfNotExists(connectionSource, NovelSettingBean.class);
            TableUtils.createTableIfNotExists(connectionSource, NovelNeedCheckWordsBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HasNewCaringCardBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HasModifyNickNameBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryChapter.class);
            TableUtils.createTableIfNotExists(connectionSource, LocalWordCount.class);
            TableUtils.createTableIfNotExists(connectionSource, OutlineDetailModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SettingsData.class);
            TableUtils.createTableIfNotExists(connectionSource, DialogChapterBean.class);
        } catch (Exception e) {
            // A failure stops the remaining creates here and is only logged; a later call to
            // initDaos creates whichever of its tables are still missing.
            Logger.d("DB", "up" + (MiscUtils.isEmptyOrNull(e.getMessage()) ? "db exception" : e.getMessage()));
        }
    }

    /**
     * Runs one ALTER of onUpgrade. A rejected one, such as a column that already exists, is only
     * logged, so it does not stop the ALTERs after it.
     */
    private void addColumn(SQLiteDatabase db, String sql) {
        try {
            // execSQL runs a single statement and returns nothing, so success is known only by the
            // absence of an exception.
            db.execSQL(sql);
        } catch (Exception ex) {
            Logger.d("DB", "up" + (MiscUtils.isEmptyOrNull(ex.getMessage()) ? "db exception" : ex.getMessage()));
        }
    }

    public Dao<CalendarDayData, Integer> getCalendarDayDao() {
        return calendarDayDao;
    }

    public Dao<CalendarMonthData, Integer> getCalendarMonthDao() {
        return calendarMonthDao;
    }

    public Dao<Chapter, Integer> getChapterDao() {
        return chapterDao;
    }

    /**
     * The platform calls this instead of onUpgrade for a newly created data.db. New installs
     * therefore skip every ALTER and get tables with all current columns from initDaos.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource source) {
    }

    public Dao<HistoryChapter, Integer> getHistoryChapterDao() {
        return historyChapterDao;
    }

    public Dao<LocalWordCount, Integer> getLocalWordCountDao() {
        return localWordCountDao;
    }

    public Dao<OutlineDetailModel, Integer> getOutlineDetailDao() {
        return outlineDetailDao;
    }

    public Dao<SettingsData, Integer> getSettingsDataDao() {
        return settingsDataDao;
    }

    public Dao<DialogChapterBean, Integer> getDialogChapterDao() {
        return dialogChapterDao;
    }

    public Dao<DialogNovelRole, Integer> getDialogNovelRoleDao() {
        return dialogNovelRoleDao;
    }
}
