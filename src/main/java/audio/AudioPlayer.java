/*
 * Plays short bundled clips through one shared MediaPlayer, choosing the asset path for each kind
 * of clip. Playback is skipped when the clip's channel is switched off in the default shared
 * preferences. Every playing entry point goes through getInstance, which lazily creates the
 * preferences handle and the player. Each play resets the player, loads an asset file descriptor
 * and prepares asynchronously; the prepared callback starts playback and the completion callback
 * resets the player, so a new clip cuts off whatever was still playing. A one-shot vibration is
 * also offered, choosing the vibrator API by platform level.
 */
package audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import java.util.Locale;

import androidx.preference.PreferenceManager;
import app.ui.RandomHelper;

public class AudioPlayer {

    private static AudioPlayer instance;
    private static MediaPlayer player;
    private static SharedPreferences prefs;
    /**
     * Number of the last praise clip, 0 until the first one; 0 never equals a chosen clip number,
     * because those start at 1.
     */
    private static int lastPraise;

    /**
     * A channel counts as enabled when its key has never been written; prefs must already have
     * been set by getInstance.
     */
    private static boolean isChannelEnabled(AudioChannel channel) {
        return AudioPlayer.prefs.getBoolean(
                channel == AudioChannel.MUSIC ? "musicEnabled" : "soundEnabled",
                true
        );
    }

    /**
     * Synchronized so concurrent first calls create only one player; later calls return the cached
     * instance and ignore the context passed in.
     */
    public static synchronized AudioPlayer getInstance(Context c) {
        if (AudioPlayer.instance != null) {
            return AudioPlayer.instance;
        }

        AudioPlayer.instance = new AudioPlayer();
        AudioPlayer.prefs = PreferenceManager.getDefaultSharedPreferences(c);
        AudioPlayer.player = new MediaPlayer();

        return AudioPlayer.instance;
    }

    /**
     * Runs once asynchronous preparation finishes and starts the shared static player, which is
     * the same object passed in as mp.
     */
    private static void onPrepared(MediaPlayer mp) {
        AudioPlayer.player.start();
    }

    /**
     * Returning false makes MediaPlayer go on to call the completion listener, which resets the
     * player after an error.
     */
    private static boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Resetting after each clip returns the player to idle, so the next setDataSource call is
     * accepted.
     */
    private static void onCompletion(MediaPlayer mp) {
        AudioPlayer.player.reset();
    }

    public static void playAnimalSound(Context c, int audio) {
        // e.g. audio 7 gives "audio/animals/audio_07.mp3"; %02d pads to two digits, and larger
        // numbers print in full.
        final String assetPath = "audio/animals/" + String.format(Locale.ENGLISH, "audio_%02d" + ".mp3", audio);
        getInstance(c).play(c, assetPath, AudioChannel.SOUND);
    }


