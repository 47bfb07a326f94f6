/*
 * Runs one letter-tracing lesson: the Letter comes from the "letter" argument, its sound plays,
 * and the tracing view is set up with this fragment as its listener. Each traced point is counted,
 * and once the view reports its size a matching Lottie animation is overlaid if the assets contain
 * one. When tracing finishes, the letter is shown as a randomly tinted bitmap, a star score is
 * saved, and a reward dialog follows after 1.8 seconds; letter id 28 goes back instead. Next and
 * replay rebuild the fragment through the same navigation action, and every third such click,
 * counted across instances, first shows an interstitial.
 */
package com.solrivo.learnabc.tracing.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdManager;
import app.ui.AnimationHelper;
import app.ui.NetworkHelper;
import app.ui.RandomHelper;

import audio.AudioPlayer;

import lesson.LessonCallbacks;

import com.airbnb.lottie.LottieAnimationView;
import com.danny_jiang.tracinglibrary.view.TracingLetterView;
import com.solrivo.learnabc.R;
import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;

import billing.AdRemovalChecker;

import data.LessonType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import androidx.navigation.Navigation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import placement.AdPlacement;

import ui.dialog.SpeechDialogFragment;

public class TracingFragment extends Fragment implements TracingLetterView.TracingListener, LessonCallbacks {

    private Letter letter;

    private TracingLetterView tracingLetterView;

    private int filterColor;

    /**
     * Point count returned by setLetterChar for the current letter.
     */
    private int totalPoints;

    /**
     * Incremented once per onPointTraced callback.
     */
    private int tracedPoints;

    // shared across instances so the ad is shown on every third navigation
    private static int clickCount;

    private Context context;

    private LottieAnimationView lottieView;

    private ImageView letterImage;

    private AppCompatActivity hostActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Divides the letter's point count by the traced count in float arithmetic. For example, 10
     * points and 12 traced gives 0.83, so 3 stars; 10 and 15 gives 0.67, so 2; 10 and 20 gives
     * 0.5, so 1. With no traced points, float division gives infinity, which scores 3.
     */
    private int calculateStars() {
        double percentage = (float) totalPoints / tracedPoints;
        if (percentage > 0.8) {
            return 3;
        } else if (percentage >= 0.6) {
            return 2;
        } else {
            return 1;
        }
    }

