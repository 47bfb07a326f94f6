package com.solrivo.learnabc.matching.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdManager;
import app.ui.AnimationHelper;
import app.ui.NetworkHelper;
import app.ui.RandomHelper;
import audio.AudioPlayer;
import ui.dialog.SpeechDialogFragment;
import lesson.LessonCallbacks;
import placement.AdPlacement;
import billing.AdRemovalChecker;

import com.solrivo.learnabc.R;
import com.solrivo.learnabc.matching.ui.FingerLine;
import com.solrivo.learnabc.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Three top and three bottom balloons carry the same three letters, shuffled per side. A drag from
 * a top balloon onto a bottom one is a match when their tags are equal.
 */
public class MatchingFragment extends Fragment implements LessonCallbacks {
    // this fragment's parent activity
    private AppCompatActivity hostActivity;
    // this fragment's context
    private Context appContext;
    // root view
    private View rootView;
    // top side 3 balloons
    private RelativeLayout topSide;
    // bottom side 3 balloons
    private RelativeLayout bottomSide;

    private FingerLine fingerLine;
    private LinearLayout gapLayout;
    private String currentTag;
    private String selectedTag;
    private View activeBalloon;
    private boolean dragging = false;
    private int correctCount;
    private int wrongCount = 0;
    private int attemptCount;
    private boolean matchFound = false;
    private int streak = 0;
    // letter drawable names for the top balloons
    private ArrayList<String> topLetters;
    // letter drawable names for the bottom balloons
    private ArrayList<String> bottomLetters;
    // stars earned, shown in the result dialog
    private int stars = 0;
    // shake animation played on a wrong match
    private Animation shakeAnimation;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void loadLetters() {
        List<Integer> selectedLetters = pickRandomLetters();

        topLetters = new ArrayList<>();
        bottomLetters = new ArrayList<>();

        for (int id : selectedLetters) {
            // Both sides use the same name, so each top letter has exactly one bottom partner.
            // Example: id 5 gives "sim_letter_05".
            String topName = String.format(Locale.ENGLISH, "sim_letter_%02d", id);
            String bottomName = String.format(Locale.ENGLISH, "sim_letter_%02d", id);
            topLetters.add(topName);
            bottomLetters.add(bottomName);
        }
    }

