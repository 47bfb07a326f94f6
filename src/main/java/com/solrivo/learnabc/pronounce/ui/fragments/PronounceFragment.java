/*
 * Runs the pronunciation lesson for one Letter passed in the arguments under the key "letter": it
 * shows the letter's scaled painting, plays its sound on demand, and records the learner through
 * SpeechHelper, whose callbacks decide the outcome. A record tap disables both buttons and starts
 * listening. onListeningFinished counts a failed attempt and re-enables the buttons.
 * onCorrectPronunciation saves stars through AppDatabase and then opens the star dialog, or leaves
 * the screen for letterId 28. nextLesson and replayLesson first check network or ad-free status,
 * show an interstitial on every third call, and navigate with the next or the same letter. The
 * tint of the letter image follows the state: red when unsolved or wrong, gray while processing,
 * green when correct.
 */
package com.solrivo.learnabc.pronounce.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieDrawable;
import com.solrivo.learnabc.R;
import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;

import speech.SpeechHelper;

import app.ads.AdManager;

import data.LessonType;

import audio.AudioPlayer;

import ui.dialog.StarDialogLauncher;

import app.ui.AnimationHelper;

import app.ui.NetworkHelper;

import billing.AdRemovalChecker;

import placement.AdPlacement;

import androidx.navigation.Navigation;

import com.airbnb.lottie.LottieComposition;

import com.airbnb.lottie.LottieCompositionFactory;

import lesson.LessonCallbacks;

import java.util.Locale;

public class PronounceFragment extends Fragment implements SpeechHelper.SpeechListener, LessonCallbacks {

    /**
     * Starts at 1 and grows by one for each failed listen in onListeningFinished; getStarCount
     * turns it into 3, 2 or 1 stars.
     */
    private int attemptCount = 1;
    private SpeechHelper speechHelper;
    private Context context;
    private Letter letter;
    private View view;

    private ImageView talkRec;
    private ImageView listen;
    private ImageView letterImage;

    private Activity activity;
    /**
     * Static, so one count is shared by nextLesson and replayLesson and kept across fragment
     * instances; it runs 1, 2, 3 and goes back to 0 when an interstitial is shown.
     */
    private static int advertCount = 0;
    /**
     * Main-looper handler that holds the delayed reward dialog; onDestroyView clears everything
     * pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pronounce, container, false);

        listen = view.findViewById(R.id.listen_button);
        talkRec = view.findViewById(R.id.pronounce_button);
        letterImage = view.findViewById(R.id.letter);
        activity = getActivity();
        Bundle args = getArguments();
        context = getContext();
        // Without arguments the view is returned bare, with no SpeechHelper and no click
        // listeners, which is why onPause and onDestroyView null-check speechHelper.
        if (args == null) {
            return view;
        }
        speechHelper = new SpeechHelper(this);
        speechHelper.initialize();

        // Reads the Serializable Letter under "letter", the same key that goToNextLetter and
        // reloadLetter write. If it is missing, the helper exists but neither button gets a
        // listener.
        letter = (Letter) args.getSerializable("letter");
        if (letter == null) {
            return view;
        }
        // The recognizer is told which letter counts as correct before any listening can start.
        speechHelper.setTargetLetter(letter.getLetterId());
        loadLetterPainting();
        talkRec.setOnClickListener(this::onRecordClicked);
        listen.setOnClickListener(this::onListenClicked);
        return view;
    }

    /**
     * Locks both buttons until a SpeechHelper callback reports the outcome: listen is dimmed to
     * 40% alpha, and record shows its disabled image and is disabled only after listening has been
     * started.
     */
    private void onRecordClicked(View v) {
        listen.setEnabled(false);
        listen.setAlpha(0.4f);
        talkRec.setImageResource(R.drawable.record_disabled);
        AnimationHelper.shakeUp(getContext(), letterImage, null);
        showMicrophone();
        talkRec.setEnabled(false);
    }