    /**
     * Plays the given asset if its channel is enabled in the preferences.
     */
    private void play(Context c, String assetPath, AudioChannel channel) {
        // Checked before the player is touched, so a disabled channel leaves any clip that is
        // already playing running.
        if (!isChannelEnabled(channel)) {
            return;
        }

        try {
            // If the asset cannot be opened, the catch below logs the error and nothing plays.
            try (AssetFileDescriptor fileDescriptor = c.getAssets().openFd(assetPath); ) {
                // Reset first so the player accepts a new data source whatever state the previous
                // clip left it in; this also cuts that clip off.
                AudioPlayer.player.reset();
                AudioPlayer.player.setDataSource(
                        fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength()
                );
                AudioPlayer.player.prepareAsync();

                // The listeners are set again on every play and all point at static methods that
                // act on the shared player.
                AudioPlayer.player.setOnPreparedListener(AudioPlayer::onPrepared);
                AudioPlayer.player.setOnErrorListener(AudioPlayer::onError);
                AudioPlayer.player.setOnCompletionListener(AudioPlayer::onCompletion);
            }
        } catch (Exception e) {
            Log.e("MEDIAPLAYER", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Cuts off the current clip; the player goes back to idle for the next play.
     */
    public static void stop(Context c) {
        // Called only for its side effect, so the player exists before reset runs.
        getInstance(c);
        AudioPlayer.player.reset();
    }

    public static void playButtonPressed(Context c) {
        try {
            // Button and ding effects use the MUSIC channel, so the musicEnabled preference
            // controls them, not soundEnabled.
            getInstance(c).play(c, "audio/button_pressed.mp3", AudioChannel.MUSIC);
        } catch (Exception ignored) {
        }
    }

    public static void playRandomButton(Context c) {
        // The random value plus one is the clip number, e.g. a value of 1 gives
        // "audio/main/button_02.wav".
        final int audio = RandomHelper.nextRandom(2) + 1;
        final String assetPath = "audio/main/" + String.format(Locale.ENGLISH, "button_%02d" + ".wav", audio);

        getInstance(c).play(c, assetPath, AudioChannel.MUSIC);
    }

    public static void playCategory(Context c, String category) {
        // The category name goes into the path unchanged, e.g. "fruits" gives
        // "audio/categories/fruits.mp3".
        final String assetPath = "audio/categories/" + category + ".mp3";
        getInstance(c).play(c, assetPath, AudioChannel.SOUND);
    }

    public static void playDing(Context c) {
        getInstance(c).play(c, "audio/ding.mp3", AudioChannel.MUSIC);
    }

    public static void playTheLetter(Context c, int audio) {
        final String assetPath = "audio/the_letters/" + String.format(Locale.ENGLISH, "audio_%02d" + ".mp3", audio);
        getInstance(c).play(c, assetPath, AudioChannel.SOUND);
    }

    public static void playLetter(Context c, int audio) {
        // e.g. audio 3 gives "audio/letters/audio_03.mp3", from the letters folder rather than
        // the_letters.
        final String assetPath = "audio/letters/" + String.format(Locale.ENGLISH, "audio_%02d" + ".mp3", audio);
        getInstance(c).play(c, assetPath, AudioChannel.SOUND);
    }

    public static void playPraise(Context c) {
        final int MAX = 8;

        int audio;

        // Never repeat the previous praise clip.
        do {
            audio = RandomHelper.nextRandom(MAX) + 1;
        } while (AudioPlayer.lastPraise == audio);

        // Stored before play runs, so the next call avoids this number even when the SOUND channel
        // is off and nothing was heard.
        AudioPlayer.lastPraise = audio;

        final String assetPath = String.format(Locale.ENGLISH, "audio/praise/audio_%02d" + ".mp3", audio);
        getInstance(c).play(c, assetPath, AudioChannel.SOUND);
    }

    public static void playWrongAnswer(Context c) {
        final int audio = RandomHelper.nextRandom(2) + 1;
        final String assetPath = String.format(Locale.ENGLISH, "audio/wrong/audio_%02d" + ".mp3", audio);
        getInstance(c).play(c, assetPath, AudioChannel.SOUND);
    }

    public static void playWrongAndVibrate(Context c) {
        // The clip obeys the MUSIC channel, but the vibration below runs even when that channel is
        // off.
        getInstance(c).play(c, "audio/wrong/wrong.mp3", AudioChannel.MUSIC);
        vibrate(c);
    }

    public static boolean isSoundEnabled() {
        // Requires an earlier getInstance call, since prefs is set only there.
        return AudioPlayer.prefs.getBoolean("soundEnabled", true);
    }

    public static void vibrate(Context c) {
        // Android 12 and later reach the vibrator through VibratorManager, Android 8 to 11 use the
        // Vibrator service with a VibrationEffect, and older versions use the plain duration call;
        // every path vibrates for 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) c.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            Vibrator vibrator = vibratorManager.getDefaultVibrator();
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // deprecated in API 26
                vibrator.vibrate(500);
            }
        }
    }

}
