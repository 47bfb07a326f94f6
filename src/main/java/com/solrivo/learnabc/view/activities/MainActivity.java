/*
 * Hosts the navigation graph under a bar of back, no-ad, home, music and sound buttons, with the
 * two toggle states kept in PrefsStore. Every destination change hides the time bar, schedules
 * nav-host resizing and button visibility with a 1.5 second delay, shows a banner for that
 * screen's ad placement, sets background music to 0.02 on lesson screens or 1.0 elsewhere, and
 * plays a cloud transition after the first navigation. Music is controlled by sending action
 * intents to BackgroundMediaService. On creation the letter database is populated once on an I/O
 * thread, and interstitials are preloaded after 3 seconds; pending delayed steps on the shared
 * handler are cleared in onDestroy.
 */
package com.solrivo.learnabc.view.activities;

import placement.AdPlacement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.ads.AdManager;
import app.ui.PrefsStore;

import audio.AudioLoader;
import audio.AudioPlayer;

import com.airbnb.lottie.LottieAnimationView;
import com.solrivo.learnabc.R;
import com.solrivo.learnabc.choice.ui.fragments.ChooseWordFragment;
import com.solrivo.learnabc.learning.ui.fragments.LearningFragment;
import com.solrivo.learnabc.matching.ui.fragments.MatchingFragment;
import com.solrivo.learnabc.pronounce.ui.fragments.PronounceFragment;
import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.services.BackgroundMediaService;
import com.solrivo.learnabc.tracing.ui.fragments.TracingFragment;

import info.InfoDialog;

import java.util.List;
import java.util.Objects;

import androidx.navigation.ActivityNavigator;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import androidx.preference.PreferenceManager;

import ui.dialog.BuyAppDialogFragment;

public class MainActivity extends AppCompatActivity {

    private NavHostFragment navHostFragment;

    private PrefsStore settings;

    private LottieAnimationView cloudsView;

    private ImageView backButton, noAdButton, homeButton;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True only until the first destination change, which skips the cloud animation.
     */
    private boolean firstNavigation = true;

    /**
     * Flips the stored musicEnabled flag, swaps the icon, and starts or stops the music service to
     * match.
     */
    private void toggleMusic(final ImageView view) {
        if (settings.getBoolean("musicEnabled")) {
            view.setImageResource(R.drawable.music_disabled);
            stopBackgroundMusic();
            settings.putBoolean("musicEnabled", false);
        } else {
            view.setImageResource(R.drawable.music);
            startBackgroundMusic();
            settings.putBoolean("musicEnabled", true);
        }
    }

    /**
     * Only stores the flag and swaps the icon; no sound is started or stopped here.
     */
    private void toggleSound(final ImageView view) {
        if (settings.getBoolean("soundEnabled")) {
            view.setImageResource(R.drawable.sound_disabled);
            settings.putBoolean("soundEnabled", false);
        } else {
            view.setImageResource(R.drawable.sound);
            settings.putBoolean("soundEnabled", true);
        }
    }

    private void setupButtons() {
        backButton.setOnClickListener(this::onBackClicked);
        noAdButton.setOnClickListener(this::onNoAdClicked);

        final ImageView musicButton = findViewById(R.id.music_button);
        // Only the disabled icon is set here; the enabled state keeps the icon from the layout.
        if (!settings.getBoolean("musicEnabled")) {
            musicButton.setImageResource(R.drawable.music_disabled);
        }
        musicButton.setOnClickListener(v -> onMusicClicked(musicButton, v));

        final boolean soundEnabled = settings.getBoolean("soundEnabled");
        final ImageView soundButton = findViewById(R.id.sound_button);
        if (!soundEnabled) {
            soundButton.setImageResource(R.drawable.sound_disabled);
        }
        soundButton.setOnClickListener(v -> onSoundClicked(soundButton, v));

        homeButton.setOnClickListener(this::onHomeClicked);
    }

    private void onBackClicked(final View v) {
        onBackPressed();
    }

    private void onNoAdClicked(final View v) {
        showNoAdDialog();
    }

    private void onMusicClicked(final ImageView musicButton, final View view) {
        toggleMusic(musicButton);
    }

