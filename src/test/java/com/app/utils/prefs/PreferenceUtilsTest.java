/*
 * Exercises PreferenceUtils and PerManager over KVStorage, which setUp initializes with the
 * application context before every test. Values are kept per named file and key, and getPreference
 * reads a value as the type of its default. The last test moves old SharedPreferences files into
 * the store with KVStorage.migrate, using the file names from
 * PreferenceUtils.sharedPreferenceNames and reporting each file's outcome to a MigrateCallback.
 */
package com.app.utils.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.app.commponent.PerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kv.storage.sdk.core.KVStorage;
import kv.storage.sdk.core.MigrateCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        KVStorage.init(context);
    }

    @Test
    public void valuesComeBackWithTheTypeOfTheDefault() {
        PreferenceUtils.putPreference("PERSISTENT_DATA", "name", "author");
        PreferenceUtils.putPreference("PERSISTENT_DATA", "count", 3);
        // 2L and 1.5f are stored as a long and a float and come back as such only when read with
        // defaults of the same type.
        PreferenceUtils.putPreference("config", "mode", 2L);
        PreferenceUtils.putPreference("config", "size", 1.5f);
        PreferenceUtils.putPreference("test", "flag", true);

        assertEquals("author", PreferenceUtils.getPreference("PERSISTENT_DATA", "name", ""));
        assertEquals(3, PreferenceUtils.getPreference("PERSISTENT_DATA", "count", 0));
        assertEquals(2L, PreferenceUtils.getPreference("config", "mode", 0L));
        assertEquals(1.5f, PreferenceUtils.getPreference("config", "size", 0f));
        assertEquals(true, PreferenceUtils.getPreference("test", "flag", false));
        // Files are separate stores.
        assertEquals("", PreferenceUtils.getPreference("config", "name", ""));
    }

    @Test
    public void unsupportedOrNullValuesAreNotStoredAndRemoveClears() {
        PreferenceUtils.putPreference("PERSISTENT_DATA", "ratio", 0.5d);
        // A double is not stored, so the read gives the 0.25 default, not the 0.5 that was put.
        assertEquals(0.25d, PreferenceUtils.getPreference("PERSISTENT_DATA", "ratio", 0.25d));
        // With a null default, the read falls back to an empty string rather than null.
        assertEquals("", PreferenceUtils.getPreference("PERSISTENT_DATA", "ratio", null));

        PreferenceUtils.putPreference("PERSISTENT_DATA", "token", "abc");
        PreferenceUtils.removePreference("PERSISTENT_DATA", "token");
        assertEquals("none", PreferenceUtils.getPreference("PERSISTENT_DATA", "token", "none"));
    }

    @Test
    public void perManagerKeysGoToThePersistentStore() {
        PerManager perManager = new PerManager(context);
        // PerManager writes each Key under its name in PERSISTENT_DATA, so Key.LGTOKEN is found
        // there as "LGTOKEN".
        perManager.putString(PerManager.Key.LGTOKEN, "token-1");
        perManager.putBoolean(PerManager.Key.SHOW_GUIDE, false);

        assertEquals("token-1", PreferenceUtils.getPreference("PERSISTENT_DATA", "LGTOKEN", ""));
        assertEquals("token-1", perManager.getString(PerManager.Key.LGTOKEN, ""));
        assertFalse(perManager.getBoolean(PerManager.Key.SHOW_GUIDE, true));
        // A null key gives back the default instead of failing.
        assertEquals("dflt", perManager.getString(null, "dflt"));
    }

    @Test
    public void oldPreferenceFilesMoveIntoTheStoreOnce() {
        // The old values are written with commit, so they are complete before migrate reads the
        // files.
        context.getSharedPreferences("PERSISTENT_DATA", Context.MODE_PRIVATE).edit()
                .putString("YWKEY", "key-1").putBoolean("SHOW_GUIDE", false).commit();
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("SYSTEM_MODE", 2).commit();
        StringBuilder events = new StringBuilder();
        MigrateCallback callback = new MigrateCallback() {
            @Override
            public void onStart(String name) {
            }

            @Override
            public void onSuccess(String name) {
                events.append("ok:").append(name).append(' ');
            }

            @Override
            public void onFailed(String name) {
                events.append("failed:").append(name).append(' ');
            }
        };

        KVStorage.setSpNames(PreferenceUtils.sharedPreferenceNames);
        KVStorage.migrate(context, callback);

        assertEquals("key-1", PreferenceUtils.getPreference("PERSISTENT_DATA", "YWKEY", ""));
        assertEquals(false, PreferenceUtils.getPreference("PERSISTENT_DATA", "SHOW_GUIDE", true));
        // SYSTEM_MODE keeps its int type through the move and is read back with an int default.
        assertEquals(2, PreferenceUtils.getPreference("config", "SYSTEM_MODE", -1));
        assertTrue(events.toString().contains("ok:PERSISTENT_DATA"));

        // A store that already holds data is not overwritten by a second move.
        context.getSharedPreferences("PERSISTENT_DATA", Context.MODE_PRIVATE).edit().putString("YWKEY", "old").commit();
        // The old file now says "old", but PERSISTENT_DATA already holds key-1 in the store, so
        // this second move keeps key-1.
        KVStorage.migrate(context, callback);
        assertEquals("key-1", PreferenceUtils.getPreference("PERSISTENT_DATA", "YWKEY", ""));
        // The refused move reaches the callback as onFailed with the file name, added after the
        // earlier ok entry.
        assertTrue(events.toString().contains("failed:PERSISTENT_DATA"));
    }
}
