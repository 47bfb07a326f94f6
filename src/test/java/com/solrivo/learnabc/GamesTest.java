/*
 * Drives the tracing, pronouncing and balloon-matching screens through their flows under
 * Robolectric, checking sounds, stars, unlocking and the reward dialog. Each test starts from
 * AppHost.reset and a committed "downloaded" preference. It launches MainActivity, waits until the
 * letter data is present, then navigates straight to a screen with a Letter argument. Every asset
 * clip handed to the media player is recorded by its start offset, so plays() can count a named
 * clip by matching offsets. Time moves only through AppHost.run and runUntil, so the screens'
 * delays are passed by advancing the main looper.
 */
package com.solrivo.learnabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static data.LessonType.PRONOUNCE;
import static data.LessonType.TRACING;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;
import com.solrivo.learnabc.view.activities.MainActivity;
import com.solrivo.learnabc.welcome.ui.fragments.WelcomeFragment;

import data.LessonType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import ui.dialog.SpeechDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Start offsets of the asset clips given to the player, in order. JUnit makes a new instance
     * for each test, so the list starts empty every time.
     */
    private final List<Long> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs first so static singletons and counters left by an earlier test's app are cleared
        // and the device is back on wifi.
        AppHost.reset();
        // A clip is known by its offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // A clip's name is derived from its offset, so clips at different offsets get
            // different names and different entries here.
            played.add(offset);
            return "clip" + offset;
        });
        // commit writes synchronously, so the value is stored before launch() starts the activity.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("downloaded", true).commit();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sums the plays of all named clips, each mapped to the asset audio/<name>.mp3. For example,
     * plays("wrong/audio_01", "wrong/audio_02") is 1 if either one played once. A missing asset
     * makes openFd throw.
     */
    private int plays(String... clips) throws Exception {
        int n = 0;
        for (String clip : clips) {
            long offset = app().getAssets().openFd("audio/" + clip + ".mp3").getStartOffset();
            // count() is a long; the compound assignment narrows it back to int.
            n += played.stream().filter(p -> p == offset).count();
        }
        return n;
    }

    private int praises() throws Exception {
        int n = 0;
        // Names are built as "audio_0" + i, which matches audio_01 to audio_08 and only works for
        // one-digit numbers.
        for (int i = 1; i <= 8; i++) {
            n += plays("praise/audio_0" + i);
        }
        return n;
    }

    private static Letter letter(int id, LessonType type) {
        // Reads through the database singleton, so stars and lock state written by the screens
        // show up here. The result is null until the row exists.
        return AppDatabase.getInstance(app()).letterDao().findByLetterIdAndType(id, type);
    }

    private static MainActivity launch() {
        MainActivity activity = AppHost.launch();
        // Letter 28 of PRONOUNCE existing is the sign the data is loaded; the start button shows
        // the welcome screen is up. The wait fails after 30 s of real time.
        AppHost.runUntil(() -> letter(28, PRONOUNCE) != null
                && activity.findViewById(R.id.start_button) != null);
        return activity;
    }

    /** Opens a screen as the picker does. */
    private static Fragment open(MainActivity activity, int screen, int id, LessonType type) {
        Bundle args = new Bundle();
        // An id of 0 or less passes a null letter, which is how the matching game is opened.
        args.putSerializable("letter", id > 0 ? letter(id, type) : null);
        Navigation.findNavController(activity, R.id.mainNavHostFragment).navigate(screen, args);
        // 1600 ms lets the navigation settle before the primary navigation fragment is read.
        AppHost.run(1600);
        return AppHost.screen(activity);
    }

    private static int letterOf(Fragment lesson) {
        return ((Letter) lesson.requireArguments().getSerializable("letter")).getLetterId();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger sweeping the letter until all is traced. */
    private static void trace(Fragment lesson) {
        View view = lesson.requireView().findViewById(R.id.letter);
        // Moves only, on an 8-pixel grid. Stops as soon as the letter view is no longer VISIBLE,
        // otherwise after 20 passes whether or not tracing finished. A view of zero size gets no
        // touches.
        for (int pass = 0; pass < 20 && view.getVisibility() == View.VISIBLE; pass++) {
            for (int x = 0; x < view.getWidth(); x += 8) {
                for (int y = 0; y < view.getHeight(); y += 8) {
                    touch(view, MotionEvent.ACTION_MOVE, x, y);
                }
            }
        }
    }

    private static void say(Fragment lesson, String word) {
        // The click starts listening. The latest shadow recognizer then delivers a one-word
        // result, as if that word had been heard.
        lesson.requireView().findViewById(R.id.pronounce_button).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(word)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    private static String word(int letter) {
        // Letters are numbered from 1 and the array from 0, so letter 1 maps to index 0.
        return app().getResources().getStringArray(R.array.listening_words)[letter - 1];
    }

    private static View[] tops(View root) {
        return new View[]{root.findViewById(R.id.a1), root.findViewById(R.id.a2), root.findViewById(R.id.a3)};
    }

    /** The bottom balloon with the top one's letter. */
    private static View partner(View root, View top) {
        for (int id : new int[]{R.id.b1, R.id.b2, R.id.b3}) {
            // Tags hold each balloon's letter, compared with equals. Returns null when no bottom
            // tag matches.
            if (root.findViewById(id).getTag().equals(top.getTag())) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    /** A finger from one balloon's middle to another's. */
    private static void drag(View root, View from, View to) {
        View line = root.findViewById(R.id.linearea);
        int[] origin = new int[2];
        // Touches go to linearea, so each balloon's window position is made relative to linearea's
        // origin.
        line.getLocationInWindow(origin);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at the middle of from's image, MOVE and UP at to's. For example, an
            // origin of (0,100) and a 60x60 image at (40,300) give the point (70,230).
            View image = (action == MotionEvent.ACTION_DOWN ? from : to).findViewById(R.id.image_bg);
            int[] at = new int[2];
            image.getLocationInWindow(at);
            touch(line, action, at[0] - origin[0] + image.getWidth() / 2f, at[1] - origin[1] + image.getHeight() / 2f);
        }
    }

    /** The host's window stays hidden, so Lottie holds a play until the drawable shows. */
    private static boolean playing(Drawable animation) {
        // The second argument false means visibility changes without restarting the animation.
        animation.setVisible(true, false);
        return ((LottieDrawable) animation).isAnimating();
    }

    private static SpeechDialogFragment dialog(Fragment lesson) {
        // Null until the screen has added its reward dialog under the "dialog" tag.
        return (SpeechDialogFragment) lesson.getChildFragmentManager().findFragmentByTag("dialog");
    }

    private static int star(View dialog, int id) {
        // Returns the resource id the star's drawable was built from, for comparison with
        // R.drawable.star or star_empty.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tracingTheLetterRewardsAndUnlocksTheNext() throws Exception {
        Fragment lesson = open(launch(), R.id.trace_fragment, 1, TRACING);
        LottieAnimationView hint = lesson.requireView().findViewById(R.id.letter_animation);
        // The hint's composition loads asynchronously, so the test waits for it before checking
        // playback.
        AppHost.runUntil(() -> hint.getComposition() != null);
        assertTrue(playing(hint.getDrawable()));

        trace(lesson);

        assertEquals(2, plays("ding")); // letter 1 has two strokes
        assertEquals(1, praises());
        ImageView image = lesson.requireView().findViewById(R.id.image);
        assertTrue(image.isShown() && image.getColorFilter() != null);
        assertEquals(3, letter(1, TRACING).getStars());
        assertFalse(letter(2, TRACING).isLocked());
        // Finishing does not open the reward at once; it appears only after a further 1800 ms.
        assertNull(dialog(lesson));
        AppHost.run(1800);
        assertTrue(dialog(lesson).isVisible());
    }

    @Test
    public void pronouncingTheWordRewardsByAttempts() throws Exception {
        Fragment lesson = open(launch(), R.id.pronounce_fragment, 1, PRONOUNCE);
        ImageView record = lesson.requireView().findViewById(R.id.pronounce_button);
        ImageView image = lesson.requireView().findViewById(R.id.letter);

        // word(2) belongs to letter 2, so it is a wrong answer for letter 1.
        say(lesson, word(2));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(ShadowSpeechRecognizer
                .getLatestSpeechRecognizer()).getLastRecognizerIntent().getAction());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
        // Either wrong clip counts, so the test holds whichever of the two is picked.
        assertEquals(1, plays("wrong/audio_01", "wrong/audio_02"));
        assertTrue(record.isEnabled());

        record.performClick();
        assertTrue(lesson.requireView().findViewById(R.id.mic_container).isShown());
        say(lesson, word(1));
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
        // One miss before the right word leaves 2 stars.
        assertEquals(2, letter(1, PRONOUNCE).getStars());
        assertFalse(letter(2, PRONOUNCE).isLocked());
        assertEquals(1, praises());
        assertNull(dialog(lesson));
        // The record button's image becomes a Lottie drawable some time after success, so the test
        // waits for it.
        AppHost.runUntil(() -> record.getDrawable() instanceof LottieDrawable);
        assertTrue(playing(record.getDrawable()));
        AppHost.run(1500);
        assertTrue(dialog(lesson).isVisible());
    }

    @Test
    public void matchingBalloonsPopsPairsAndScoresTheRound() throws Exception {
        Fragment game = open(launch(), R.id.matching_fragment, 0, null);
        View root = game.requireView();
        View[] tops = tops(root);
        // The first round's letters are kept to compare against the tags after replay.
        List<Object> letters = Arrays.asList(tops[0].getTag(), tops[1].getTag(), tops[2].getTag());

        // The partner of another top balloon, so it does not match tops[0] as long as the tags
        // differ.
        View wrong = partner(root, tops[1]);
        Animation sway = wrong.getAnimation();
        drag(root, tops[0], wrong);
        // A wrong drop replaces the balloon's sway animation with another one.
        assertNotSame(sway, wrong.getAnimation());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(1, plays("wrong/wrong"));

        for (View top : tops) {
            View bottom = partner(root, top);
            drag(root, top, bottom);
            ImageView pop = bottom.findViewById(R.id.image_bg);
            assertTrue(pop.isShown() && pop.getDrawable() instanceof AnimationDrawable);
            AppHost.run(1200);
            assertFalse(top.findViewById(R.id.image_bg).isShown() || pop.isShown());
            assertTrue(bottom.findViewById(R.id.matched_letter).isShown());
        }
        assertEquals(3, praises());
        // The bitmap size only gives the canvas a target; the test counts lines drawn, one per
        // matched pair.
        Canvas canvas = new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888));
        root.findViewById(R.id.linearea).draw(canvas);
        assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());
        // The first dialog shown during the game has its info view visible.
        assertTrue(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.info).isShown());
        AppHost.run(2200);
        assertEquals(R.drawable.star, star(dialog(game).requireView(), R.id.star_2)); // 3 of 4 tries
        assertEquals(R.drawable.star_empty, star(dialog(game).requireView(), R.id.star_3));

        dialog(game).requireView().findViewById(R.id.replay).performClick();
        AppHost.run(100);
        // After replay every top tag is still one of the first round's letters.
        assertTrue(letters.containsAll(Arrays.asList(tops[0].getTag(), tops[1].getTag(), tops[2].getTag())));
        assertNull(dialog(game));
    }

    @Test
    public void rewardDialogCountsStarsAndLeadsOnInEveryLesson() throws Exception {
        MainActivity activity = launch();
        Fragment lesson = open(activity, R.id.pronounce_fragment, 1, PRONOUNCE);
        say(lesson, word(1));
        AppHost.run(1500);
        View reward = dialog(lesson).requireView();
        // Stars fill one at a time: star 1 is filled while star 2 is still empty, and the ding
        // count grows from 1 to 3.
        AppHost.runUntil(() -> star(reward, R.id.star_1) == R.drawable.star);
        assertEquals(R.drawable.star_empty, star(reward, R.id.star_2));
        assertEquals(1, plays("ding"));
        AppHost.runUntil(() -> star(reward, R.id.star_3) == R.drawable.star);
        assertEquals(3, plays("ding"));
        // Exactly one of the rate and replay buttons is shown, and the test holds either way.
        assertTrue(reward.findViewById(R.id.rate_button).isShown() ^ reward.findViewById(R.id.replay_button).isShown());
        reward.findViewById(R.id.replay).performClick();
        AppHost.run(1600);
        // Replay opens a new screen instance for the same letter 1.
        assertNotSame(lesson, AppHost.screen(activity));
        assertEquals(1, letterOf(AppHost.screen(activity)));

        lesson = open(activity, R.id.trace_fragment, 1, TRACING);
        trace(lesson);
        AppHost.run(1800);
        dialog(lesson).requireView().findViewById(R.id.next_button).performClick();
        AppHost.run(1600);
        // Next after tracing letter 1 opens letter 2.
        assertEquals(2, letterOf(AppHost.screen(activity)));
    }

    @Test
    public void lastLetterGoesBackWithoutHintOrReward() throws Exception {
        MainActivity activity = launch();
        // Letter 28 ends the run: after tracing, the app returns to the welcome screen with no
        // reward, and the hint never gets a composition.
        Fragment tracing = open(activity, R.id.trace_fragment, 28, TRACING);
        LottieAnimationView hint = tracing.requireView().findViewById(R.id.letter_animation);
        trace(tracing);
        AppHost.run(1800);
        assertTrue(AppHost.screen(activity) instanceof WelcomeFragment);
        assertNull(hint.getComposition());

        Fragment pronounce = open(activity, R.id.pronounce_fragment, 28, PRONOUNCE);
        // Two wrong words and then the right one leave letter 28 with 1 star.
        say(pronounce, word(1));
        say(pronounce, word(2));
        say(pronounce, word(28));
        AppHost.run(1600);
        assertTrue(AppHost.screen(activity) instanceof WelcomeFragment);
        assertEquals(1, letter(28, PRONOUNCE).getStars());
    }

    @Test
    public void silentRewardOpensAtOnceAndOfflineNextStays() throws Exception {
        // With sound disabled, the stars and the reward dialog are already in place 50 ms after
        // the answer.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("soundEnabled", false).commit();
        MainActivity activity = launch();
        Fragment lesson = open(activity, R.id.pronounce_fragment, 1, PRONOUNCE);
        say(lesson, word(1));
        AppHost.run(50);
        assertEquals(3, letter(1, PRONOUNCE).getStars());
        SpeechDialogFragment reward = dialog(lesson);
        assertTrue(reward.isVisible());

        // -1 leaves the network with no transport, so Next shows the toast and the same lesson
        // stays on screen.
        AppHost.setTransport(-1);
        reward.requireView().findViewById(R.id.next_button).performClick();
        AppHost.run(50);
        assertTrue(activity.findViewById(R.id.toast).isShown());
        assertSame(lesson, AppHost.screen(activity));
    }

    @Test
    public void leavingALessonEarlyLeavesNothingPending() throws Exception {
        MainActivity activity = launch();
        // Each lesson is left early, and 2000 ms then pass. Ending on the welcome screen shows
        // that no delayed step of a left screen moved the app elsewhere.
        for (int screen : new int[]{R.id.choose_fragment, R.id.matching_fragment}) {
            Bundle args = new Bundle();
            // The CHOOSE row for letter 1 is passed to the matching screen as well.
            args.putSerializable("letter", letter(1, LessonType.CHOOSE));
            Navigation.findNavController(activity, R.id.mainNavHostFragment).navigate(screen, args);
            AppHost.run(100);
            activity.onBackPressed();
            AppHost.run(2000);
        }
        trace(open(activity, R.id.trace_fragment, 1, TRACING));
        activity.onBackPressed();
        AppHost.run(2000);
        say(open(activity, R.id.pronounce_fragment, 1, PRONOUNCE), word(1));
        activity.onBackPressed();
        AppHost.run(2000);
        assertTrue(AppHost.screen(activity) instanceof WelcomeFragment);
    }

    @Test
    public void matchedBalloonsDoNotCountAgain() throws Exception {
        Fragment game = open(launch(), R.id.matching_fragment, 0, null);
        View root = game.requireView();
        View[] tops = tops(root);
        View popped = partner(root, tops[0]);
        View second = partner(root, tops[1]);
        // After the first pair pops, a drop on the popped balloon and a drop by the matched top
        // are made, then the right pair. A third star after all three pairs shows these extra
        // drops were not counted as tries.
        drag(root, tops[0], popped);
        AppHost.run(1200);
        drag(root, tops[1], popped);
        drag(root, tops[0], second);
        drag(root, tops[1], second);
        AppHost.run(1200);
        drag(root, tops[2], partner(root, tops[2]));
        AppHost.run(3200);
        assertEquals(R.drawable.star, star(dialog(game).requireView(), R.id.star_3));

        dialog(game).requireView().findViewById(R.id.next_button).performClick();
        AppHost.run(100);
        assertNull(dialog(game));
        assertFalse(Arrays.stream(tops).anyMatch(top -> top.getTag().equals("YY")));
    }
}
