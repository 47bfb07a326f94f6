/*
 * Runs the welcome screen. The banner starts hidden, and after 800 ms it is shown and faded in,
 * the balloons float up and then shake, and the Start button pulses. Start leads to the categories
 * screen, and every second tap goes through an interstitial ad first. The other buttons open the
 * review dialog, request a store review or share the app. The no-ad button is dimmed and disabled
 * once ads are removed.
 */
package com.solrivo.learnabc.welcome.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solrivo.learnabc.R;

import app.ads.AdManager;

import placement.AdPlacement;

import billing.AdRemovalChecker;

import app.ui.AnimationHelper;
import app.ui.ReviewHelper;

import audio.AudioPlayer;

import androidx.navigation.Navigation;

public class WelcomeFragment extends Fragment {


    /**
     * Static, so the count survives fragment re-creation; it goes from 0 to 1 to 2 and then back
     * to 0.
     */
    private static int startTapCount = 0;

    private View appBanner;
    private ImageView balloonsImage, startButton, noAdButton;
    private Animation balloonUpAnim, shakeAnim;
    /**
     * Captured once in onCreateView and reused later by the delayed intro and the click handlers.
     */
    private Context context;
    private Activity hostActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        context = getContext();
        hostActivity = getActivity();
        initViews(view);

        return view;
    }

    private void initViews(@NonNull View view) {

        appBanner = view.findViewById(R.id.app_banner);
        balloonsImage = view.findViewById(R.id.balloons);
        startButton = view.findViewById(R.id.start_button);
        noAdButton = view.findViewById(R.id.no_ad_button);
        ImageView rateButton = view.findViewById(R.id.rate_button);
        // The share handler is attached to the view with id replay_button.
        ImageView shareButton = view.findViewById(R.id.replay_button);

        // Stays hidden until startIntro makes it visible and fades it in.
        appBanner.setVisibility(View.GONE);

        startButton.setEnabled(true);

        startButton.setOnClickListener(this::onStartClicked);
        noAdButton.setOnClickListener(this::onNoAdClicked);
        rateButton.setOnClickListener(this::onRateClicked);
        shareButton.setOnClickListener(this::onShareClicked);

        // Runs on the main looper after 800 ms, so the fields bound above must already be set.
        new Handler(Looper.getMainLooper()).postDelayed(this::startIntro, 800);

    }


    private void onStartClicked(View view) {

        // Disabled at once to block repeat taps; only the failure path in navigateToCategories
        // enables it again.
        startButton.setEnabled(false);

        startTapCount++;

        // Example: the first tap navigates directly; the second tap shows the ad, which navigates
        // from its callback, and resets the count to 0.
        if (startTapCount == 2) {

            AdManager.showInterstitial(AdPlacement.WELCOME, hostActivity, this::navigateToCategories);
            startTapCount = 0;

        } else {
            navigateToCategories();
        }
    }


    private void onNoAdClicked(View view) {
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException.
        ReviewHelper.showDialog((AppCompatActivity) requireActivity());
    }

    private void onRateClicked(View view) {
        ReviewHelper.requestReview(requireActivity());
    }

    private void onShareClicked(View view) {
        ReviewHelper.shareApp(context);
    }


    private void startIntro() {

        prepareScreen();

        AnimationHelper.fadeIn(appBanner);

        balloonUpAnim = AnimationUtils.loadAnimation(context, R.anim.balloon_up_anim);
        shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_balloons);

        // The listener must be set after both animations load and before the up animation starts,
        // or the shake would not follow it.
        setupBalloonAnimation();

        balloonsImage.startAnimation(balloonUpAnim);
        AnimationHelper.throb(startButton);

    }

    private void navigateToCategories() {
        try {

            AudioPlayer.playRandomButton(getContext());

            Navigation.findNavController(hostActivity, R.id.mainNavHostFragment)
                    .navigate(R.id.action_welcomeFragment_to_categoriesFragment);
        } catch (Exception e) {
            // Sound or navigation errors are printed and the Start button can be tapped again.
            e.printStackTrace();
            startButton.setEnabled(true);
        }
    }

    private void setupBalloonAnimation() {
        balloonUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the shake on the same image as soon as the upward float ends.
                balloonsImage.startAnimation(shakeAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    private void prepareScreen() {

        appBanner.setVisibility(View.VISIBLE);

        // Grey out the no-ad button when ads are already removed
        if (AdRemovalChecker.isAdFree(context, hostActivity)) {
            // Disabling the button, removing its clickability and focus, and setting alpha to 0.4
            // together make it inert and visibly greyed.
            noAdButton.setEnabled(false);
            noAdButton.setClickable(false);
            noAdButton.setFocusable(false);
            noAdButton.setAlpha(0.4f);
        }

    }

}
