/*
 * Shows one letter lesson. After a delay it loads the letter's mask image, its word with the first
 * character in red and an animal image. It then runs a guided sequence that pulses the letter and
 * the animal while playing their sounds, and shakes the next, previous and replay buttons in turn.
 * The stage field drives that sequence: applyStage starts the animation for the current stage, and
 * each animation's finish callback calls advanceStage, which plays audio, moves on and calls
 * applyStage again until NONE. Next and previous fetch a new letter from the database and navigate
 * with a fresh bundle, showing an interstitial first whenever the counted taps reach three.
 */
package com.solrivo.learnabc.learning.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.developers.coolprogressviews.ColorfulProgress;
import com.solrivo.learnabc.R;
import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;

import app.ads.AdManager;
import audio.AudioPlayer;
import placement.AdPlacement;
import app.ui.AnimationHelper;
import app.ui.ImageLoader;

import androidx.navigation.Navigation;

public class LearningFragment extends Fragment {

    private ColorfulProgress progress;
    private ImageView letterImage;
    private ImageView leftImage;
    private Activity activity;
    private Letter letter;

    /**
     * Static, so the count survives across fragment instances. Next, previous and replay taps all
     * add to it, and an ad shows when a next or previous tap brings it to 3 or more.
     */
    private static int tapCount = 0;

    // ================= STATE MACHINE =================

    private Stage stage = Stage.LETTER;

    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView replayButton;

    /**
     * Main-thread handler for the delayed sound and view setup; its queue is cleared in
     * onDestroyView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stages run in declaration order from LETTER to REPLAY, and NONE means the sequence is idle
     * and user taps are accepted. The stage field starts at LETTER, so the first setupViews runs
     * the whole sequence.
     */
    private enum Stage {
        NONE,
        LETTER,
        ANIMAL,
        NEXT,
        PREVIOUS,
        REPLAY
    }


    // =====================================================
    // LIFECYCLE
    // =====================================================

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View mainView = inflater.inflate(
                R.layout.fragment_learning,
                container,
                false
        );

        activity = getActivity();
        Bundle bundle = getArguments();

        // Without arguments or a letter, the inflated layout is returned as is, with no views
        // bound and no timers posted.
        if (bundle == null) return mainView;

        letter = (Letter) bundle.getSerializable("letter");
        if (letter == null) return mainView;

        // Complete letter if needed
        if (!letter.isLocked()
                || letter.getLetterId() == 1 && letter.getStars() == 0) {

            // Runs for any unlocked letter, and for letter id 1 when it has no stars yet, because
            // && binds tighter than ||; it records 3 for the letter's id and type.
            AppDatabase.updateLetterProgress(
                    getContext(),
                    letter.getLetterId(),
                    3,
                    letter.getLetterType()
            );
        }

        boolean playSound = bundle.getBoolean("playLetter");
        int delay = 1500;

        // With playLetter set, the sound plays at 1500 ms and the views are set up at 3000 ms;
        // otherwise setup happens at 1500 ms and nothing plays here.
        if (playSound) {
            delay = 3000;

            handler.postDelayed(
                    this::playSound,
                    1500
            );
        }

        handler.postDelayed(
                () -> initViews(mainView),
                delay
        );

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending playSound and initViews posts so they don't run after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }


    // =====================================================
    // INITIALIZATION
    // =====================================================

    private void initViews(View view) {
        setupViews(view);
    }

    private void setupViews(View view) {

        nextButton = view.findViewById(R.id.next_button);
        prevButton = view.findViewById(R.id.prev_button);
        replayButton = view.findViewById(R.id.replay);
        letterImage = view.findViewById(R.id.letter);
        progress = view.findViewById(R.id.progress);
        leftImage = view.findViewById(R.id.left_image);

        // Null when the fragment is no longer attached to an activity.
        Bitmap bitmap = loadLetterBitmap();

        letterImage.setImageBitmap(bitmap);
        letterImage.setColorFilter(Color.RED);

        showWord(view);

        // Id 28 gets its next button disabled and id 1 its previous button, each dimmed to 0.3
        // alpha and made unclickable and unfocusable.
        if (letter.getLetterId() == 28) {
            disableView(nextButton);
        }

        if (letter.getLetterId() == 1) {
            disableView(prevButton);
        }

        bindClickListeners();
        loadAnimalImage();

        // Start the guided sequence from the current stage
        applyStage();
    }

