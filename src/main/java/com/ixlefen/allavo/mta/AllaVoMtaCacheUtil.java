/*
 * Caches analytics strings in a local SQLite table so they can be stored and read back, with
 * insert and queryAll as the entry points, backed by a DBHelper on the file ywloginmta.db. The
 * single instance comes from SingletonHolder, whose first use runs the private constructor. That
 * constructor builds the shared DBHelper only when AllaVoApplication already has an instance.
 * Table creation, cursor and helper closing, and the helper's onCreate and onUpgrade are all
 * native.
 */
package com.ixlefen.allavo.mta;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.allavo.AllaVoApplication;

import java.util.List;

import shellsuperv.vmppro;

public class AllaVoMtaCacheUtil {
    static {
        vmppro.init(173);
        vmppro.init(172);
        vmppro.init(171);
        vmppro.init(170);
        vmppro.init(169);
        vmppro.init(168);
        vmppro.init(167);
    }

    public static final String TABLE_NAME = "mta_err_cache";
    public static final String DATA = "data";

    /**
     * Static, so it is shared; it stays null if the constructor ran while AllaVoApplication had
     * no instance.
     */
    public static DBHelper dbHelper;
    public static final int DATABASE_VERSION = 1;

    public static class SingletonHolder {
        static {
            vmppro.init(164);
        }

        public static final AllaVoMtaCacheUtil INSTANCE = new AllaVoMtaCacheUtil();

        public static native AllaVoMtaCacheUtil _access$000();
    }

    /**
     * Runs when SingletonHolder first initializes, and that initializer does not run again. An
     * early return here therefore leaves dbHelper null unless other code assigns it.
     */
    private AllaVoMtaCacheUtil() {
        if (AllaVoApplication.getInstance() == null) {
            return;
        }
        // DATABASE_VERSION is passed so that SQLiteOpenHelper calls onUpgrade when it exceeds the
        // version stored in an existing database file.
        dbHelper = new DBHelper(AllaVoApplication.getInstance(), "ywloginmta.db", null, DATABASE_VERSION);
    }


    public static native void _access$200(AllaVoMtaCacheUtil cacheUtil, SQLiteDatabase db);


    public static native AllaVoMtaCacheUtil getInstance();


    public native void insert(List<String> values);


    @NonNull
    public native List<String> queryAll();


    private native void createTable(SQLiteDatabase db);

    private native void close(Cursor cursor);

    private native void close(DBHelper dbHelper);

    /**
     * A non-static inner class, so each DBHelper holds a reference to an outer
     * AllaVoMtaCacheUtil.
     */
    public class DBHelper extends SQLiteOpenHelper {
        static {
            vmppro.init(166);
            vmppro.init(165);
        }

        public DBHelper(@Nullable Context context, @Nullable String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public native void onCreate(SQLiteDatabase db);

        @Override
        public native void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
