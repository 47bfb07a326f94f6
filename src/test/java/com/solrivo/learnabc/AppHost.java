package com.solrivo.learnabc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.solrivo.learnabc.view.activities.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import filestore.FileStore;

/**
 * The host's part for the tests and the start command: the file store stand-in serving on this
 * machine, a wifi network, and the main looper's clock.
 */
public final class AppHost {

    public static final Path FILES = Paths.get("stubs/filestore/files");

    private static String served;

    /** Singletons and counters the app keeps in static fields, which outlive one test's app. */
    private static final String[] STATEFUL = {
            "com.solrivo.learnabc.room.AppDatabase", "com.solrivo.learnabc.room.AudioDataBase",
            "app.ui.PrefsStore", "audio.AudioPlayer", "network.ConnectivityMonitor", "app.ads.AdManager",
            "app.lifecycle.BackgroundMusicCallbacks",
            "com.solrivo.learnabc.welcome.ui.fragments.WelcomeFragment",
            "com.solrivo.learnabc.categories.ui.fragments.CategoriesFragment",
            "com.solrivo.learnabc.view.fragments.LetterPickerFragment",
            "com.solrivo.learnabc.learning.ui.fragments.LearningFragment",
            "com.solrivo.learnabc.choice.ui.fragments.ChooseWordFragment",
            "com.solrivo.learnabc.tracing.ui.fragments.TracingFragment",
            "com.solrivo.learnabc.pronounce.ui.fragments.PronounceFragment",
    };

    private AppHost() {
    }

    /**
     * Serves root over HTTPS and points the app's file-store setting at it. One server serves a
     * root for the whole run.
     */
    public static void serveFiles(Path root) throws Exception {
        if (!root.toString().equals(served)) {
            if (served != null) {
                FileStore.stop();
            }
            System.setProperty("learnabc.filestore", FileStore.start(root));
            served = root.toString();
        }
    }

    /** A fresh app: static state from an earlier app is dropped and the device is online. */
    public static void reset() throws Exception {
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                final int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                if (Modifier.isFinal(modifiers)) {
                    if (field.get(null) instanceof Map) {
                        ((Map<?, ?>) field.get(null)).clear();
                    }
                } else if (field.getType() == int.class) {
                    field.setInt(null, 0);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                }
            }
        }
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        // The device plays every clip it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Gives the active network one transport, or none (-1): NetworkHelper counts a network without
     * one of its transports as no connection.
     */
    public static void setTransport(int transport) {
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (transport >= 0) {
            shadowOf(capabilities).addTransportType(transport);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Advances the main looper's clock by ms in small steps, giving other threads real time. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /** Runs the main looper until the condition holds; fails after 30 s of real time. */
    public static void runUntil(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            run(50);
        }
    }

    /** The screen the nav host shows now. */
    public static Fragment screen(MainActivity activity) {
        final NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mainNavHostFragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
