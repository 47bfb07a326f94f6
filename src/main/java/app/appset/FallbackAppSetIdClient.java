package app.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Answers when Play services can't: an app-scoped ID made once and kept in the app's own
 * preferences, so it stays the same across calls and launches.
 */
final class FallbackAppSetIdClient implements com.google.android.gms.appset.AppSetIdClient {
    private static final String PREFS = "app_set_id";
    private static final String KEY_ID = "id";

    private final SharedPreferences prefs;

    private FallbackAppSetIdClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static FallbackAppSetIdClient create(Context context) {
        return new FallbackAppSetIdClient(context);
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Tasks.forResult(new AppSetIdInfo(getOrCreateId(prefs), AppSetIdInfo.SCOPE_APP));
    }

    // Synchronized on the class so two first calls can't store two different IDs.
    private static synchronized String getOrCreateId(SharedPreferences prefs) {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
