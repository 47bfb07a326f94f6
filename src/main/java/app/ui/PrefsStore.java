package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import r0.b_2;

public class PrefsStore {
    private static PrefsStore instance;
    private static SharedPreferences prefs;

    /**
     * The preferences are bound from the first context passed. Later calls ignore their context
     * and return the same instance.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            prefs = b_2.a(context);
            instance = new PrefsStore();
        }
        return instance;
    }

    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean isDbPopulated() {
        return prefs.getBoolean("db_populated", false);
    }

    /**
     * apply writes asynchronously. getFlag returns false for keys that were never written.
     */
    public void putFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void markDbPopulated() {
        prefs.edit().putBoolean("db_populated", true).apply();
    }

}