    private void onSoundClicked(final ImageView soundButton, final View view) {
        toggleSound(soundButton);
    }

    private void onHomeClicked(final View v) {
        goHome();
    }

    private void preloadInterstitials() {
        AdManager.preloadInterstitials(this);
    }

    private void hideNavButtons() {
        backButton.setVisibility(View.GONE);
        noAdButton.setVisibility(View.GONE);
        homeButton.setVisibility(View.GONE);
    }

    /**
     * Also re-enables home, which goHome disables until a later destination change reaches here.
     */
    private void showNavButtons() {
        noAdButton.setVisibility(View.VISIBLE);
        homeButton.setEnabled(true);
        homeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    private void onDestinationChanged(
            final NavController controller,
            final NavDestination destination,
            final Bundle arguments) {
        final View timeBarText = findViewById(R.id.time_bar_text);
        // The time bar is hidden on every destination change.
        findViewById(R.id.time_bar_image).setVisibility(View.GONE);
        timeBarText.setVisibility(View.GONE);
        // Each change collapses the nav host to zero size after 1.5 s; only the memory-game and
        // matching branches post an expand with the same delay, which runs after the collapse
        // because it was queued later.
        handler.postDelayed(this::shrinkNavHost, 1500);
        final List<Fragment> primaryFragments = navHostFragment
                .getChildFragmentManager()
                .getFragments();
        // No previous back-stack entry means the start destination: buttons are hidden and the
        // welcome banner is shown.
        if (controller.getPreviousBackStackEntry() == null) {
            handler.postDelayed(this::hideNavButtons, 1500);
            showBanner(AdPlacement.WELCOME);
        } else {
            // Buttons are shown again only if they were hidden, so moving between inner screens
            // does not schedule duplicate shows.
            if (backButton.getVisibility() == View.GONE) {
                handler.postDelayed(this::showNavButtons, 1500);
            }
        }
        if (destination.getId() == R.id.similarities_fragment) {
            showBanner(AdPlacement.SIMILARITIES);
        } else if (destination.getId() == R.id.memory_game_fragment) {
            // The memory game reuses the similarities placement.
            showBanner(AdPlacement.SIMILARITIES);
            new Handler(Looper.getMainLooper())
                    .postDelayed(this::expandNavHost, 1500);
        } else if (destination.getId() == R.id.matching_fragment) {
            showBanner(AdPlacement.MATCH);
            handler.postDelayed(this::expandNavHost, 1500);
            // If the first child fragment is already this screen type, the method returns here,
            // skipping the volume change and the cloud animation.
            if (primaryFragments.get(0) instanceof
                    MatchingFragment) {
                return;
            }
        } else if (destination.getId() == R.id.learn_fragment) {
            if (primaryFragments.get(0) instanceof
                    LearningFragment) {
                return;
            }
            // Lesson screens lower the music to 0.02 so speech stays audible; any destination
            // without a branch restores full volume.
            adjustMusicVolume(0.02f);
        } else if (destination.getId() == R.id.trace_fragment) {
            showBanner(AdPlacement.TRACING);
            if (primaryFragments.get(0) instanceof
                    TracingFragment) {
                return;
            }
            adjustMusicVolume(0.02f);
        } else if (destination.getId() == R.id.choose_fragment) {
            showBanner(AdPlacement.CHOOSE);
            if (primaryFragments.get(0) instanceof
                    ChooseWordFragment) {
                return;
            }
            adjustMusicVolume(0.02f);
        } else if (destination.getId() == R.id.pronounce_fragment) {
            showBanner(AdPlacement.PRONOUNCE);
            if (primaryFragments.get(0) instanceof
                    PronounceFragment) {
                return;
            }
            adjustMusicVolume(0.02f);
        } else {
            adjustMusicVolume(1f);
        }
        hideCloudsAnimated();
    }

    private void initDatabase() {
        try {
            // Populates the letter table only on the first run; the flag is set after populate, so
            // an exception leaves it unset and the next launch tries again.
            if (!settings.isDatabaseInitialized()) {
                AppDatabase.getInstance(this);
                AppDatabase.getInstance(this)
                        .letterDao()
                        .populate();
                settings.setDatabaseInitialized();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Zero width and height collapse the fragment container without removing it.
     */
    private void shrinkNavHost() {
        final View navHost = findViewById(R.id.mainNavHostFragment);
        final ViewGroup.LayoutParams params = navHost.getLayoutParams();
        params.height = 0;
        params.width = 0;
        navHost.setLayoutParams(params);
    }

    private void expandNavHost() {
        final View navHost = findViewById(R.id.mainNavHostFragment);
        final ViewGroup.LayoutParams params = navHost.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        navHost.setLayoutParams(params);
    }

    private void registerNavListener() {
        Objects.requireNonNull(navHostFragment)
                .getNavController()
                .addOnDestinationChangedListener(this::onDestinationChanged);
    }

    private void hideCloudsAnimated() {

        // The first change is the initial start destination, so no transition plays.
        if (firstNavigation) {
            firstNavigation = false;
            return;
        }

        cloudsView.setVisibility(View.VISIBLE);
        cloudsView.playAnimation();
        cloudsView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cloudsView.setVisibility(View.GONE);
            }
        });
    }

    private void startBackgroundMusic() {
        final Intent serviceIntent = new Intent(
                this.getApplicationContext(), BackgroundMediaService.class);
        serviceIntent.setAction("ACTION_PLAY_BACKGROUND");
        serviceIntent.putExtra("fileName", "background.mp3");
        this.startService(serviceIntent);
    }

    /**
     * stopService does not deliver this intent to onStartCommand; the service is stopped and its
     * onDestroy releases the player.
     */
    private void stopBackgroundMusic() {
        final Intent serviceIntent = new Intent(this.getApplicationContext(), BackgroundMediaService.class);
        serviceIntent.setAction("ACTION_MUTE");
        this.stopService(serviceIntent);
    }

    private void showNoAdDialog() {
        AudioPlayer.playButtonPressed(getApplicationContext());
        final BuyAppDialogFragment dialog = new BuyAppDialogFragment();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    private void goHome() {
        // Disabled so repeated taps do not queue more navigations to the welcome screen.
        homeButton.setEnabled(false);
        Navigation.findNavController(this, R.id.mainNavHostFragment).navigate(R.id.action_welcome);
    }

    public void showBanner(final AdPlacement adPlacement) {
        AdManager.showBanner(getApplicationContext(), this, adPlacement);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the pop animations of the destination being left to this back transition.
        ActivityNavigator.applyPopAnimationsToPendingTransition(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings and the three buttons must be ready before setupButtons, which reads both.
        settings = PrefsStore.getInstance(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        backButton = findViewById(R.id.back);
        noAdButton = findViewById(R.id.no_ad_button);
        homeButton = findViewById(R.id.home_button);
        setupButtons();
        cloudsView = findViewById(R.id.clouds_view);
        this.navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.mainNavHostFragment);
        // Reads the first letter audio asset and logs its byte length at error level.
        Log.e("AudioManager", "" + AudioLoader.readAssetBytes(this.getApplicationContext(), "audio/letters", "audio_01.mp3").length);
        // Requires navHostFragment, found just above.
        registerNavListener();
        // Database setup runs on an RxJava I/O thread so it stays off the main thread; the result
        // is not observed.
        io.reactivex.rxjava3.core.Completable.fromAction(this::initDatabase)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe();
        handler.postDelayed(this::preloadInterstitials, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Android 11 and later hide the status bar through the insets controller; older versions
        // use the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow()
                    .getInsetsController()
                    .hide(
                            WindowInsets.Type.statusBars());
        } else {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void adjustMusicVolume(float volume) {
        // Reads musicEnabled from the default shared preferences, defaulting to true, not through
        // PrefsStore. If the service is not running, this starts it only to set the volume, since
        // ACTION_ADJUST_MUSIC returns before any file is loaded.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("musicEnabled", true)) {
            final Intent intent = new Intent(this, BackgroundMediaService.class);
            intent.putExtra("volume", volume);
            intent.setAction("ACTION_ADJUST_MUSIC");
            this.startService(intent);
        }
    }

    public void showInfoDialog() {
        new InfoDialog().show(this);
    }
}
