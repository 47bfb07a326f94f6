/*
 * One balloon tile in the matching game: it shows a random balloon image with a letter, and on a
 * match plays a tinted pop sprite animation and then shows the matched-letter image.
 * setRandomBalloon stores the chosen balloon index as the balloon image's tag, and
 * playPopAnimation reads that tag to pick its tint from balloonColors, so setRandomBalloon must
 * run first. The image views are set in onCreateView, so every public method needs the view
 * created.
 */
package com.solrivo.learnabc.matching.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.solrivo.learnabc.R;

import app.ui.RandomHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BalloonFragment extends Fragment {

    // 7 balloon colors in hexadecimal uesed to color the balloon
    private final String[] balloonColors = {
            "#B3202F",
            "#BC2598",
            "#9125BC",
            "#3725BC",
            "#2561BC",
            "#BC7825",
            "#8CBC25"
    };
    // root view
    private View rootView;
    // member image views, which are set during initialization
    private ImageView balloonImage;
    /**
     * Hidden by setRandomBalloon and shown once the balloon pops.
     */
    private ImageView matchedLetterImage;
    private ImageView letterImage;

    // set view of after matching
    private void showMatchedView() {
        // Looks up the same matched_letter view by id rather than using the field.
        getMatchedLetterView().setVisibility(View.VISIBLE);
    }

    // sprite animation system, creates popping animation
    private void playFrames(List<Integer> frameIds) {
        // animation drawable for balloon
        AnimationDrawable animationDrawable = new AnimationDrawable();

        //sequencing the frames
        for (int resId : frameIds) {
            Drawable frame = ResourcesCompat.getDrawable(getResources(), resId, getContext().getTheme());
            // A null drawable is skipped, so it adds no frame.
            if (frame == null) continue;
            // Each frame lasts 20 ms; the 49 frames from playPopAnimation take 980 ms, matching
            // the hide delay there.
            animationDrawable.addFrame(frame, 20);
        }

        // setting the drawable
        balloonImage.setImageDrawable(animationDrawable);
        // One-shot, so the animation stops on its last frame instead of looping.
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_balloon, container, false);

        // initializing the image views
        balloonImage = rootView.findViewById(R.id.image_bg);
        matchedLetterImage = rootView.findViewById(R.id.matched_letter);
        letterImage = rootView.findViewById(R.id.letter);
        return rootView;
    }

    // sets a random balloon image
    public void setRandomBalloon() {
        matchedLetterImage.setVisibility(View.INVISIBLE);
        letterImage.setVisibility(View.VISIBLE);
        balloonImage.setVisibility(View.VISIBLE);

        // pick random balloon
        int index = RandomHelper.nextRandom(7);
        // The image is found by name at runtime; index 3 gives img_3.
        int resId = getResources().getIdentifier("img_" + index, "drawable", requireActivity().getPackageName());
        // Removes the tint left by an earlier pop so the new balloon shows its own colors.
        balloonImage.clearColorFilter();
        balloonImage.setImageResource(resId);
        balloonImage.setTag(index);
    }

    public void playPopAnimation() {
        List<Integer> frameResIds = new ArrayList<>();
        // Runs 0 to 48 inclusive, 49 frames; %05d gives names balloons_00000 to balloons_00048.
        for (int i = 0; i <= 48; i++) {
            String resName = String.format(Locale.ENGLISH, "balloons_%05d", i);
            int resId = getResources().getIdentifier(resName, "drawable", requireActivity().getPackageName());
            frameResIds.add(resId);
        }

        // The tag must be the index set by setRandomBalloon, within the seven colors.
        int colorIndex = (Integer) balloonImage.getTag();
        int color = Color.parseColor(balloonColors[colorIndex]);
        balloonImage.setColorFilter(color);
        playFrames(frameResIds);
        letterImage.setVisibility(View.INVISIBLE);
        // Hidden once the pop frames, about 980 ms, have played.
        rootView.postDelayed(() -> balloonImage.setVisibility(View.INVISIBLE), 980);

        // Posted, so the matched letter appears on a later main-thread pass while the frames are
        // still playing.
        rootView.post(() -> showMatchedView());
    }

    public View getMatchedLetterView() {
        return rootView.findViewById(R.id.matched_letter);
    }

    public void setLetterImage(int resId) {
        letterImage.setImageResource(resId);
    }

    public void setMatchedLetterImage(int resId) {
        matchedLetterImage.setImageResource(resId);
    }

}