    private void loadLottieAnimation() {
        String fileName = "";
        try {
            // Letter id 5 gives "letter_05.json", looked up in the lottie assets folder.
            fileName = String.format(Locale.ENGLISH, "letter_%02d.json", letter.getLetterId());
            final String[] items = getResources().getAssets().list("lottie");
            // Letters without an animation file simply get none.
            if (!Arrays.asList(items).contains(fileName)) {
                return;
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // Loads asynchronously; the listener shows the composition once it is parsed.
        LottieCompositionFactory.fromAsset(context, "lottie/" + fileName)
                .addListener(composition -> {
                    showAnimation(composition);
                });
    }

    private void initViews(View view) {
        tracingLetterView = view.findViewById(R.id.letter);
        letterImage = view.findViewById(R.id.image);
        lottieView = view.findViewById(R.id.letter_animation);
        // letter points
        this.totalPoints = tracingLetterView.setLetterChar(letter.getLetterId());
        tracingLetterView.setBoard(view.findViewById(R.id.board));
        tracingLetterView.setPointColor(Color.BLUE);
        tracingLetterView.setInstructMode(true);
        // set filter color
        this.filterColor = Color.argb(255,
                RandomHelper.nextRandom(256),
                RandomHelper.nextRandom(256),
                RandomHelper.nextRandom(256));
        tracingLetterView.setTracingListener(this);
    }

    /**
     * Called only through loadLottieAnimation, which runs from onSizeReady, so the tracing view's
     * size is already known and the overlay and image are sized to match it.
     */
    private void showAnimation(LottieComposition composition) {

        lottieView.setComposition(composition);
        lottieView.playAnimation();

        lottieView.getLayoutParams().width = tracingLetterView.getWidth();
        lottieView.getLayoutParams().height = tracingLetterView.getHeight();
        letterImage.getLayoutParams().width = tracingLetterView.getWidth();
        letterImage.getLayoutParams().height = tracingLetterView.getHeight();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The overlay plays once and is then removed from the layout.
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void onFinish() {
        lottieView.setVisibility(View.GONE);
        letterImage.setVisibility(View.VISIBLE);
        letterImage.setImageBitmap(tracingLetterView.getLetterBitmap());
        letterImage.setColorFilter(filterColor);
        AnimationHelper.pulse(letterImage);
        tracingLetterView.setVisibility(View.GONE);
        AudioPlayer.playPraise(context);
        AppDatabase.updateLetterProgress(getContext(), letter.getLetterId(), calculateStars(), LessonType.TRACING);
        // Letter id 28 does not get the reward dialog; the host is sent back instead.
        if (letter.getLetterId() != 28) {
            try {
                scheduleRewardDialog(calculateStars());
            } catch (Exception ex) {

            }
        } else {
            hostActivity.onBackPressed();
        }
    }

    @Override
    public void nextLesson() {
        // Navigation is refused with a toast only when the device is offline and the user has not
        // removed ads.
        if (!NetworkHelper.isNetworkAvailable(context) && !AdRemovalChecker
                .isAdFree(context, hostActivity)) {
            NetworkHelper.showToast(hostActivity);
            return;
        }
        // The static counter is shared with replayLesson, so clicks 1 and 2 navigate directly and
        // click 3 resets it to 0 and navigates only after the interstitial finishes.
        clickCount++;
        if (clickCount == 3) {
            clickCount = 0;
            AdManager.showInterstitial(AdPlacement.TRACING, hostActivity, this::goToNextLetter);
        } else {
            goToNextLetter();
        }
    }

    private void goToNextLetter() {
        try {
            final Bundle bundle = new Bundle();
            // Mutates the same Letter object before passing it on, so this fragment's letter also
            // advances.
            letter.setLetterId(letter.getLetterId() + 1);
            bundle.putSerializable("letter", letter);
            // The same action serves next and replay; the new fragment receives the letter through
            // the bundle. Any exception from navigation is swallowed.
            Navigation.findNavController(hostActivity, R.id.mainNavHostFragment).navigate(R.id.action_next_trace_letter, bundle);
        } catch (Exception ex) {

        }
    }

    @Override
    public void replayLesson() {
        if (!NetworkHelper.isNetworkAvailable(context) && !AdRemovalChecker
                .isAdFree(context, hostActivity)) {
            NetworkHelper.showToast(hostActivity);
            return;
        }
        clickCount++;
        if (clickCount == 3) {
            clickCount = 0;
            AdManager.showInterstitial(AdPlacement.TRACING, hostActivity, this::reloadLetter);
        } else {
            reloadLetter();
        }
    }

    /**
     * Passes the unchanged letter, so the rebuilt fragment starts the same letter over.
     */
    private void reloadLetter() {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("letter", letter);
        Navigation.findNavController(hostActivity, R.id.mainNavHostFragment).navigate(R.id.action_next_trace_letter, bundle);
    }

    @Override
    public void onInstruct(final float x, final float y) {
    }

    @Override
    public void onPointTraced() {
        ++tracedPoints;
    }

    @Override
    public void onSizeReady(int width, int height) {
        // Deferred until the tracing view has a size, since showAnimation copies its width and
        // height.
        loadLottieAnimation();
    }

    @Override
    public void onStrokeFinished(int index, int lineCount) {
        AudioPlayer.playDing(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_tracing, container, false);
        // Stored for the callbacks, which use them after creation.
        hostActivity = (AppCompatActivity) getActivity();
        context = getContext();
        final Bundle args = getArguments();
        // Without arguments or a letter, the layout is returned unconfigured and no tracing
        // listener is set.
        if (args == null) {
            return view;
        }
        letter = (Letter) args.getSerializable("letter");
        if (letter == null) {
            return view;
        }
        AudioPlayer.playLetter(getContext(), letter.getLetterId());
        initViews(view);
        return view;
    }

    private void scheduleRewardDialog(final int stars) {
        try {
            // Posted on the main-thread handler 1800 ms after finishing; onDestroyView removes it
            // if the view goes first.
            handler.postDelayed(() ->
                    showRewardDialog(stars), 1800);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reward dialog still pending would need this fragment attached.
        handler.removeCallbacksAndMessages(null);
    }

    private void showRewardDialog(final int stars) {
        // Uses the child fragment manager so the dialog belongs to this fragment; it cannot be
        // dismissed by back or outside taps.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        final SpeechDialogFragment dialog = new SpeechDialogFragment();
        dialog.setStarCount(stars);
        dialog.setCancelable(false);
        dialog.show(transaction, "dialog");
    }
}