    /**
     * Height of the first cutout rect, or 0 below API 28 or with no cutout. The decor view must be
     * attached, since getRootWindowInsets returns null otherwise.
     */
    public static int getCutoutHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                return cutout.getBoundingRects().get(0).height();
            }
        }
        return 0;
    }

    private List<Integer> pickRandomLetters() {
        HashSet<Integer> pickedNumbers = new HashSet<>();

        // The set drops repeats, so this loops until three distinct letters are picked. Set order
        // is not random, but assignBalloons shuffles it.
        while (pickedNumbers.size() < 3) {
            pickedNumbers.add(RandomHelper.nextRandom(28) + 1);
        }

        return new ArrayList<>(pickedNumbers);
    }


    private void playWrongAnimation(View balloon) {
        // call play wrong and vibrate
        AudioPlayer.playWrongAndVibrate(appContext);

        // The drag line is hidden and the view redrawn, which erases it. After 500 ms the shakeme
        // animation gives way to a random balloon shake.
        matchFound = false;

        // set start pending to false
        fingerLine.setStartPending(false);
        // set redraw enbaled true
        fingerLine.setRedrawEnabled(true);

        // start animation
        balloon.setAnimation(shakeAnimation);
        balloon.startAnimation(shakeAnimation);

        AudioPlayer.vibrate(appContext);

        handler.postDelayed(() ->

                        // call shake balloon
                        shakeBalloon(balloon),

                // delay milliseconds
                500);


    }

    private void drawConnectingLine(BalloonFragment topBalloon, BalloonFragment bottomBalloon) {

        fingerLine.connectViews(
                topBalloon.getMatchedLetterView(),
                bottomBalloon.getMatchedLetterView(),
                rootView.findViewById(R.id.mainll),
                hostActivity
                );
    }

    private void shakeBalloon(View balloon) {

        // starting shake animation
        startShakeAnimation(appContext, balloon);

    }

    // showing result and score i.e stars
    private void showFinalResult() {

        // showing result dialog
        showResultDialog(stars); // stars for performance
    }

    /**
     * Order matters: assignBalloons needs topLetters from loadLetters, plus appContext and
     * hostActivity for the shake and resource lookups.
     */
    private void initViews() {

        // initializing
        topSide = rootView.findViewById(R.id.top_side);
        bottomSide = rootView.findViewById(R.id.bottom_side);
        fingerLine = rootView.findViewById(R.id.linearea);
        fingerLine.setParentFragment(this);
        gapLayout = rootView.findViewById(R.id.llgap);

        // loading letters
        loadLetters();

        appContext = getContext();

        // getting parent activity
        hostActivity = (AppCompatActivity) getActivity();

        // assign balloons to each box
        assignBalloons();

        // shake animation
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shakeme);

    }

    /**
     * Returns before attemptCount is raised, so touching an already matched balloon is not counted
     * as an attempt.
     */
    private Boolean checkMatch() {
        // XX marks a bottom balloon that is already matched
        if (currentTag.equals("XX")) return false;

        // YY marks a top balloon that is already matched
        if (selectedTag.equals("YY")) return false;

        // increment attempt count
        attemptCount++;

        if (selectedTag.equals(currentTag)) {
            streak++;

            // streak is not reset on a wrong answer, so it counts correct matches. The third one,
            // with three pairs per board, ends the round.
            if (streak >= 3) {

                // show info dialog
                ((MainActivity) getActivity()).showInfoDialog();

                handler.postDelayed(() ->

                                // showing final results
                                showFinalResult(),

                        // delay in milliseconds
                        1000);
                // Reset before the delayed dialog, so the next board starts counting from zero.
                streak = 0;
            }

            recordAnswer(true);
            return true;
        } else {
            recordAnswer(false);
            return false;
        }
    }

    public void recordAnswer(boolean correct) {

        // correct true or false
        if (correct) correctCount++;
        else wrongCount++;
        if (attemptCount > 0) {
            // Integer division over totals since the fragment was created. Example: 3 correct in 4
            // attempts gives 9 / 4 = 2 stars.
            stars = (correctCount * 3) / attemptCount;
        }

    }

    public void startShakeAnimation(Context context, View v) {


        // Picks one of the shake_balloons_N animations, N = nextRandom(4) + 1; each such resource
        // must exist.
        int x = RandomHelper.nextRandom(4) + 1;
        Animation shakeAnim = AnimationUtils.loadAnimation(context, getResources().getIdentifier(
                "shake_balloons_" + x,
                "anim",
                hostActivity.getPackageName()
                )
        );
        v.startAnimation(shakeAnim);

    }

    /**
     * New letters for a new round. resetBoard keeps the same letters and only reshuffles them.
     */
    private void resetRound() {

        // clear line
        fingerLine.clearLines();

        // loading letters
        loadLetters();

        // assigning letters
        assignBalloons();

    }

    private void resetBoard() {

        // clearing line
        fingerLine.clearLines();

        // assigning new balloons
        assignBalloons();

    }

    private void setBalloonBounds(View balloon, Rect bounds) {

        // Overwrites all four sides, so the values the caller passed in are never used.
        // Translation is added so the hit area follows a balloon mid-animation.
        bounds.left = (int) (balloon.getLeft() + getResources().getDimension(R.dimen._55sdp) + balloon.getTranslationX());
        bounds.top = (int) (balloon.getTop() + getResources().getDimension(R.dimen._42sdp) + balloon.getTranslationY());
        bounds.right = (int) (bounds.left + getResources().getDimension(R.dimen._60sdp));
        bounds.bottom = (int) (bounds.top + getResources().getDimension(R.dimen._76sdp));
    }

    private void assignBalloons() {
        View[] topBalloons = new View[3];
        topBalloons[0] = rootView.findViewById(R.id.a1);
        topBalloons[1] = rootView.findViewById(R.id.a2);
        topBalloons[2] = rootView.findViewById(R.id.a3);

        View[] bottomBalloons = {
                rootView.findViewById(R.id.b1),
                rootView.findViewById(R.id.b2),
                rootView.findViewById(R.id.b3)
        };

        // New tags here replace "XX" and "YY", which makes matched balloons usable again.
        Collections.shuffle(topLetters);
        Collections.shuffle(bottomLetters);

        for (int i = 0; i < 3; i++) {

            View topBalloon = topBalloons[i];
            View bottomBalloon = bottomBalloons[i];

            startShakeAnimation(appContext, topBalloon);
            startShakeAnimation(appContext, bottomBalloon);

            BalloonFragment topFragment = (BalloonFragment) getChildFragmentManager().findFragmentById(topBalloon.getId());
            // The tag is the suffix from the last underscore, e.g. "sim_letter_05" gives "_05".
            // The same value on both sides is what checkMatch compares.
            topBalloon.setTag(topLetters.get(i).substring(topLetters.get(i).lastIndexOf("_")));
            bottomBalloon.setTag(bottomLetters.get(i).substring(bottomLetters.get(i).lastIndexOf("_")));

            if (topFragment != null) {
                topFragment.setRandomBalloon();
                topFragment.setLetterImage(
                        getResources().getIdentifier(
                                topLetters.get(i),
                                "drawable",
                                hostActivity.getPackageName()
                        )
                );
                topFragment.setMatchedLetterImage(
                        getResources().getIdentifier(
                                "matched_letter" + topBalloon.getTag(),
                                "drawable",
                                hostActivity.getPackageName()
                        )
                );
            }

            BalloonFragment bottomFragment = (BalloonFragment) getChildFragmentManager().findFragmentById(bottomBalloon.getId());
            if (bottomFragment != null) {
                bottomFragment.setRandomBalloon();
                bottomFragment.setLetterImage(
                        getResources().getIdentifier(
                                bottomLetters.get(i),
                                "drawable",
                                hostActivity.getPackageName()
                        )
                );
                bottomFragment.setMatchedLetterImage(
                        getResources().getIdentifier(
                                "matched_letter" + bottomBalloon.getTag(),
                                "drawable",
                                hostActivity.getPackageName()
                        )
                );
            }
        }

    }

    // show final result dailog
    private void showResultDialog(int rating) {

        SpeechDialogFragment resultDialog = new SpeechDialogFragment();
        FragmentTransaction ft =getChildFragmentManager().beginTransaction();
        resultDialog.setStarCount(rating);
        resultDialog.setCancelable(false);
        resultDialog.show(ft, "dialog");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflating layout
        rootView = inflater.inflate(R.layout.fragment_matching, container, false);

        // initializing views
        handler.postDelayed(() -> initViews(), 1500);
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending posts would run on a detached fragment.
        handler.removeCallbacksAndMessages(null);
    }

    public void onDragEnd(float x, float y) {
        AnimationHelper.resetScale(activeBalloon);

        // if dragging false return
        if (!dragging) return;

        // match found
        matchFound = false;

        // height above the bottom side, used to convert y into its coordinates
        final float topOffset = (gapLayout.getHeight() + topSide.getHeight());

        // to get correct match
        BalloonFragment topBalloon = null;
        BalloonFragment bottomBalloon = null;

        // checking the bottom side balloons
        for (int i = 0, count = bottomSide.getChildCount(); i < count; ++i) {

            // getting view to check
            final View v = bottomSide.getChildAt(i);
            final Rect r = new Rect(0, 0, (int) x + 5, (int) y + 5);

            // setting balloon bounds
            setBalloonBounds(v, r);

            // matching letter
            if (r.contains((int) x, (int) (y - topOffset))) {

                // current tag
                currentTag = v.getTag().toString();

                // if correct match
                if (checkMatch()) {

                    // giving animation to matched balloon
                    topBalloon = (BalloonFragment) getChildFragmentManager().findFragmentById(activeBalloon.getId());
                    if (topBalloon != null) {
                        topBalloon.playPopAnimation();
                    }

                    // giving animation to first letter
                    bottomBalloon = (BalloonFragment) getChildFragmentManager().findFragmentById(v.getId());
                    if (bottomBalloon != null) {
                        bottomBalloon.playPopAnimation();
                    }

                    // XX marks the bottom balloon as matched
                    v.setTag("XX");

                    // YY marks the top balloon as matched
                    activeBalloon.setTag("YY");

                    // stop shaking
                    v.clearAnimation();
                    activeBalloon.clearAnimation();

                    AudioPlayer.playPraise(getContext());
                    matchFound = true;
                    break;
                } else {
                    // shake me animation
                    playWrongAnimation(v);
                }
            }
        }

        // setting start pending from fingerline
        fingerLine.setStartPending(matchFound);

        // if correct match
        if (topBalloon != null && bottomBalloon != null) {
            final BalloonFragment finalTopBalloon = topBalloon;
            final BalloonFragment finalBottomBalloon = bottomBalloon;

            // drawing the connecting line after a delay
            handler.postDelayed(() -> drawConnectingLine(finalTopBalloon, finalBottomBalloon), 1200);
        }

        // if correct match making redraw enbaled false
        fingerLine.setRedrawEnabled(!matchFound);
        dragging = false;

    }

    @Override
    public void replayLesson() {
        // Offline and without premium, only a toast is shown; otherwise the interstitial runs
        // and then resetBoard.
        if (!NetworkHelper.isNetworkAvailable(appContext) && !AdRemovalChecker.isAdFree(appContext, hostActivity)) {
            NetworkHelper.showToast(hostActivity);
            return;
        }
        // show ad and then reset board
        AdManager.showInterstitial(
                AdPlacement.MATCH,
                getActivity(),
                this::resetBoard
        );
    }

    public void onDragStart(float x, float y) {
        Log.e("FingerLine","drawLineStarted");
        matchFound = false;
        // Touch coordinates are tested directly, with no offset, so the top side is taken to start
        // at the view's origin.
        for (int i = 0, count = topSide.getChildCount(); i < count; ++i) {
            final View v = topSide.getChildAt(i);
            final Rect r = new Rect((int) x, (int) y, (int) x + 5, (int) y + 5);
            // setting balloon bounds
            setBalloonBounds(v, r);
            if (r.contains((int) x, (int) y)) {
                selectedTag = v.getTag().toString();

                // if balooon from top string match YY
                if (selectedTag.equals("YY")) {
                    fingerLine.setStartPending(false);
                    matchFound = false;
                    return;
                }
                // setting fingerline pending to true
                fingerLine.setStartPending(true);
                matchFound = true;
                // dragging set to true
                dragging = true;
                // activeballoon
                activeBalloon = v;
                // matched tag
                final String name = (String) v.getTag();
                // scaling up
                AnimationHelper.scaleUp(activeBalloon);
                // calling audio of index from alphabet
                AudioPlayer.playLetter(appContext, Integer.parseInt(name.substring(1)));
            }
        }
        // setting line pending to match found
        fingerLine.setStartPending(matchFound);
    }

    @Override
    public void nextLesson() {
        // Same gate as replayLesson, but the interstitial is followed by resetRound.
        if (!NetworkHelper.isNetworkAvailable(appContext) && !AdRemovalChecker.isAdFree(appContext, hostActivity)) {
            NetworkHelper.showToast(hostActivity);
            return;
        }
        // show ad and then reset round
        AdManager.showInterstitial(
                AdPlacement.MATCH,
                getActivity(),
                this::resetRound
        );
    }

}
