/*
 * Robolectric tests of the first-run loader, which stores audio clips in AudioDataBase and then
 * moves to the welcome screen. They cover the progress bar, the "downloaded" preference, files
 * absent from the served store, rows already stored, and the offline and reconnect path driven by
 * ConnectivityMonitor. storeWithout builds a temporary copy of AppHost.FILES minus the given
 * relative paths, and AppHost.serveFiles makes that copy the store the loader fetches from.
 */
package com.solrivo.learnabc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;

import androidx.preference.PreferenceManager;

import com.solrivo.learnabc.loader.fragments.LoaderFragment;
import com.solrivo.learnabc.room.AudioDataBase;
import com.solrivo.learnabc.view.activities.MainActivity;
import com.solrivo.learnabc.welcome.ui.fragments.WelcomeFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import letters.Letter;
import letters.LetterDao;
import network.ConnectivityMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static LetterDao audio() {
        // Returns the audio database's dao; its rows are found by file name plus folder and carry
        // the raw bytes.
        return AudioDataBase.getInstance(RuntimeEnvironment.getApplication()).audioDao();
    }

    private static boolean downloaded() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("downloaded", false);
    }

    /** A copy of the store's files without the given ones. */
    private static Path storeWithout(String... missing) throws Exception {
        final Path root = Files.createTempDirectory("store");
        // Files.walk returns an open stream that must be closed, hence the try-with-resources.
        try (Stream<Path> files = Files.walk(AppHost.FILES)) {
            // The stream is cast to an Iterable through its iterator so it can drive a for-each
            // loop that may throw. Directories are filtered out because only files are copied.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                final Path relative = AppHost.FILES.relativize(file);
                // A file is left out only when its relative path string equals one of the given
                // names exactly.
                if (!Stream.of(missing).anyMatch(relative.toString()::equals)) {
                    // Files.copy does not create parent folders, so they are made first.
                    Files.createDirectories(root.resolve(relative).getParent());
                    Files.copy(file, root.resolve(relative));
                }
            }
        }
        return root;
    }

    @Test
    public void firstLaunchStoresBundledAndDownloadedAudioThenWelcomes() throws Exception {
        AppHost.serveFiles(AppHost.FILES);
        final MainActivity activity = AppHost.launch();
        final ProgressBar progress = activity.findViewById(R.id.progress);
        // The maximum of 84 is set as soon as the loader shows, before any file is fetched.
        assertEquals(84, progress.getMax());

        AppHost.runUntil(() -> AppHost.screen(activity) instanceof WelcomeFragment);

        assertEquals(84, progress.getProgress());
        assertTrue(downloaded());
        // The stored row must match the served file byte for byte, here the last clip in
        // "animals".
        assertArrayEquals(Files.readAllBytes(AppHost.FILES.resolve("audio/animals/audio_28.mp3")),
                audio().findByNameAndFolder("audio_28.mp3", "animals").getContent());
        // The clip in folder "the_letters" is expected to be stored as well, next to the
        // downloaded folders.
        assertNotNull(audio().findByNameAndFolder("audio_01.mp3", "the_letters").getContent());
    }

    @Test
    public void laterLaunchGoesStraightToWelcome() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("downloaded", true).commit();
        final MainActivity activity = AppHost.launch();
        AppHost.run(100);

        assertTrue(AppHost.screen(activity) instanceof WelcomeFragment);
        // Skipping the loader writes no audio rows at all.
        assertNull(audio().findByNameAndFolder("audio_01.mp3", "letters"));
    }

    @Test
    public void missingFileIsSkippedAndStoredFileIsNotFetchedAgain() throws Exception {
        AppHost.serveFiles(storeWithout("audio/letters/audio_10.mp3"));
        // A pre-stored row with the single byte 7 shows whether the loader fetches it again.
        final Letter stored = new Letter();
        stored.setName("audio_05.mp3");
        stored.setFolder("letters");
        stored.setContent(new byte[]{7});
        audio().insert(stored);

        final MainActivity activity = AppHost.launch();
        final ProgressBar progress = activity.findViewById(R.id.progress);
        AppHost.runUntil(() -> AppHost.screen(activity) instanceof WelcomeFragment);

        // Progress ends at 83 of 84: the stored audio_05 still counts, while the absent audio_10
        // does not and gets no row. The stored row keeps its one byte, so it was not fetched
        // again.
        assertEquals(83, progress.getProgress());
        assertNull(audio().findByNameAndFolder("audio_10.mp3", "letters"));
        assertArrayEquals(new byte[]{7}, audio().findByNameAndFolder("audio_05.mp3", "letters").getContent());
    }

    @Test
    public void offlinePassStaysAndReconnectFetchesWhatIsMissing() throws Exception {
        AppHost.serveFiles(storeWithout("audio/animals/audio_20.mp3"));
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network info is saved first so it can be restored for the reconnect.
        shadowOf(cm).setActiveNetworkInfo(null); // no network at all
        final ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        final View wifi = activity.findViewById(R.id.wifi);
        // The pass still runs on to the last animals clip, but with audio_20 absent the screen
        // stays on the loader and "downloaded" stays false.
        AppHost.runUntil(() -> audio().findByNameAndFolder("audio_28.mp3", "animals") != null);
        AppHost.run(500);

        assertTrue(AppHost.screen(activity) instanceof LoaderFragment);
        assertFalse(downloaded());

        // A lost network shows the Wi-Fi view with an animation running.
        ConnectivityMonitor.getInstance().onLost(null);
        AppHost.run(100);
        assertEquals(View.VISIBLE, wifi.getVisibility());
        assertNotNull(wifi.getAnimation());

        // The full store is served and the network restored before onAvailable, so the retry can
        // fetch audio_20, hide the Wi-Fi view and finish on the welcome screen.
        AppHost.serveFiles(AppHost.FILES);
        shadowOf(cm).setActiveNetworkInfo(network);
        ConnectivityMonitor.getInstance().onAvailable(null);
        AppHost.run(100);

        assertEquals(View.GONE, wifi.getVisibility());
        AppHost.runUntil(() -> audio().findByNameAndFolder("audio_20.mp3", "animals") != null);
        AppHost.runUntil(() -> AppHost.screen(activity) instanceof WelcomeFragment);
        assertTrue(downloaded());

        // A loader that has moved on no longer hears the network.
        controller.destroy();
        ConnectivityMonitor.getInstance().onLost(null);
        AppHost.run(100);
        assertEquals(View.GONE, wifi.getVisibility());
    }
}
