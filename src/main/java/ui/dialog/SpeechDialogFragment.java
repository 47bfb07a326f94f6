/*
 * Shows an end-of-lesson dialog that reveals starCount stars one by one, each with a ding sound
 * and a shared rotate animation. It offers replay, next, and either rate or share. Star timing is
 * posted on a main-thread Handler: the first star appears 600 ms after the view is created, and
 * each later one 750 ms after the previous. The count comes from setStarCount or, when arguments
 * exist, from their stars entry in onAttach. The action buttons call into the parent fragment as
 * LessonCallbacks and then dismiss.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.solrivo.learnabc.R;

import java.util.Objects;

import app.ui.RandomHelper;
import app.ui.ReviewHelper;
import audio.AudioPlayer;
import lesson.LessonCallbacks;

public class SpeechDialogFragment extends DialogFragment {

    /**
     * One Animation object is reused for every star, so showStar detaches it from the previous
     * star before starting it on the next.
     */
    private Animation rotateAnimation;
    private Context appContext;

    /**
     * Each value from 1 to starCount is looked up as a view id named star_<n>, so the count must
     * not exceed the stars in the layout. A count of 0 shows none.
     */
    private int starCount;

    private void animateStars(Handler handler, View dialog) {
        for (int star = 1; star <= starCount; ++star) {
            int finalStar = star;
            // Example: 3 stars are shown 0, 750 and 1500 ms after this runs, which is 600, 1350
            // and 2100 ms after startStarAnimation.
            handler.postDelayed(() -> showStar(dialog, finalStar), 750L * (star - 1));
        }
    }

    private static void onSpeechDialogClicked(View view) {
    }

    private static void onSpeechCardClicked(View view) {
    }


    /**
     * callbacks is null when there is no parent fragment; in that case this button does nothing
     * and the dialog stays open.
     */
    private void onRateClicked(LessonCallbacks callbacks, View view) {
        if (callbacks != null) {
            ReviewHelper.requestReview(requireActivity());
            dismiss();
        }
    }

    private void onShareClicked(LessonCallbacks callbacks, View view) {
        if (callbacks != null) {
            ReviewHelper.shareApp(requireContext());
            dismiss();
        }
    }

    private void onReplayClicked(LessonCallbacks callbacks, View view) {
        if (callbacks != null) {
            callbacks.replayLesson();
            dismiss();
        }
    }

    private void onNextClicked(LessonCallbacks callbacks, View view) {
        if (callbacks != null) {
            callbacks.nextLesson();
            dismiss();
        }
    }

    private void startStarAnimation(View dialog) {
        rotateAnimation = AnimationUtils.loadAnimation(appContext, R.anim.rotate);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> animateStars(handler, dialog), 600L);
    }

    private void clearStarAnimation(View view, int index) {
        // The id is resolved by name at runtime, and a name with no matching view is skipped by
        // the null check.
        int indexedStarViewId = view.getResources().getIdentifier("star_" + index, "id", appContext.getPackageName());
        final ImageView indexedStarView = view.findViewById(indexedStarViewId);
        if (indexedStarView != null) indexedStarView.setAnimation(null);
    }

    private void showStar(View view, int index) {
        int indexedStarViewId = view.getResources().getIdentifier("star_" + index, "id", appContext.getPackageName());
        clearStarAnimation(view, index - 1);
        final ImageView indexedStarView = view.findViewById(indexedStarViewId);
        indexedStarView.setImageResource(R.drawable.star);
        AudioPlayer.playDing(getContext());
        indexedStarView.startAnimation(rotateAnimation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
        // StarDialogLauncher's arguments keep the count when the dialog is recreated.
        if (getArguments() != null) starCount = getArguments().getInt("stars");
    }


    /**
     * A value set only here is replaced in onAttach whenever arguments exist.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_speech, container, false);
        return dialog;
    }

    @Override
    public void onViewCreated(View dialog, Bundle savedInstanceState) {
        super.onViewCreated(dialog, savedInstanceState);

        // getDialog must be non-null here, or requireNonNull throws.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final ImageView replayLesson = dialog.findViewById(R.id.replay);

        final ImageView nextLesson = dialog.findViewById(R.id.next_button);

        final ImageView rateApp = dialog.findViewById(R.id.rate_button);

        final ImageView shareApp = dialog.findViewById(R.id.replay_button);

        final ImageView dialogBody = dialog.findViewById(R.id.dialog);


        ConstraintLayout speechContent = dialog.findViewById(R.id.speech_dialog);
        speechContent.setOnClickListener(SpeechDialogFragment::onSpeechDialogClicked);

        //Disable Click on card
        dialogBody.setOnClickListener(SpeechDialogFragment::onSpeechCardClicked);

        //Actions
        LessonCallbacks lessonCallbacks = (LessonCallbacks) getParentFragment();
        // A result of 1 shows the rate button and any other value shows the share button, so only
        // one of the two is made visible here.
        int random = RandomHelper.nextRandom(2) + 1;
        if (1 == random) {
            rateApp.setVisibility(View.VISIBLE);
        } else {
            shareApp.setVisibility(View.VISIBLE);
        }

        rateApp.setOnClickListener(v -> onRateClicked(lessonCallbacks, v));
        shareApp.setOnClickListener(v -> onShareClicked(lessonCallbacks, v));
        replayLesson.setOnClickListener(v -> onReplayClicked(lessonCallbacks, v));
        nextLesson.setOnClickListener(v -> onNextClicked(lessonCallbacks, v));

        startStarAnimation(dialog);
    }
}
