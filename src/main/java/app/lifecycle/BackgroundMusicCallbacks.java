/*
 * Starts background music through BackgroundMediaService when an activity resumes and music is not
 * yet marked started. It stops that service once every started activity has been stopped. The
 * counters and the flag are static, so all registered instances share one state for the whole
 * process. The musicEnabled preference, which defaults to true, is read only on the first resume
 * after a stop.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solrivo.learnabc.services.BackgroundMediaService;

import androidx.preference.PreferenceManager;

public class BackgroundMusicCallbacks implements Application.ActivityLifecycleCallbacks {

    private static String lastActivityName = null;
    private static int resumedCount, pausedCount;
    private static int startedCount, stoppedCount;
    private static boolean musicStarted = false;

    /**
     * Counts are used rather than a single flag so one activity can start before another stops;
     * for example, started 3 and stopped 2 still counts as active.
     */
    private static boolean hasActiveActivities() {
        return startedCount > stoppedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        lastActivityName = activity.getClass().getSimpleName();
    }


    @Override
    public void onActivityDestroyed(Activity activity) {}


    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }


    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
        if (!musicStarted) {
            var sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            var musicEnabled = sharedPref.getBoolean("musicEnabled", true);
            if (musicEnabled) {
                Intent playIntent = new Intent(activity.getApplicationContext(), BackgroundMediaService.class);
                playIntent.putExtra("fileName", "background.mp3");
                playIntent.putExtra("volume", 1f);
                playIntent.setAction("ACTION_PLAY_BACKGROUND");
                activity.getApplicationContext().startService(playIntent);
            }
            // This is set even when music is disabled, so turning the preference on takes effect
            // only after all activities stop and one resumes again.
            musicStarted = true;
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}


    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;

    }


    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        // Stop the music once no activity of the app is visible anymore
        if (!hasActiveActivities()) {
            Intent stopIntent = new Intent(activity, BackgroundMediaService.class);
            activity.stopService(stopIntent);
            // Cleared so the next resume reads the preference again and can restart the music.
            musicStarted = false;
        }
    }
}
