/*
 * Plays a looping audio asset from the audio/main folder as a started service that cannot be
 * bound, driven by the action of each start intent. ACTION_PLAY_BACKGROUND sets the volume and
 * then, like an intent with no action or an unknown one, loads the file named by the "fileName"
 * extra and prepares it asynchronously; onPrepared then starts it and makes it loop.
 * ACTION_ADJUST_MUSIC only changes the volume, and ACTION_MUTE tears the player down.
 */
package com.solrivo.learnabc.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

public class BackgroundMediaService extends Service implements MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Creates the single player that every later start command reuses.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String fileName = intent.getStringExtra("fileName");
        final String action = intent.getAction();

        try {
            if (action != null) {
                switch (action) {
                    case "ACTION_MUTE":
                        onDestroy();
                        return START_NOT_STICKY;
                    case "ACTION_PLAY_BACKGROUND":
                        // A missing volume extra defaults to 1.0, full volume; a track that is
                        // playing is reset before the new file is loaded below.
                        final float volume = intent.getFloatExtra("volume", 1.0f);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.reset();
                        }
                        mediaPlayer.setVolume(volume, volume);
                        break;
                    case "ACTION_ADJUST_MUSIC":
                        // Returns before any asset is loaded, so the current track keeps playing
                        // at the new level.
                        final float v = intent.getFloatExtra("volume", 1.0f);
                        mediaPlayer.setVolume(v, v);
                        return START_NOT_STICKY;
                    default:
                }
            }
            final AssetFileDescriptor afd = this.getAssets().openFd("audio/main/" + fileName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setOnPreparedListener(BackgroundMediaService.this);
            // Returns at once; playback begins in onPrepared when preparation completes.
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }
}
