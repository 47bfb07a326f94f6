/*
 * Robolectric tests that drive MainActivity from the categories carousel through the letter picker
 * into the lesson screens. They check the letter rows seeded for each LessonType, the star and
 * lock rules behind progress, the navigation destination and its arguments, the clip played, and
 * when an interstitial appears. Each test starts from setUp, which resets AppHost, serves the
 * audio store and marks the download as done. The helpers only read state: where() and arg() look
 * at the NavController's current entry, assertPlayed() looks at AudioPlayer's static player, and
 * interstitial() drains the services started on the application.
 */
package com.solrivo.learnabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;
import com.solrivo.learnabc.view.activities.MainActivity;

import audio.AudioPlayer;
import data.LessonType;
import data.LetterDao;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.serveFiles(AppHost.FILES);
        // A clip is known by its offset in the app's package, where each asset has its own.
        DataSource.setFileDescriptorTransform((fd, offset) -> "" + offset);
        // With "downloaded" already true, a launch skips the loader and goes to the welcome
        // screen, as LoaderTest's later-launch case shows.
        prefs.edit().putBoolean("downloaded", true).commit();
    }

    private LetterDao dao() {
        // Every call looks up the database instance again, so each helper read sees the rows as
        // they stand at that moment.
        return AppDatabase.getInstance(app).letterDao();
    }

    private Letter letter(int id, LessonType type) {
        return dao().findByLetterIdAndType(id, type);
    }

    /** Launched past the loader, ads preloaded, Start tapped: the categories carousel. */
    private MainActivity categories() {
        final MainActivity a = AppHost.launch();
        // The 3100 run takes the app past the welcome screen's start-up, and the 1600 run after
        // the tap lets the navigation to the carousel settle.
        AppHost.run(3100);
        a.findViewById(R.id.start_button).performClick();
        AppHost.run(1600);
        return a;
    }

    /** The carousel card of category n, scrolled to the middle. */
    private static View card(MainActivity a, int n) {
        final RecyclerView picker = a.findViewById(R.id.picker);
        // Scrolling to n - 1 brings a copy of the wanted card on screen before the visible
        // children are searched.
        picker.scrollToPosition(n - 1);
        AppHost.run(100);
        for (int i = 0; ; i++) {
            // Adapter positions are taken modulo 7 because the carousel repeats its seven
            // categories, so any child whose position maps to n - 1 is a card for category n. The
            // loop has no bound and stops only at a match.
            if (picker.getChildAdapterPosition(picker.getChildAt(i)) % 7 == n - 1) {
                return picker.getChildAt(i);
            }
        }
    }

    private static NavController nav(MainActivity a) {
        return Navigation.findNavController(a, R.id.mainNavHostFragment);
    }

    private static String where(MainActivity a) {
        // Gives the resource entry name of the current destination, such as "letters_fragment", so
        // tests can compare against a plain string.
        return a.getResources().getResourceEntryName(nav(a).getCurrentDestination().getId());
    }

    private static Object arg(MainActivity a, String key) {
        // Reads the argument from the current back-stack entry, so it reflects the screen reached
        // by the latest navigation.
        return nav(a).getCurrentBackStackEntry().getArguments().getSerializable(key);
    }

    private static void back(MainActivity a) {
        a.onBackPressed();
        AppHost.run(1600);
    }

    private int drawn(View image) {
        // Compares by the drawable resource id the ImageView was created from, not by the bitmap
        // it holds.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private int drawable(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    private void assertPlayed(String asset) throws Exception {
        // "player" is a private static field, which is why it is read by reflection and fetched
        // with get(null).
        final Field player = AudioPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        // The expected source is the asset's start offset in the package, which matches the
        // transform set in setUp, so the check passes only if that exact clip was the last one
        // loaded.
        assertEquals(DataSource.toDataSource("" + app.getAssets().openFd(asset).getStartOffset()),
                shadowOf((MediaPlayer) player.get(null)).getDataSource());
    }

    /** Whether an interstitial was shown since the last call: it mutes the music while it shows. */
    private boolean interstitial() {
        boolean shown = false;
        // Draining every started service means each call reports only the intents sent since the
        // previous call. Intents without a volume extra default to 1f and do not count; only a
        // volume of exactly 0 counts as a shown ad.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            shown |= i.getFloatExtra("volume", 1f) == 0f;
        }
        return shown;
    }

    @Test
    public void firstStartSeedsLettersAndProgressUnlocksTheNext() {
        AppHost.launch();
        // Waits for both the flag and all 28 PRONOUNCE rows, because the flag alone does not prove
        // the rows for every type are readable yet.
        AppHost.runUntil(() -> prefs.getBoolean("db_populated", false)
                && dao().getLettersByType(LessonType.PRONOUNCE).size() == 28);

        for (LessonType type : LessonType.values()) {
            final List<Letter> letters = dao().getLettersByType(type);
            assertEquals(28, letters.size());
            assertFalse(letters.get(0).isLocked());
            // In every type only the first of the 28 letters starts unlocked; checking the second
            // and the last covers both ends of the locked range.
            assertTrue(letters.get(1).isLocked() && letters.get(27).isLocked());
            assertEquals(0, letters.get(0).getStars());
        }
        final Letter second = AppDatabase.getNextLetter(app, letter(1, LessonType.TRACING));
        assertEquals(2, second.getLetterId());
        assertEquals(LessonType.TRACING, second.getLetterType());
        assertEquals(1, AppDatabase.getPreviousLetter(app, second).getLetterId());

        // Arguments are letter id, stars, then type. Two stars on TRACING letter 2 unlock letter 3
        // of TRACING only: letter 4 stays locked, and so does letter 3 of CHOOSE.
        AppDatabase.updateLetterProgress(app, 2, 2, LessonType.TRACING);
        assertEquals(2, letter(2, LessonType.TRACING).getStars());
        // A later score of 1 does not lower the stored 2.
        AppDatabase.updateLetterProgress(app, 2, 1, LessonType.TRACING);
        assertEquals(2, letter(2, LessonType.TRACING).getStars()); // the best result stays
        assertFalse(letter(3, LessonType.TRACING).isLocked());
        assertTrue(letter(4, LessonType.TRACING).isLocked());
        assertTrue(letter(3, LessonType.CHOOSE).isLocked());
    }

    @Test
    public void carouselShowsCategoriesAndATapPlaysItsSoundAndOpensTheLetterPicker() throws Exception {
        final MainActivity a = categories();
        for (int n = 1; n <= 7; n++) {
            // Category n is expected to show the drawable cat_0n, from cat_01 to cat_07.
            assertEquals(drawable("cat_0" + n), drawn(card(a, n)));
        }

        // Card 3 opens the letter picker for TRACING and plays cat_03. This first tap shows no ad.
        card(a, 3).performClick();
        assertEquals("letters_fragment", where(a));
        assertEquals(LessonType.TRACING, arg(a, "type"));
        assertPlayed("audio/categories/cat_03.mp3");
        assertFalse(interstitial());

        back(a);
        card(a, 3).performClick();
        // The second card tap in this test shows the interstitial, and navigation still follows
        // once the 100 run is over.
        assertTrue(interstitial());
        AppHost.run(100);
        assertEquals("letters_fragment", where(a));
    }

    @Test
    public void letterPickerShowsStarsAndLocksAndATapOpensTheLesson() throws Exception {
        final MainActivity a = categories();
        // One prior star result of 2 on TRACING letter 1 sets up the picker: two filled stars and
        // an empty third on the first cell, letter 2 open, and letter 3 still locked.
        AppDatabase.updateLetterProgress(app, 1, 2, LessonType.TRACING);
        card(a, 3).performClick();
        AppHost.run(1600);

        final GridView grid = a.findViewById(R.id.letters_grid);
        assertEquals(28, grid.getCount());
        final View first = grid.getChildAt(0);
        assertEquals(drawable("mask_01"), drawn(first.findViewById(R.id.letter)));
        assertEquals(R.drawable.star, drawn(first.findViewById(R.id.star_2)));
        assertEquals(R.drawable.star_empty, drawn(first.findViewById(R.id.star_3)));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.lock).getVisibility());

        grid.getChildAt(1).performClick();
        assertEquals("trace_fragment", where(a));
        // The tapped cell passes the whole Letter as the "letter" argument, and its id 2 also
        // selects audio_02 as the clip.
        assertEquals(2, ((Letter) arg(a, "letter")).getLetterId());
        assertPlayed("audio/letters/audio_02.mp3");
    }

    @Test
    public void onlyLessonsWithProgressUnlockAndNothingFollowsTheLastLetter() {
        // Seeds the table directly, with no activity launched.
        dao().populate();
        AppHost.runUntil(() -> dao().getLettersByType(LessonType.PRONOUNCE).size() == 28);

        // For PAINT and LEARN, even a full 3-star result on letter 1 leaves letter 2 locked,
        // unlike TRACING.
        for (LessonType type : new LessonType[]{LessonType.PAINT, LessonType.LEARN}) {
            AppDatabase.updateLetterProgress(app, 1, 3, type);
            assertEquals(3, letter(1, type).getStars());
            assertTrue(letter(2, type).isLocked());
        }
        AppDatabase.updateLetterProgress(app, 28, 1, LessonType.CHOOSE);
        assertEquals(1, letter(28, LessonType.CHOOSE).getStars());
        // Letter 28 is the last in its type, so there is no next letter, just as letter 1 has no
        // previous one.
        assertNull(AppDatabase.getNextLetter(app, letter(28, LessonType.CHOOSE)));
        assertNull(AppDatabase.getPreviousLetter(app, letter(1, LessonType.CHOOSE)));
    }

    @Test
    public void seedingFlagIsSetOnlyAfterASuccessfulPopulateAndStopsLaterOnes() throws Exception {
        final File db = app.getDatabasePath("learn_arabic_letters.db");
        // A directory at the database file's path stops the first launch from creating the
        // database, so the seeding flag must stay false.
        db.mkdirs();
        AppHost.launch();
        AppHost.run(1000);
        assertFalse(prefs.getBoolean("db_populated", false));

        db.delete();
        AppHost.reset();
        AppHost.launch();
        // Once the blocking directory is gone, a launch seeds the table and sets the flag.
        AppHost.runUntil(() -> prefs.getBoolean("db_populated", false));
        AppHost.runUntil(() -> dao().getLettersByType(LessonType.PRONOUNCE).size() == 28);

        // The flag set by the second launch stays, so this third launch is expected not to seed
        // again and not to recreate the deleted database file.
        app.deleteDatabase(db.getName());
        AppHost.reset();
        AppHost.launch();
        AppHost.run(1000);
        assertFalse(db.exists());
    }

    @Test
    public void categoriesOpenTheirScreensAndTheOfflineToastUnlocksTheCarousel() throws Exception {
        final MainActivity a = categories();
        // Card 1 opens PAINT and card 4 opens CHOOSE. The 100 run lets the navigation finish
        // before its argument is read.
        card(a, 1).performClick();
        AppHost.run(100);
        assertEquals(LessonType.PAINT, arg(a, "type"));
        back(a);
        card(a, 4).performClick();
        AppHost.run(100);
        assertEquals(LessonType.CHOOSE, arg(a, "type"));
        back(a);

        // Card 5 asks for RECORD_AUDIO on every tap. After a denial the screen stays on categories
        // and the next tap asks again; only the granted pass moves on to the PRONOUNCE screen.
        for (int grant : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            card(a, 5).performClick();
            AppHost.run(100);
            // Robolectric turns the permission request into an activity started for a result.
            // Answering with receiveResult, carrying the names and a results array, plays the part
            // of the user's choice.
            final Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
            final String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            assertEquals(Manifest.permission.RECORD_AUDIO, names[0]);
            assertEquals("categories_fragment", where(a));
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
            AppHost.run(100);
        }
        assertEquals(LessonType.PRONOUNCE, arg(a, "type"));
        back(a);
        card(a, 6).performClick();
        AppHost.run(100);
        assertEquals("similarities_fragment", where(a));
        back(a);

        // A transport of -1 leaves no network. Card 7 then shows the toast and stays put, while
        // the same tap on Wi-Fi opens the matching screen.
        AppHost.setTransport(-1);
        card(a, 7).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.toast).getVisibility());
        assertEquals("categories_fragment", where(a));
        AppHost.setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        card(a, 7).performClick();
        AppHost.run(100);
        assertEquals("matching_fragment", where(a));
    }

    @Test
    public void lockedLettersStayShutExceptPaintAndLearnAndEveryThirdTapShowsAnAd() throws Exception {
        final MainActivity a = categories();
        card(a, 3).performClick();
        AppHost.run(1600);
        final GridView grid = a.findViewById(R.id.letters_grid);
        // Clears intents left from launch and the card tap, so the next check sees only the taps
        // below.
        interstitial();
        // The fifth TRACING letter is locked: two taps neither navigate nor show an ad, and the
        // next tap, on the open first letter, shows one before the trace screen opens.
        grid.getChildAt(4).performClick();
        grid.getChildAt(4).performClick();
        assertEquals("letters_fragment", where(a));
        assertFalse(interstitial());
        grid.getChildAt(0).performClick();
        assertTrue(interstitial());
        AppHost.run(100);
        assertEquals("trace_fragment", where(a));

        back(a);
        // The first back leaves the trace screen and the second leaves the letter picker,
        // returning to the carousel.
        back(a);
        card(a, 2).performClick();
        AppHost.run(1600);
        final GridView learn = a.findViewById(R.id.letters_grid);
        // In LEARN the fifth letter is open. Opening it stores 3 stars on it, yet letter 6 stays
        // locked.
        assertEquals(View.GONE, learn.getChildAt(4).findViewById(R.id.lock).getVisibility());
        learn.getChildAt(4).performClick();
        assertEquals("learn_fragment", where(a));
        assertEquals(3, letter(5, LessonType.LEARN).getStars());
        assertTrue(letter(6, LessonType.LEARN).isLocked());
    }
}