    private void onListenClicked(View v) {
        AudioPlayer.playLetter(getContext(), letter.getLetterId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending posts are removed first, so a queued showRewardDialog cannot run after the view
        // is gone; then the recognizer is released and the mic overlay hidden.
        handler.removeCallbacksAndMessages(null);
        if (speechHelper != null) speechHelper.destroy();
        view.findViewById(R.id.mic_container).setVisibility(View.GONE);
    }

    @Override
    public void onCorrectPronunciation() {
        listen.setEnabled(true);
        listen.setAlpha(1f);
        LottieDrawable lottieDrawable = new LottieDrawable();
        // The Lottie composition loads asynchronously, so the record button only gets the
        // animation when the listener fires, after the green tint below has already been set.
        LottieCompositionFactory.fromAsset(context, "lottie/correct.json")
                .addListener(composition -> playCorrectAnimation(lottieDrawable, composition));
        letterImage.setColorFilter(Color.GREEN);
        // Stars are saved before any dialog or navigation; AppDatabase keeps the higher of the old
        // and new counts and unlocks the next PRONOUNCE letter.
        AppDatabase.updateLetterProgress(getContext(), letter.getLetterId(), getStarCount(), LessonType.PRONOUNCE);
        view.findViewById(R.id.mic_container).setVisibility(View.GONE);
        AudioPlayer.playPraise(getContext());
        speechHelper.stopListening();
        // 28 is the highest letterId that Letter.createAll seeds, so for it the screen is left by
        // a back press instead of offering the dialog.
        if (letter.getLetterId() != 28) {
            // With sound on, the dialog waits 1500 ms on the handler after playPraise starts; with
            // sound off it opens at once.
            if (AudioPlayer.isSoundEnabled()) {
                Runnable runnable = this::showRewardDialog;
                handler.postDelayed(runnable, 1500);
            } else {
                StarDialogLauncher.show(this, getStarCount());
            }
        } else {
            activity.onBackPressed();
        }
    }

    @Override
    public void nextLesson() {
        // Offline with ads not removed, only a toast is shown and nothing advances.
        if (!NetworkHelper.isNetworkAvailable(context) && !AdRemovalChecker.isAdFree(context, activity)) {
            NetworkHelper.showToast(activity);
            return;
        }
        // Example: nextLesson, replayLesson, then nextLesson again raise the shared count to 3, so
        // the third call resets it and shows the interstitial, passing goToNextLetter to run
        // afterwards.
        advertCount++;
        if (advertCount == 3) {
            advertCount = 0;
            AdManager.showInterstitial(AdPlacement.TRACING, activity, this::goToNextLetter);
        } else {
            goToNextLetter();
        }
    }

    @Override
    public void replayLesson() {
        // Same gating as nextLesson, but this moves on with the current letter unchanged.
        if (!NetworkHelper.isNetworkAvailable(context) && !AdRemovalChecker.isAdFree(context, activity)) {
            NetworkHelper.showToast(activity);
            return;
        }
        advertCount++;
        if (advertCount == 3) {
            advertCount = 0;
            AdManager.showInterstitial(AdPlacement.TRACING, activity, this::reloadLetter);
        } else {
            reloadLetter();
        }
    }

    @Override
    public void onProcessingStarted() {
        // Swaps the progress indicator inside the mic container for the mic icon and greys the
        // letter while speech is processed.
        view.findViewById(R.id.mic).setVisibility(View.VISIBLE);
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        letterImage.setColorFilter(Color.GRAY);
    }

    @Override
    public void onListeningFinished() {
        view.findViewById(R.id.mic_container).setVisibility(View.GONE);
        AudioPlayer.playWrongAnswer(context);
        speechHelper.stopListening();
        listen.setEnabled(true);
        listen.setAlpha(1f);
        attemptCount++;
        talkRec.setEnabled(true);
        talkRec.setImageResource(R.drawable.talk);
        letterImage.setColorFilter(Color.RED);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (speechHelper != null) speechHelper.pause();
    }

    /**
     * Example: two failed listens raise attemptCount from 1 to 3, so a correct answer after them
     * falls through to 1 star; a first-try success gives 3.
     */
    public int getStarCount() {
        if (attemptCount == 1) {
            return 3;
        }
        if (attemptCount == 2) {
            return 2;
        }
        return 1;
    }

    private void playCorrectAnimation(LottieDrawable lottieDrawable, LottieComposition composition) {
        lottieDrawable.setComposition(composition);
        // A repeat count of 1 plays the animation twice, once plus one repeat.
        lottieDrawable.setRepeatCount(1);
        lottieDrawable.playAnimation();
        lottieDrawable.start();
        talkRec.setImageDrawable(lottieDrawable);
    }

    private void showRewardDialog() {
        StarDialogLauncher.show(this, getStarCount());
    }

    private void showMicrophone() {
        // The overlay is shown before recognition starts; onListeningFinished and
        // onCorrectPronunciation hide it again.
        view.findViewById(R.id.mic_container).setVisibility(View.VISIBLE);
        speechHelper.startListening();
    }

    /**
     * For letter 28 no row exists for 29, so the screen is left as after a correct answer.
     */
    private void goToNextLetter() {
        // Looks up letterId + 1 within the same lesson type; a null result means no such row, and
        // the screen is left.
        Letter next = AppDatabase.getNextLetter(getContext(), letter);
        if (next == null) {
            activity.onBackPressed();
            return;
        }
        // The field is replaced before bundling; the destination reads it back under "letter" in
        // onCreateView.
        letter = next;
        Bundle args = new Bundle();
        args.putSerializable("letter", letter);
        Navigation.findNavController(activity, R.id.mainNavHostFragment)
                .navigate(R.id.action_next_pronounce_letter, args);
    }

    private void reloadLetter() {
        // Uses the same navigation action as goToNextLetter but keeps the current letter, so the
        // lesson starts over with it.
        Bundle args = new Bundle();
        args.putSerializable("letter", letter);
        Navigation.findNavController(activity, R.id.mainNavHostFragment)
                .navigate(R.id.action_next_pronounce_letter, args);
    }


    private void loadLetterPainting() {
        // Example: letterId 7 gives "painting_letter_07"; Locale.ENGLISH keeps the padded digits
        // ASCII whatever the device locale.
        String drawable = "painting_letter_" + String.format(Locale.ENGLISH, "%02d", letter.getLetterId());
        int drawableRes = getResources().getIdentifier(drawable, "drawable", activity.getPackageName());
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), drawableRes);

        int desiredHeight = (int) getResources().getDimension(R.dimen._170sdp);
        int originalHeight = originalBitmap.getHeight();
        int originalWidth = originalBitmap.getWidth();
        // The height is 70% of the _170sdp dimension, and the width keeps the aspect ratio. The
        // multiply comes before the divide so integer division loses little: with desiredHeight
        // 340 px, reducedHeight is 238, and a 500×400 bitmap becomes 297×238 (119000 / 400 =
        // 297.5, truncated).
        int reducedHeight = (int) (desiredHeight * 0.7);
        int scaledWidth = originalWidth * reducedHeight / originalHeight;

        // filter is false, so scaling uses nearest-neighbour sampling without bilinear smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, reducedHeight, false);

        letterImage.setImageBitmap(scaledBitmap);
        // Red is the starting, unsolved tint; the speech callbacks later change it.
        letterImage.setColorFilter(Color.RED);

    }
}
