/*
 * Robolectric tests of the top bar, the music and sound toggles, background music across the
 * activity lifecycle, and the commands BackgroundMediaService takes. setUp records every
 * MediaPlayer as it is created, so tests can inspect the players the app builds. music() turns the
 * service stops and starts since the last call into one string, such as "stop
 * ACTION_PLAY_BACKGROUND:background.mp3 ", so a whole sequence can be checked with one equality
 * test.
 */
package com.solrivo.learnabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.IDLE;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import audio.AudioPlayer;

import com.solrivo.learnabc.services.BackgroundMediaService;
import com.solrivo.learnabc.view.activities.MainActivity;
import com.solrivo.learnabc.welcome.ui.fragments.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Filled in creation order by the create listener, so players.get(0) is the first player made
     * during the test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        prefs.edit().putBoolean("downloaded", true).commit();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // An asset's data source is named by its offset in the app's package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "" + offset);
    }

    private static void tap(View v) {
        // checkedPerformClick fails the test if the view or an ancestor is not visible, or if the
        // view is disabled, instead of clicking it anyway.
        shadowOf(v).checkedPerformClick();
        AppHost.run(200);
    }

    private void toCategories() {
        AppHost.run(1500);
        // The Start button is looked up in the current screen's view, so this only works while the
        // welcome screen is showing.
        tap(AppHost.screen(a).requireView().findViewById(R.id.start_button));
        AppHost.run(1500);
    }

    /** What the app asked of the music service since the last call. */
    private String music() {
        String s = "";
        // All stops are listed before all starts, whatever order they actually happened in.
        while (shadowOf(app).getNextStoppedService() != null) {
            s += "stop ";
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            s += i.getAction() + ":" + i.getStringExtra("fileName") + " ";
        }
        return s;
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void topBarGoesBackGoesHomeOnceAndOpensTheBuyDialog() {
        a = AppHost.launch();
        AppHost.run(1500);
        final View home = a.findViewById(R.id.home_button);
        assertFalse(home.isShown()); // the welcome screen has no top bar
        toCategories();
        // From categories, the back button returns to the welcome screen.
        tap(a.findViewById(R.id.back));
        assertTrue(AppHost.screen(a) instanceof WelcomeFragment);

        toCategories();
        // The no-ad button opens a DialogFragment tagged "dialog", which its close button
        // dismisses.
        tap(a.findViewById(R.id.no_ad_button));
        final DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        tap(dialog.getDialog().findViewById(R.id.close));

        // Home takes the app to welcome and then stays disabled, until a new visit to categories
        // makes it work again.
        tap(home);
        assertTrue(AppHost.screen(a) instanceof WelcomeFragment);
        assertFalse(home.isEnabled()); // a second tap can't navigate again
        toCategories();
        tap(home);
        assertTrue(AppHost.screen(a) instanceof WelcomeFragment);
    }

    @Test
    public void musicAndSoundTogglesReachTheServiceAndThePlayer() {
        a = AppHost.launch();
        AppHost.run(1000);
        // Drains the start-up intents so the toggles below are checked on their own.
        music();
        final ImageView music = a.findViewById(R.id.music_button);
        // Turning music off stores musicEnabled as false and sends a single stop. Turning it back
        // on sends a play for background.mp3.
        tap(music);
        assertEquals(R.drawable.music_disabled, icon(music));
        assertFalse(prefs.getBoolean("musicEnabled", true));
        assertEquals("stop ", music());
        tap(music);
        assertEquals(R.drawable.music, icon(music));
        assertTrue(prefs.getBoolean("musicEnabled", false));
        assertEquals("ACTION_PLAY_BACKGROUND:background.mp3 ", music());

        final ImageView sound = a.findViewById(R.id.sound_button);
        tap(sound);
        assertEquals(R.drawable.sound_disabled, icon(sound));
        // With sound off, playing a letter leaves the first player IDLE. With sound on, the same
        // call starts it.
        AudioPlayer.playLetter(a, 1);
        AppHost.run(100);
        assertEquals(IDLE, shadowOf(players.get(0)).getState());
        tap(sound);
        assertEquals(R.drawable.sound, icon(sound));
        AudioPlayer.playLetter(a, 1);
        AppHost.run(100);
        assertEquals(STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void musicPlaysWhileTheAppShowsUnlessItIsOff() {
        // setup() runs create, start and resume, which starts the background track.
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        assertTrue(music().contains("ACTION_PLAY_BACKGROUND:background.mp3 "));
        // Pausing and stopping sends a stop, and restarting and resuming plays the track again.
        c.pause().stop();
        assertEquals("stop ", music());
        c.restart().resume();
        assertTrue(music().contains("ACTION_PLAY_BACKGROUND:background.mp3 "));

        // With music switched off, the toggle sends one stop and going to the background sends
        // another, while resuming sends no play, giving exactly "stop stop ".
        tap(a.findViewById(R.id.music_button));
        c.pause().stop().restart().resume();
        assertEquals("stop stop ", music());
    }

    @Test
    public void serviceLoopsTheTrackAtItsVolumeAdjustsItAndMutes() throws Exception {
        // The service's own player is the first created in this test, which is why players.get(0)
        // is used.
        final BackgroundMediaService service = Robolectric.setupService(BackgroundMediaService.class);
        final ShadowMediaPlayer player = shadowOf(players.get(0));
        // ASSERT makes any player call made in an invalid state fail the test right away.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        final Intent play = new Intent("ACTION_PLAY_BACKGROUND").putExtra("fileName", "background.mp3");
        service.onStartCommand(play.putExtra("volume", 0.5f), 0, 1);
        AppHost.run(100);
        assertEquals(STARTED, player.getState());
        assertTrue(players.get(0).isLooping());
        assertEquals(0.5f, player.getLeftVolume(), 0);
        // The background track is loaded from the asset's descriptor with both offset and length,
        // so all three values must match.
        final AssetFileDescriptor track = app.getAssets().openFd("audio/main/background.mp3");
        assertEquals(DataSource.toDataSource(track.getFileDescriptor(), track.getStartOffset(), track.getLength()),
                player.getDataSource());

        // Changing the volume does not restart or stop the player.
        service.onStartCommand(new Intent("ACTION_ADJUST_MUSIC").putExtra("volume", 0.02f), 0, 2);
        assertEquals(0.02f, player.getLeftVolume(), 0);
        assertEquals(STARTED, player.getState());

        service.onStartCommand(play.putExtra("volume", 1f), 0, 3); // while playing: loads it anew
        AppHost.run(100);
        assertEquals(STARTED, player.getState());
        assertEquals(1f, player.getLeftVolume(), 0);

        // Muting releases the player, which leaves it in END.
        service.onStartCommand(new Intent("ACTION_MUTE"), 0, 4);
        assertEquals(END, player.getState());
    }
}
