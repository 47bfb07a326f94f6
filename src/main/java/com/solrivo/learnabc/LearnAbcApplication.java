package com.solrivo.learnabc;

import android.app.Application;

import app.lifecycle.BackgroundMusicCallbacks;

/**
 * Starts and stops the background music with the app's visibility.
 */
public class LearnAbcApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new BackgroundMusicCallbacks());
    }
}
