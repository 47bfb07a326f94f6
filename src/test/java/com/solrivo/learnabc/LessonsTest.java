/*
 * Walks the learning and choose-the-word lessons through the real UI: the start button, a card in
 * the category picker, then a letter in the grid. Files come over HTTPS from AppHost.FILES or a
 * temporary copy. Each clip's data source is named by its asset start offset, and the media info
 * provider records every prepared source in order in played. Stars are read from the database. An
 * interstitial is detected as a started service intent whose volume extra is 0.
 */
package com.solrivo.learnabc;

import static data.LessonType.CHOOSE;
import static data.LessonType.LEARN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;
import com.solrivo.learnabc.view.activities.MainActivity;

import app.ui.ImageLoader;
import data.LessonType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] words = app.getResources().getStringArray(R.array.listening_words);
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Launched by the first open() of a test and reused by later ones.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.serveFiles(AppHost.FILES);
        ShadowChoreographer.setPaused(true);
        // Names each source by its offset string, so sound() can build an equal DataSource for
        // comparison.
        DataSource.setFileDescriptorTransform((fd, offset) -> "" + offset);
        // Replaces the provider set by reset, so every clip prepared for playback adds one entry
        // to played.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> {
            played.add(clip);
            return new ShadowMediaPlayer.MediaInfo();
        });
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("downloaded", true).commit();
    }

    private DataSource sound(String clip) throws Exception {
        // Equals the DataSource the player got for that clip, because both come from the same
        // offset string.
        return DataSource.toDataSource("" + app.getAssets().openFd("audio/" + clip + ".mp3").getStartOffset());
    }

    private boolean lastOneOf(String folder, int count) throws Exception {
        final List<DataSource> clips = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            clips.add(sound(folder + "/audio_0" + i));
        }
        // Throws if nothing has played yet, because the index would be -1.
        return clips.contains(played.get(played.size() - 1));
    }

    /** Start, a category card, a letter: the lesson set up. */
    private void open(int card, int letter) {
        if (activity == null) {
            activity = AppHost.launch();
            // Waits for all 28 LEARN letters, but only on a test's first launch.
            AppHost.runUntil(() -> AppDatabase.getInstance(app).letterDao().getLettersByType(LEARN).size() == 28);
        }
        AppHost.run(1000);
        tap(R.id.start_button);
        AppHost.run(1500);
        final RecyclerView cards = activity.findViewById(R.id.picker);
        // The card number is 1-based. After scrolling, whichever child sits under the picker's
        // centre is clicked.
        cards.scrollToPosition(card - 1);
        AppHost.run(100);
        cards.findChildViewUnder(cards.getWidth() / 2f, cards.getHeight() / 2f).performClick();
        AppHost.run(1600);
        final GridView grid = activity.findViewById(R.id.letters_grid);
        // Letters in the grid are 1-based; a view built by the adapter for that position is
        // clicked.
        grid.getAdapter().getView(letter - 1, null, grid).performClick();
        // Cleared just before the lesson's own clips start, so the indexes into played count from
        // the lesson.
        played.clear();
        AppHost.run(1600);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        AppHost.run(100);
    }

    /** Whether an interstitial silenced the music since the last call. */
    private boolean adShown() {
        boolean shown = false;
        // Drains every started service intent, so each call reports only intents since the
        // previous call. A missing volume extra defaults to 1.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            shown |= i.getFloatExtra("volume", 1) == 0;
        }
        return shown;
    }

    private int stars(LessonType type, int letter) {
        return AppDatabase.getInstance(app).letterDao().findByLetterIdAndType(letter, type).getStars();
    }

    private int letterShown() {
        return ((Letter) AppHost.screen(activity).requireArguments().getSerializable("letter")).getLetterId();
    }

    private String word() {
        return ((TextView) activity.findViewById(R.id.word)).getText().toString();
    }

    /** The button of the shown letter's word, or of another. */
    private Button choice(boolean right) {
        final RecyclerView choices = activity.findViewById(R.id.recycler);
        return IntStream.range(0, 3).mapToObj(i -> (Button) choices.getChildAt(i))
                .filter(button -> button.getText().equals(words[letterShown() - 1]) == right).findFirst().get();
    }

    private Button pick(boolean right) {
        final Button button = choice(right);
        button.performClick();
        AppHost.run(100);
        return button;
    }

    private int drawable(View view) {
        // An ImageView is judged by its drawable, any other view by its background.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    /** The letter's icon, once its progress view is hidden. */
    private int icon() {
        // The icon is read only after the progress view is GONE.
        AppHost.runUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return drawable(activity.findViewById(R.id.left_image));
    }

    @Test
    public void learningShowsTheLetterAndGuidesThroughItsNeighbours() throws Exception {
        open(2, 1);
        final ImageView letter = activity.findViewById(R.id.letter);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), letter.getColorFilter());
        assertTrue(((BitmapDrawable) letter.getDrawable()).getBitmap().sameAs(ImageLoader.loadMaskBitmap(activity, 1)));
        final Spanned word = (Spanned) ((TextView) activity.findViewById(R.id.word)).getText();
        final ForegroundColorSpan red = word.getSpans(0, word.length(), ForegroundColorSpan.class)[0];
        assertEquals(words[0], word.toString());
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(1, word.getSpanEnd(red));
        assertNotEquals(R.drawable.imagenotfound, icon());
        assertFalse(activity.findViewById(R.id.prev_button).isEnabled());
        assertEquals(3, stars(LEARN, 1));

        AppHost.run(6000);
        // After 6000 ms exactly the letter clip and then the animal clip have played; tapping the
        // letter adds the letter clip a third time.
        assertEquals(List.of(sound("letters/audio_01"), sound("animals/audio_01")), played);
        tap(R.id.letter);
        assertEquals(sound("letters/audio_01"), played.get(2));

        tap(R.id.next_button);
        AppHost.run(3000);
        assertEquals(words[1], word());
        assertEquals(sound("the_letters/audio_02"), played.get(3));
        assertEquals(0, stars(LEARN, 2));
        tap(R.id.prev_button);
        AppHost.run(9000);
        assertEquals(words[0], word());
        assertEquals(sound("the_letters/audio_01"), played.get(4));

        played.clear();
        tap(R.id.replay);
        AppHost.run(6000);
        assertEquals(List.of(sound("letters/audio_01"), sound("animals/audio_01")), played);
        // No interstitial fired during this test before this point; the next-button tap here
        // brings one.
        assertFalse(adShown());
        tap(R.id.next_button);
        assertTrue(adShown());
        AppHost.run(3000);
        assertEquals(words[1], word());
    }

    @Test
    public void chooseTheWordMarksTheRightOneAndOpensTheNextLetter() throws Exception {
        open(4, 1);
        final RecyclerView choices = activity.findViewById(R.id.recycler);
        AppHost.runUntil(() -> choices.getChildCount() == 3 && choices.getChildAt(0).getAlpha() == 1);
        // Choices appear in turn: the first is fully shown while the third is still transparent.
        assertEquals(0, choices.getChildAt(2).getAlpha(), 0);
        AppHost.run(4000);
        assertEquals(3, IntStream.range(0, 3).mapToObj(i -> ((Button) choices.getChildAt(i)).getText()).distinct().count());
        assertTrue(played.contains(sound("animals/audio_01")));
        played.clear();
        tap(R.id.main_image);
        AppHost.run(2500);
        assertEquals(List.of(sound("animals/audio_01")), played);

        final Button wrong = pick(false);
        // A wrong pick turns red for a while and is back to word_bg after 1250 ms.
        assertEquals(R.drawable.button_red, drawable(wrong));
        assertTrue(lastOneOf("wrong", 2));
        AppHost.run(1250);
        assertEquals(R.drawable.word_bg, drawable(wrong));
        final Button right = pick(true);
        assertEquals(R.drawable.stroke, drawable(right));
        // One wrong pick before the right one leaves 2 stars.
        assertEquals(2, stars(CHOOSE, 1));
        assertTrue(lastOneOf("praise", 8));
        AppHost.run(2500);
        assertEquals(2, letterShown());
    }

    @Test
    public void starsCountTheTriesAndEveryThirdAdvanceShowsAnAd() throws Exception {
        open(4, 1);
        AppHost.run(5500);
        pick(true);
        assertEquals(3, stars(CHOOSE, 1));
        // The first pick, then 2500, 1600 and 5500 ms, bring the next letter to the point where a
        // pick counts. Letter 2 still has 0 stars then.
        AppHost.run(2500 + 1600 + 5500);
        assertEquals(0, stars(CHOOSE, 2));
        pick(false);
        AppHost.run(1300);
        pick(false);
        AppHost.run(1300);
        pick(true);
        assertEquals(1, stars(CHOOSE, 2));
        AppHost.run(2500 + 1600 + 5500);
        // The result is dropped; this call only clears the earlier intents so the next check sees
        // new ones.
        adShown();
        pick(true);
        AppHost.run(2500);
        assertTrue(adShown());
        AppHost.run(100);
        assertEquals(4, letterShown());
    }

    @Test
    public void choicesWaitWhileBusyAndOfflineStays() throws Exception {
        open(4, 1);
        AppHost.run(2000);
        // A right pick within the first 2000 ms is ignored and keeps word_bg; a right pick just
        // after a wrong one is ignored too.
        assertEquals(R.drawable.word_bg, drawable(pick(true)));
        AppHost.run(3500);
        pick(false);
        assertEquals(R.drawable.word_bg, drawable(pick(true)));

        // Without a transport, a right pick shows the toast and the lesson stays on letter 1.
        AppHost.setTransport(-1);
        AppHost.run(1300);
        pick(true);
        AppHost.run(2600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toast).getVisibility());
        assertEquals(1, letterShown());
    }

    @Test
    public void lastLettersStopAndAMissingIconShowsThePlaceholder() throws Exception {
        final Path store = Files.createTempDirectory("store");
        Files.createDirectory(store.resolve("icons"));
        // The temp store holds only letter 27's icon, so letter 28 falls back to the placeholder.
        Files.copy(AppHost.FILES.resolve("icons/letter_27.png"), store.resolve("icons/letter_27.png"));
        AppHost.serveFiles(store);
        open(2, 28);
        assertFalse(activity.findViewById(R.id.next_button).isEnabled());
        assertTrue(activity.findViewById(R.id.prev_button).isEnabled());
        assertEquals(R.drawable.imagenotfound, icon());
        // The progress is stored before going back; the test then finds 3 stars for LEARN on
        // letter 27.
        AppDatabase.updateLetterProgress(app, 27, 1, LEARN);
        AppDatabase.updateLetterProgress(app, 27, 1, CHOOSE);
        tap(R.id.prev_button);
        assertEquals(27, letterShown());
        assertEquals(3, stars(LEARN, 27));

        tap(R.id.home_button);
        // At letter 28 a right pick gives 3 stars and the lesson stays on 28.
        open(4, 28);
        AppHost.run(5500);
        pick(true);
        AppHost.run(4000);
        assertEquals(3, stars(CHOOSE, 28));
        assertEquals(28, letterShown());
    }
}
