/*
 * Lazily created singleton over the app's default SharedPreferences. It reads and writes boolean
 * flags, including one that records whether the database has been populated.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefsStore {
    private static PrefsStore instance;
    private static SharedPreferences prefs;

    /**
     * Only the context from the first call is used to obtain the preferences; contexts passed
     * later are ignored.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            instance = new PrefsStore();
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, true);
    }

    /**
     * Unlike getBoolean, this defaults to false, so a fresh install reads as not populated.
     */
    public boolean isDatabaseInitialized() {
        return prefs.getBoolean("db_populated", false);
    }

    /**
     * apply writes asynchronously. getBoolean returns true for keys that were never written,
     * as AudioPlayer and BackgroundMusicCallbacks read them.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Nothing in this class sets the flag back to false once it has been set.
     */
    public void setDatabaseInitialized() {
        prefs.edit().putBoolean("db_populated", true).apply();
    }

}