    private Bitmap loadLetterBitmap() {

        if (getActivity() == null) return null;

        return ImageLoader.loadMaskBitmap(
                getActivity(),
                letter.getLetterId()
        );
    }

    private void showWord(View view) {

        TextView textView = view.findViewById(R.id.word);

        Typeface boldCairo = Typeface.createFromAsset(
                activity.getAssets(),
                "fonts/cairo_bold.ttf"
        );

        textView.setTypeface(boldCairo);

        // Ids start at 1, so id 1 reads index 0 of listening_words; the array needs an entry for
        // every id that reaches this screen.
        String word = getResources()
                .getStringArray(
                        R.array.listening_words
                )[letter.getLetterId() - 1];

        Spannable spannable =
                new SpannableString(word);

        // Colours only the first character, span [0, 1), red to match the tinted letter image; an
        // empty word would make setSpan throw.
        spannable.setSpan(
                new ForegroundColorSpan(Color.RED),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        textView.setText(spannable);
    }


    // =====================================================
    // CLICK LISTENERS
    // =====================================================

    private void bindClickListeners() {

        replayButton.setOnClickListener(this::onReplayClicked);
        prevButton.setOnClickListener(this::onPreviousClicked);
        nextButton.setOnClickListener(this::onNextClicked);
        leftImage.setOnClickListener(this::onLeftImageClicked);
        letterImage.setOnClickListener(this::onLetterClicked);
    }

    private void onLetterClicked(View v) {

        // Ignored while the guided sequence runs, so taps can't start audio over the sequence's
        // own sounds.
        if (stage != Stage.NONE) return;

        AudioPlayer.playLetter(
                getContext(),
                letter.getLetterId()
        );
    }

    private void onLeftImageClicked(View v) {

        if (stage != Stage.NONE) return;

        AudioPlayer.playAnimalSound(
                getContext(),
                letter.getLetterId()
        );
    }

    private void onNextClicked(View v) {

        nextLetter();
    }

    private void onPreviousClicked(View v) {

        previousLetter();
    }

    private void onReplayClicked(View v) {

        startPlayback();
    }


    // =====================================================
    // STATE MACHINE
    // =====================================================

    private void startPlayback() {

        // Replay restarts the sequence only from idle, and it still counts toward the interstitial
        // tap counter.
        if (stage != Stage.NONE) return;

        tapCount++;

        AudioPlayer.stop(getContext());

        // The sequence restarts at LETTER, and applyStage runs 150 ms later through a new
        // main-thread handler rather than the field handler.
        stage = Stage.LETTER;

        new Handler(Looper.getMainLooper())
                .postDelayed(
                        this::applyStage,
                        150
                );
    }

    private void applyStage() {

        // NONE has no case, so applyStage does nothing when idle. Each case passes advanceStage as
        // the finish callback, which is what chains the stages.
        switch (stage) {

            case LETTER:

                AnimationHelper.pulseThenFinish(
                        letterImage,
                        () -> advanceStage()
                );

                break;

            case ANIMAL:

                AnimationHelper.pulseThenFinish(
                        leftImage,
                        () -> advanceStage()
                );

                break;

            case NEXT:

                AnimationHelper.shake(
                        getContext(),
                        nextButton,
                        () -> advanceStage()
                );

                break;

            case PREVIOUS:

                AnimationHelper.shakeOnce(
                        getContext(),
                        prevButton,
                        () -> advanceStage()
                );

                break;

            case REPLAY:

                AnimationHelper.shakeUp(
                        getContext(),
                        replayButton,
                        () -> advanceStage()
                );

                break;
        }
    }

    /**
     * Each sound plays once its pulse has finished, just as the next stage's animation starts: the
     * letter sound after the letter pulse, the animal sound after the animal pulse. The REPLAY
     * case returns before applyStage, which ends the chain at NONE.
     */
    private void advanceStage() {

        switch (stage) {

            case LETTER:

                stage = Stage.ANIMAL;

                AudioPlayer.playLetter(
                        getContext(),
                        letter.getLetterId()
                );

                break;

            case ANIMAL:

                stage = Stage.NEXT;

                AudioPlayer.playAnimalSound(
                        getContext(),
                        letter.getLetterId()
                );

                break;

            case NEXT:

                stage = Stage.PREVIOUS;

                break;

            case PREVIOUS:

                stage = Stage.REPLAY;

                break;

            case REPLAY:

                stage = Stage.NONE;

                return;
        }

        applyStage();
    }


    // =====================================================
    // NAVIGATION
    // =====================================================

    private void nextLetter() {

        AudioPlayer.stop(
                getContext()
        );

        tapCount++;

        // Example: starting from 0, the first two next taps navigate at once. The third brings the
        // count to 3, resets it to 0 and shows the ad, and navigateNext then runs from the ad
        // callback.
        if (tapCount >= 3) {

            tapCount = 0;

            // The buttons stay disabled while the ad is up, so further taps can't queue more
            // navigations.
            disableNavButtons();

            AdManager.showInterstitial(
                    AdPlacement.LEARN,
                    activity,
                    this::navigateNext
            );

            return;
        }

        navigateNext();
    }

    private void navigateNext() {

        Bundle bundle = new Bundle();

        // The field is replaced before navigating, and the new letter goes out with playLetter
        // true, so the next screen plays it and sets up its views after 3000 ms.
        letter =
                AppDatabase.getNextLetter(
                        getContext(),
                        letter
                );

        bundle.putSerializable(
                "letter",
                letter
        );

        bundle.putBoolean(
                "playLetter",
                true
        );

        Navigation.findNavController(
                activity,
                R.id.mainNavHostFragment
        ).navigate(
                R.id.action_next,
                bundle
        );
    }

    private void previousLetter() {

        AudioPlayer.stop(
                getContext()
        );

        tapCount++;

        // Same shared counter and threshold as nextLetter.
        if (tapCount >= 3) {

            tapCount = 0;

            disableNavButtons();

            AdManager.showInterstitial(
                    AdPlacement.LEARN,
                    activity,
                    this::navigatePrevious
            );

            return;
        }

        navigatePrevious();
    }

    private void navigatePrevious() {

        Bundle bundle = new Bundle();

        letter =
                AppDatabase.getPreviousLetter(
                        getContext(),
                        letter
                );

        bundle.putSerializable(
                "letter",
                letter
        );

        bundle.putBoolean(
                "playLetter",
                true
        );

        Navigation.findNavController(
                activity,
                R.id.mainNavHostFragment
        ).navigate(
                R.id.action_prev,
                bundle
        );
    }


    // =====================================================
    // AUDIO / UI
    // =====================================================

    private void playSound() {

        // requireContext throws if the fragment is detached; this runs only from the field handler
        // post, which onDestroyView clears.
        AudioPlayer.playTheLetter(
                requireContext(),
                letter.getLetterId()
        );
    }

    private void loadAnimalImage() {

        // Skips when detached; otherwise hands both the target image and the progress view to
        // ImageLoader.
        if (getContext() == null) return;

        ImageLoader.loadIcon(
                getContext(),
                letter.getLetterId(),
                leftImage,
                progress
        );
    }

    // Helpers

    private void disableView(View view) {

        view.setClickable(false);
        view.setFocusable(false);
        view.setEnabled(false);
        view.setAlpha(0.3f);
    }

    private void disableNavButtons() {

        // Only setEnabled(false) with no dimming, unlike disableView; nothing in this class
        // enables them again.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        replayButton.setEnabled(false);
    }
}
