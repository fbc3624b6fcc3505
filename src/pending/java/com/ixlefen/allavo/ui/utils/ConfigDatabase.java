/*
 * Prepares and opens a SQLite settings database through BaseDatabase; only the private constructor
 * has Java code, while getInstance and the table, upgrade and close steps are native.
 */
package com.ixlefen.allavo.ui.utils;

import android.database.sqlite.SQLiteDatabase;

import com.ixlefen.allavo.AllaVoApplication;

import java.io.File;

import shellsuperv.vmppro;

public class ConfigDatabase extends BaseDatabase {
    static {
        vmppro.init(1239);
        vmppro.init(1238);
        vmppro.init(1237);
        vmppro.init(1236);
        vmppro.init(1235);
        vmppro.init(1234);
    }

    private static final int DataBaseVersion = 0;
    /**
     * Key is the primary key, so each key has one row; "if not exists" lets this statement run
     * repeatedly without error.
     */
    private static final String CREATE_SETTING = "create table if not exists setting (Key text primary key ,Value text);";
    private static final String CREATE_IMEI_TABLE = "create table if not exists ImeiTable(" +
            "Imei text primary key)";

    private native SQLiteDatabase openDatabase(String filePath);

    static ConfigDatabase mInstance;

    private ConfigDatabase() {
        // Setup is skipped when the inherited mDB is already open.
        if (mDB == null || !mDB.isOpen()) {
            try {
                File f = new File(Path.getSDCardConfigFilePath());
                File databaseDir = AllaVoApplication.getInstance()
                        .getDatabasePath("QDConfig");
                File databaseTopDir = new File(databaseDir.getParent());
                if (!databaseTopDir.exists()) {
                    databaseTopDir.mkdirs();
                }
                // The external file is copied only when no database file exists yet and the source
                // exists, so an existing database is never replaced here.
                if (!databaseDir.exists() && f.exists()) {
                    FileUtil.copyFile(f, databaseDir, true);
                }
                openDataBase(databaseDir);
            } catch (Exception e) {
                AllaVoLog.exception(e);
            }
        }

    }

    public static native ConfigDatabase getInstance();

    @Override
    protected native void checkDataBase();

    @Override
    protected native void createTables();

    @Override
    protected native void upgradeDB();

    @Override
    public native void closeDB();

}
