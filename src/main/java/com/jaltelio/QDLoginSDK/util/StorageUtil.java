/*
 * Keeps string settings in a key/value table named data inside SQLite files, with two in-memory
 * Hashtables in front of them. Each public read, write and remove first runs init. Init picks the
 * main database path once: external storage when saveToSD is set and the card is writable,
 * otherwise the app files directory. It also loads an RSA public key stored under publicKey. Calls
 * with onfile true use the files-directory database and fileDirCache, and the others use
 * databasePath and cache. Open databases are shared per path through a reference count in dbMap,
 * so each getDB is paired with a closeDataBase in a finally block.
 */
package com.jaltelio.QDLoginSDK.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jaltelio.QDLoginSDK.android.business.init.InitVar;
import com.jaltelio.QDLoginSDK.util.encrypt.RSAHelper;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public class StorageUtil {
	private static String TAG = "StorageUtil";
	/**
	 * Guards dbMap and every Db count change, so opening, counting and closing a path never
	 * interleave between threads.
	 */
	private static Object dbMapLock = new Object();
	/**
	 * Open databases keyed by file path, each with the number of callers currently holding it.
	 */
	private static ConcurrentHashMap<String, Db> dbMap = new ConcurrentHashMap<String, Db>();
	/**
	 * Set once by init and then kept for the life of the process; clearCache does not reset it, so
	 * setSaveToSD after the first call has no effect on it.
	 */
	private static String databasePath = null;
	// Cache
	private static Hashtable<String, String> cache = new Hashtable<String, String>();
	/**
	 * Cache for the files-directory database, used by every call with onfile true, while cache
	 * holds entries of the main database. Both also store "" for keys found missing in the
	 * database, so later reads skip the query.
	 */
	private static Hashtable<String, String> fileDirCache = new Hashtable<String, String>();
	/**
	 * Read only by init while databasePath is still null, so it must be set before the first
	 * storage call to matter.
	 */
	private static boolean saveToSD = false;

	public static void setSaveToSD(boolean saveToSD) {
		StorageUtil.saveToSD = saveToSD;
	}

	public static boolean getSaveToSD() {
		return StorageUtil.saveToSD;
	}

	public static final String KEY_CACHE_AUTO_LOGIN_FLAG = "cache_autoLoginFlag";
	public static final String KEY_CACHE_AUTO_LOGIN_KEEP_TIME = "cache_autoLoginKeepTime";
	public final static String KEY_LOCAL_IMSI = "imsi";
	public final static String KEY_SSN_NUMBER = "ssnNumber";
	public final static String KEY_CACHE_PWDLOGIN_PHONE_CHECK_CODE_SESSION_KEY = "cache_phoneCheckCodeSessionKey";
	public final static String KEY_CACHE_PWDLOGIN_INPUT_USER_ID = "cache_inputUserId";
	public final static String KEY_CACHE_REGISTER_VERIFY_CODE_SESSION_KEY = "cache_registerVCSsessionKey";

	/**
	 * 用于持久化存储的key
	 */
	public final static String KEY_STORAGE_PUBLIC_KEY = "publicKey";
	private final static String KEY_STORAGE_CMWAP_OPT = "keyCmwapOpt";
	private final static String KEY_STORAGE_APPID = "appId";
	private final static String KEY_STORAGE_IMEI = "imei";
	private final static String KEY_STORAGE_SERVICE_URL = "serviceUrl";
	private final static String KEY_STORAGE_AREAID = "areaId";
	public final static String KEY_STORAGE_AUTO_LOGIN_SESSION_KEY = "autoLoginSessionKey";
	public final static String KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_TYPE = "autoLoginSessionKeyType";
	public final static String KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_PHONE = "autoLoginSessionKeyPhone";
	public final static String KEY_STORAGE_SELECTED_CARD = "selectedCard";
	public final static String KEY_STORAGE_REGIST_STATE = "registState";
	private final static String KEY_STORAGE_SOURCE = "source";
	private final static String KEY_STORAGE_SOURCE_TYPE = "sourceType";

	/**
	 * Values stored under autoLoginSessionKeyType; only type "1" also copies the session key to
	 * autoLoginSessionKeyPhone.
	 */
	public final static String AUTO_LOGIN_SESSION_KEY_PHONE_SEND_SMS = "1";
	public final static String AUTO_LOGIN_SESSION_KEY_PHONE_RECEIVE_SMS = "2";
	public final static String AUTO_LOGIN_SESSION_KEY_PWD = "0";

	/**
	 * Runs at the start of every public read, write and remove. With a null context it does
	 * nothing, and once databasePath is set it returns at once.
	 */
	private static void init(Context context) {
		if (context != null) {
			if (databasePath == null) {
				if (saveToSD && DeviceUtil.isSdCardRW()) {
					databasePath = Environment.getExternalStorageDirectory() + File.separator + Consts.DATABASE_PATH;
				} else {
					databasePath = getFileDirDb(context);
				}
				LogUtil.d(TAG, "StorageUtil.databasePath:" + databasePath);
				String[] pubKeys = null;
				// databasePath is already set here, so the nested getData passes through init
				// without re-entering this block; assigning it after this call would recurse
				// without end.
				String publicKey = getData(context, KEY_STORAGE_PUBLIC_KEY, true);
				if (publicKey != null) {
					// The stored form is exponent|modulus: for "e|m" pubKeys is ["e","m"], and the
					// key is installed only when both parts exist.
					pubKeys = StringUtil.split(publicKey, "|");
				}
				if (pubKeys != null && pubKeys.length > 1) {
					String exponent = pubKeys[0];
					String modulus = pubKeys[1];
					// setPublicKey takes the modulus first, the reverse of the stored order.
					RSAHelper.setPublicKey(modulus, exponent);
					LogUtil.i(TAG, "pubKeys[0] " + exponent + " pubKeys[1] " + modulus);
				}
			}
		}
	}

	/**
	 * Builds the path on every call and ignores saveToSD, so onfile data stays in internal
	 * storage.
	 */
	private static String getFileDirDb(Context context) {
		LogUtil.d(TAG, "getFileDirDb(Context " + context);
		LogUtil.d(TAG, "getFileDirDb(Context.getFilesDir() " + context.getFilesDir());
		LogUtil.d(TAG, "getFileDirDb(Context.getFilesDir().getPath() " + context.getFilesDir().getPath());
		LogUtil.d(TAG, "getFileDirDb(DATABASE_PATH) " + context.getFilesDir().getPath() + Consts.DATABASE_PATH);
		return context.getFilesDir().getPath() + File.separator + Consts.DATABASE_PATH;
	}

	/**
	 * Empties only the in-memory caches; database rows stay, and the next getData for a key
	 * reloads it from its database.
	 */
	public static void clearCache() {
		cache.clear();
		fileDirCache.clear();
	}

	public static void saveData(Context context, String key, String value, boolean saveToDB) {
		saveData(context, key, value, saveToDB, false);
	}

	public static void saveData(Context context, String key, String value, boolean saveToDB, boolean onfile) {
		init(context);
		// A blank key or a null value is ignored, but an empty string value is stored.
		if (!StringUtil.isBlank(key) && !StringUtil.isNull(value)) {
			LogUtil.i(TAG, "saveData[db:" + saveToDB + "] " + key + " sync[" + onfile + "]");
			String realPath;
			Hashtable<String, String> localCache;
			if (onfile) {
				realPath = getFileDirDb(context);
				localCache = fileDirCache;
			} else {
				realPath = databasePath;
				localCache = cache;
			}
			// The cache is written before the database. With saveToDB false the value lives only
			// in memory until clearCache or process exit. A failed database write still leaves the
			// value readable from the cache.
			localCache.put(key, value);
			if (saveToDB) {
				saveDataToDB(context, realPath, key, value);
			}
		}
	}

	/**
	 * Inserts or updates one row. Any exception is logged and swallowed, so callers get no sign
	 * that the row was not written.
	 */
	private static void saveDataToDB(Context context, String path, String key, String value) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDB(path);
			try {
				// Probe query that throws only when the data table is missing; the catch then
				// creates the table.
				cursor = rawQuery(db, "SELECT * FROM data", null);
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
				// error, table not exist
				String sql = "CREATE TABLE data (key TEXT PRIMARY KEY, value TEXT)";
				execSql(db, sql);
			} finally {
				closeCursor(cursor);
				cursor = null;
			}

			// table exists now
			String sql = "SELECT * FROM data WHERE key=?";
			cursor = rawQuery(db, sql, new String[] { key });
			// key is the primary key, so the count is 0 or 1, which selects INSERT or UPDATE.
			if (cursor.getCount() == 0) {
				sql = "INSERT INTO data (key, value) VALUES(?,?)";
				execSql(db, sql, new Object[] { key, value });
			} else {
				sql = "UPDATE data set value=? WHERE key=?";
				execSql(db, sql, new Object[] { value, key });
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "save data to database exception: ", e);
		} finally {
			closeCursor(cursor);
			cursor = null;
			// Releases the reference taken by getDB; the file closes only when no other call still
			// holds it.
			closeDataBase(db);
		}
	}

	public static String getData(Context context, String key) {
		return getData(context, key, false);
	}

	/**
	 * Returns the cached value or loads it once from the database. It never returns null, since a
	 * missing row is cached and returned as "".
	 */
	public static String getData(Context context, String key, boolean onfile) {
		init(context);
		String realPath;
		Hashtable<String, String> localCache;
		if (onfile) {
			realPath = getFileDirDb(context);
			localCache = fileDirCache;
		} else {
			realPath = databasePath;
			localCache = cache;
		}
		String value = localCache.get(key);
		if (value == null) {
			value = getDataFromDB(context, realPath, key);
			LogUtil.i(TAG, key + " value=" + (value == null ? "null" : "***"));
			// Caching "" marks the key as looked up, so a missing key costs one query until
			// clearCache or removeData drops the entry.
			if (StringUtil.isNull(value)) {
				value = "";
			}
			localCache.put(key, value);
		}
		return value;
	}

	/**
	 * Returns null when the row is absent or the query fails; a missing table also lands in the
	 * catch and yields null.
	 */
	private static String getDataFromDB(Context context, String path, String key) {
		String value = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDB(path);
			String sql = "SELECT * FROM data WHERE key=?";
			cursor = rawQuery(db, sql, new String[] { key });
			if (cursor.moveToFirst()) {
				LogUtil.i(TAG, "value found for key " + key);
				value = cursor.getString(cursor.getColumnIndex("value"));
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "get data from database exception: ", e);
		} finally {
			closeCursor(cursor);
			cursor = null;
			closeDataBase(db);
		}
		return value;
	}

	public static void removeData(Context context, String key, boolean saveToDB) {
		removeData(context, key, saveToDB, false);
	}

	/**
	 * Drops the key from the cache, and from the database only when saveToDB is true. With it
	 * false, the next getData reloads the stored value.
	 */
	public static void removeData(Context context, String key, boolean saveToDB, boolean onfile) {
		init(context);
		if (!StringUtil.isBlank(key)) {
			LogUtil.i(TAG, "removeData[db:" + saveToDB + "] " + key + " sync[" + onfile + "]");
			String realPath;
			Hashtable<String, String> localCache;
			if (onfile) {
				realPath = getFileDirDb(context);
				localCache = fileDirCache;
			} else {
				realPath = databasePath;
				localCache = cache;
			}
			localCache.remove(key);
			if (saveToDB) {
				removeDataFromDB(context, realPath, key);
			}
		}
	}

	/**
	 * Deleting a key with no row is not an error; exceptions are logged and swallowed.
	 */
	private static void removeDataFromDB(Context context, String path, String key) {
		SQLiteDatabase db = null;
		try {
			db = getDB(path);
			String sql = "DELETE FROM data WHERE key=?";
			execSql(db, sql, new Object[] { key });
		} catch (Exception e) {
			LogUtil.e(TAG, "delete data from database exception", e);
		} finally {
			closeDataBase(db);
		}
	}

	/**
	 * Returns a shared handle for path and counts one more user; a blank path or a failed open
	 * yields null. Each non-null result must reach closeDataBase exactly once, or the file stays
	 * open.
	 */
	private static SQLiteDatabase getDB(String path) {
		SQLiteDatabase db = null;
		if (StringUtil.isBlank(path)) {
			return db;
		}
		synchronized (dbMapLock) {
			Db dbTemp = dbMap.get(path);
			if (dbTemp == null) {
				try {
					db = SQLiteDatabase.openOrCreateDatabase(path, null);
					// A new Db starts at count 1 for this caller.
					dbTemp = new Db(db);
					dbMap.put(path, dbTemp);
				} catch (Exception e) {
					LogUtil.e(TAG, "openOrCreateDatabase " + path + " error: ", e);
					// 数据库打开错误
					return null;
				}
			} else {
				db = dbTemp.db;
				dbTemp.increase();
			}
			LogUtil.v("DB", "GET_DB_" + path + "_COUNT_" + dbTemp.count);
			LogUtil.v("DB", "MAP_" + dbMap.toString());
		}
		return db;
	}

	private static void execSql(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
		LogUtil.v("DB", sql);
	}

	private static void execSql(SQLiteDatabase db, String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
		// bound values may be secrets, so only their count is logged
		LogUtil.v("DB", sql + " args:" + (bindArgs == null ? 0 : bindArgs.length));
	}

	/**
	 * Logs the SQL followed by each argument separated by spaces, then runs the query with the
	 * arguments bound.
	 */
	private static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
		String tempStr = sql + " ";
		if (selectionArgs != null) {
			for (String s : selectionArgs) {
				tempStr += (s + " ");
			}
		}
		LogUtil.v("DB", tempStr);
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Finds the Db by the handle's own path and lowers its count. At zero it closes the file and
	 * removes the entry, so the next getDB reopens it. A null handle is ignored.
	 */
	private static void closeDataBase(SQLiteDatabase db) {
		if (db != null) {
			try {
				String path = db.getPath();
				synchronized (dbMapLock) {
					Db dbTemp = dbMap.get(path);
					if (dbTemp != null) {
						dbTemp.decrease();
						if (dbTemp.count == 0) {
							dbTemp.db.close();
							dbMap.remove(path);
						}
						LogUtil.v("DB", "CLOSE_DB_" + path + "_COUNT_" + dbTemp.count);
						LogUtil.v("DB", "MAP_" + dbMap.toString());
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "close DataBase error: ", e);
			}
		}
	}

	/**
	 * Ignores a null cursor and logs close errors, so cleanup in finally blocks cannot throw.
	 */
	private static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				LogUtil.e(TAG, "close Cursor error: ", e);
			}
		}
	}

	/**
	 * True only when keyCmwapOpt holds "1", as written by cmwapFail. An unset key reads as "", and
	 * cmwapDoCmnetFail's "0" also gives false.
	 */
	public static boolean isCmwapDoCmnet(Context context) {
		try {
			String wapOnly = getData(context, KEY_STORAGE_CMWAP_OPT);
			if (wapOnly != null && "1".equals(wapOnly)) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "exception", e);
		}
		return false;
	}

	public static void cmwapFail(Context context) {
		saveData(context, KEY_STORAGE_CMWAP_OPT, "1", true);
	}

	public static void cmwapDoCmnetFail(Context context) {
		saveData(context, KEY_STORAGE_CMWAP_OPT, "0", true);
	}

	/**
	 * Blank ids are ignored. Otherwise InitVar is updated when it differs, and the value read back
	 * from InitVar, now equal to appId, is persisted.
	 */
	public static void saveAppId(Context context, String appId) {
		if (!StringUtil.isBlank(appId)) {
			if (!InitVar.getAppId().equals(appId)) {
				InitVar.setAppId(appId);
			}
			saveData(context, KEY_STORAGE_APPID, InitVar.getAppId(), true);
		}

	}

	/**
	 * Reads through the cache first, so the value may come from an earlier saveAppId without a
	 * query.
	 */
	public static String getAppIdFromDB(Context context) {
		return getData(context, KEY_STORAGE_APPID);
	}

	/**
	 * Same update-then-persist pattern as saveAppId.
	 */
	public static void saveImei(Context context, String imei) {
		if (!StringUtil.isBlank(imei)) {
			if (!InitVar.getImei().equals(imei)) {
				InitVar.setImei(imei);
			}
			saveData(context, KEY_STORAGE_IMEI, InitVar.getImei(), true);
		}
	}

	public static String getImeiFromDB(Context context) {
		return getData(context, KEY_STORAGE_IMEI);
	}

	/**
	 * Same update-then-persist pattern as saveAppId.
	 */
	public static void saveServiceUrl(Context context, String serviceUrl) {
		if (!StringUtil.isBlank(serviceUrl)) {
			if (!InitVar.getServiceUrl().equals(serviceUrl)) {
				InitVar.setServiceUrl(serviceUrl);
			}
			saveData(context, KEY_STORAGE_SERVICE_URL, InitVar.getServiceUrl(), true);
		}
	}

	public static String getServiceUrlFromDB(Context context) {
		return getData(context, KEY_STORAGE_SERVICE_URL);
	}

	/**
	 * Same update-then-persist pattern as saveAppId.
	 */
	public static void saveAreaId(Context context, String areaId) {
		if (!StringUtil.isBlank(areaId)) {
			if (!InitVar.getAreaId().equals(areaId)) {
				InitVar.setAreaId(areaId);
			}
			saveData(context, KEY_STORAGE_AREAID, InitVar.getAreaId(), true);
		}
	}

	public static String getAreaIdFromDB(Context context) {
		return getData(context, KEY_STORAGE_AREAID);
	}

	/**
	 * token 存放地址为文件
	 * @param context
	 * @param type
	 * @param sessionKey
	 */
	public static void saveAutoLoginSessionKey(Context context, String type, String sessionKey) {
		try {
			// Both type and sessionKey must be non-blank. The type is written first, then the
			// phone copy for type "1", then the key, all in the files-directory database.
			if (!StringUtil.isBlank(type) && !StringUtil.isBlank(sessionKey)) {
				saveData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_TYPE, type, true, true);
				if (AUTO_LOGIN_SESSION_KEY_PHONE_SEND_SMS.equals(type)) {
					saveData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_PHONE, sessionKey, true, true);
				}
				saveData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY, sessionKey, true, true);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "save autoLoginSessionKey error", e);
		}
	}

	public static void clearPwdAutoLoginSessionKey(Context context) {
		// Compares ignoring case and removes the phone copy only when it matches the current key.
		// After saving type "1" with "abc" both hold "abc" and both are removed. If a type "0" key
		// "xyz" was saved later, "abc" stays.
		if (getData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY, true).equalsIgnoreCase(
				getData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_PHONE, true)))
			removeData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_PHONE, true, true);
		removeData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY, true, true);
		removeData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_TYPE, true, true);
	}

	public static String getAutoLoginSessionKey(Context context) {
		return getData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY, true);
	}

	public static String getAutoLoginSessionKeyType(Context context) {
		return getData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_TYPE, true);
	}

	public static String getAutoLoginSessionKeyPhone(Context context) {
		return getData(context, KEY_STORAGE_AUTO_LOGIN_SESSION_KEY_PHONE, true);
	}

	public static String getSsnNumber(Context context) {
		return getData(context, KEY_SSN_NUMBER, true);
	}

	public static void saveSsnNumber(Context context, String ssnNumber) {
		// A null value is skipped by saveData; the same holds for the registState, source and
		// sourceType setters below.
		saveData(context, KEY_SSN_NUMBER, ssnNumber, true, true);
	}

	public static void saveRegistState(Context context, String registState) {
		saveData(context, KEY_STORAGE_REGIST_STATE, registState, true, true);
	}

	public static String getRegistState(Context context) {
		return getData(context, KEY_STORAGE_REGIST_STATE, true);
	}

	public static void saveSource(Context context, String source) {
		saveData(context, KEY_STORAGE_SOURCE, source, true, true);
	}

	public static String getSource(Context context) {
		return getData(context, KEY_STORAGE_SOURCE, true);
	}

	public static void saveSourceType(Context context, String sourceType) {
		saveData(context, KEY_STORAGE_SOURCE_TYPE, sourceType, true, true);
	}

	public static String getSourceType(Context context) {
		return getData(context, KEY_STORAGE_SOURCE_TYPE, true);
	}

	public static final String SELECTED_CARD = "key_selected_card";

	/**
	 * Pairs an open handle with the number of getDB calls not yet matched by closeDataBase; count
	 * changes only under dbMapLock.
	 */
	public static class Db {
		private SQLiteDatabase db;
		private int count;

		public Db(SQLiteDatabase db) {
			this.db = db;
			count = 1;
		}

		private void increase() {
			count++;
		}

		private void decrease() {
			count--;
		}

		@Override
		public String toString() {
			// Appears in the map dumps logged by getDB and closeDataBase.
			return "[" + this.db.getPath() + "," + this.count + "]";
		}
	}

}
