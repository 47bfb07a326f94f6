/*
 * Fills the audio database on first run before moving to the welcome screen. If the "downloaded"
 * preference is already set, it navigates straight on. Otherwise it copies three bundled clips per
 * folder from assets, and a background pass downloads the rest, skipping files already stored and
 * advancing a progress bar capped at 84. While offline the connectivity listener shows a blinking
 * wifi icon, and when the link returns it starts another pass. finishLoading moves to the welcome
 * screen and sets the preference after the first pass that met no offline check.
 */
package com.solrivo.learnabc.loader.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.solrivo.learnabc.R;
import com.solrivo.learnabc.room.AudioDataBase;

import audio.AudioLoader;
import letters.Letter;
import letters.LetterDao;
import network.ConnectivityListener;
import network.ConnectivityMonitor;
import app.ui.NetworkHelper;

import java.util.Locale;

import androidx.navigation.Navigation;

import androidx.preference.PreferenceManager;

public class LoaderFragment
        extends Fragment
        implements ConnectivityListener {

    private ProgressBar progressBar;
    private AudioDataBase database;

    private ImageView wifiIcon;

    /**
     * Starts true, so only a drop followed by a reconnect starts a new pass, not a first connected
     * event.
     */
    private boolean connected = true;
    // Set on the main thread once the loader has gone to the welcome screen; passes read it.
    private volatile boolean movedOn;

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(

            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View mainView = inflater.inflate(
                R.layout.fragment_loader,
                container,
                false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                requireContext());

        boolean downloaded = preferences.getBoolean(
                "downloaded",
                false);

        // Returning users skip the loader; nothing below is set up, so no listener is registered.
        if (downloaded) {

            Navigation.findNavController(
                    requireActivity(),
                    R.id.mainNavHostFragment)
                    .navigate(
                            R.id.action_loader_to_welcome);
        } else {

            progressBar =
                    mainView.findViewById(
                            R.id.progress);

            wifiIcon = mainView
                    .findViewById(
                            R.id.wifi);

            // 84 is 3 folders times 28 files: 3 x 3 bundled copies plus 3 x 25 downloads for
            // numbers 4 to 28.
            progressBar.setMax(
                    84);

            progressBar.setProgress(
                    0);

            database =
                    AudioDataBase.getInstance(
                            requireContext());

            animateWifiIcon();

            // Runs on the main thread here, before the first download pass is queued, so clips 01
            // to 03 are stored first.
            copyBundledAudio();
            ConnectivityMonitor.init(requireActivity());
            ConnectivityMonitor.getInstance().addListener(this);

            startDownload(preferences);
        }

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The monitor outlives this screen, so it must not keep calling it.
        if (ConnectivityMonitor.getInstance() != null) {
            ConnectivityMonitor.getInstance().removeListener(this);
        }
    }

    @SuppressLint("CheckResult")
    private void startDownload(SharedPreferences preferences) {

        // Passes run one after another off the main thread, each finishing on the main thread.
        io.reactivex.rxjava3.core.Single.fromCallable(this::downloadAudio)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.single())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(showWelcome -> finishLoading(preferences, showWelcome));
    }

    private void finishLoading(SharedPreferences preferences, boolean showWelcome) {

        // Navigates and sets "downloaded" only when the pass met no offline check, so otherwise
        // the next launch loads again. The loader moves on only once.
        if (showWelcome && !movedOn) {

            movedOn = true;

            Navigation.findNavController(
                    requireActivity(),
                    R.id.mainNavHostFragment)
                    .navigate(
                            R.id.action_loader_to_welcome);

            preferences.edit()
                    .putBoolean(
                            "downloaded",
                            true)
                    .apply();
        }
    }

    private void animateWifiIcon() {

        Animation animation =
                new AlphaAnimation(
                        0.0f,
                        1.0f);

        animation.setDuration(
                500);

        animation.setStartOffset(
                20);

        animation.setRepeatMode(
                Animation.REVERSE);

        animation.setRepeatCount(
                Animation.INFINITE);

        wifiIcon.startAnimation(
                animation);
    }

    private boolean downloadAudio() {

        // A pass finishes into the welcome screen unless an offline check clears this.
        boolean showWelcome = true;

        // Connectivity is checked again for each file. Going offline only clears showWelcome; the
        // loop keeps going with whatever it can still reach.
        for (String remoteFolder : getAudioFolders()) {

            for (int i = 4; i <= 28; i++) {

                // A pass left over once the loader has moved on stops without finishing.
                if (movedOn) {

                    return false;
                }

                // Example: i = 4 gives audio_04.mp3, which matches the names copyBundledAudio
                // builds for 1 to 3.
                String fileName =
                        String.format(
                                Locale.ENGLISH,
                                "audio_%02d.mp3",
                                i);

                if (!NetworkHelper.isNetworkAvailable(requireActivity())) {

                    showWelcome = false;
                }

                LetterDao dao =
                        database.audioDao();

                // Files stored by an earlier pass or launch are not downloaded again but still
                // advance the bar.
                if (dao.findByNameAndFolder(
                        fileName,
                        remoteFolder) == null) {

                    byte[] audioData =
                            AudioLoader.downloadAudio(
                                    remoteFolder,
                                    fileName);

                    // An empty result skips both the insert and the progress step, so that file is
                    // tried again on a later pass.
                    if (audioData.length == 0) {

                        continue;
                    }

                    Letter audioFile =
                            new Letter();

                    audioFile.setName(
                            fileName);

                    audioFile.setContent(
                            audioData);

                    audioFile.setFolder(
                            remoteFolder);

                    audioFile.setContent(
                            audioData);

                    dao.insert(
                            audioFile);
                }

                progressBar.setProgress(
                        progressBar.getProgress() + 1);
            }
        }

        return showWelcome;
    }

    private void copyBundledAudio() {

        for (String folder : getAudioFolders()) {

            // Files 1 to 3 come from assets, so they are stored even with no network.
            for (int i = 1; i <= 3; i++) {

                String audioName =
                        "audio_0" + i + ".mp3";

                byte[] audioBytes =
                        AudioLoader.readAssetBytes(
                                requireContext(),
                                "audio/" + folder,
                                audioName);

                Letter audioFile =
                        new Letter();

                audioFile.setContent(
                        audioBytes);

                audioFile.setFolder(
                        folder);

                audioFile.setName(
                        audioName);

                database.audioDao()
                        .insert(
                                audioFile);

                progressBar.setProgress(
                        progressBar.getProgress() + 1);
            }
        }
    }

    @Override
    public void onConnectionChanged(
            boolean isConnected) {

        // Every disconnect event shows and restarts the blinking icon, and the flag records the
        // drop.
        if (!isConnected) {

            connected = false;

            wifiIcon.setVisibility(
                    View.VISIBLE);

            animateWifiIcon();
        } else if (!connected) {

            connected = true;

            // Queued behind a pass that may still be running.
            startDownload(PreferenceManager.getDefaultSharedPreferences(requireContext()));

            // Cancels the blink that animateWifiIcon started before hiding the icon.
            wifiIcon.getAnimation()
                    .cancel();

            wifiIcon.setVisibility(
                    View.GONE);
        }
    }

    /**
     * Returns a new array on each call; its order sets the order of copying and downloading.
     */
    private String[] getAudioFolders() {

        return new String[]{
                "letters",
                "the_letters",
                "animals"
        };
    }
}
