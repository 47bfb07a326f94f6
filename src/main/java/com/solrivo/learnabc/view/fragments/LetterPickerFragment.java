/*
 * Shows a grid of letters for one lesson type and opens that lesson's screen when a letter is
 * tapped. The type arrives as a serializable argument, and the letters load from the Room database
 * after a delay. Each tap goes through a shared counter that sends every third tap through an
 * interstitial ad before navigating. Paint and learn letters open even when locked; letters of
 * other types do not.
 */
package com.solrivo.learnabc.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solrivo.learnabc.R;
import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;

import app.ads.AdManager;

import placement.AdPlacement;

import data.LessonType;

import audio.AudioPlayer;

import adapters.LetterGridAdapter;

import java.util.List;

import androidx.navigation.Navigation;

public class LetterPickerFragment extends Fragment {


    /**
     * Static, so the count carries over between fragment instances and picker types; it runs 0 to
     * 2 and is reset on the third tap.
     */
    private static int tapCount = 0;

    private GridView lettersGrid;
    private Activity hostActivity;
    private boolean navigating = false;

    private LessonType pickerType;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_letter_picker, container, false);
        hostActivity = getActivity();
        lettersGrid = view.findViewById(R.id.letters_grid);
        lettersGrid.setEnabled(false);

        Bundle bundle = getArguments();
        // Without arguments no type is read and no load is scheduled, so the grid stays empty.
        if (bundle == null) return view;

        pickerType = (LessonType) bundle.getSerializable("type");

        // Load the letters after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(this::loadLetters, 1500);

        return view;
    }

    private void loadLetters() {

        // Progress display is on for every type except PAINT and LEARN, the same types that ignore
        // the lock in navigateToLetter.
        boolean usesProgress = pickerType != LessonType.PAINT && pickerType != LessonType.LEARN;

        List<Letter> letters = AppDatabase.getInstance(getContext())
                .letterDao().getLettersByType(pickerType);

        // The click callback captures this same list, so the tapped position indexes the letters
        // the adapter shows.
        LetterGridAdapter adapter = new LetterGridAdapter(getContext(), letters,
                (position) -> onLetterPicked(letters, position),
                usesProgress);

        lettersGrid.setAdapter(adapter);
    }

    private void onLetterPicked(List<Letter> letters, int position) {
        countTapAndMaybeShowAd(position, letters.get(position));
    }

    private void openLetterAfterAd(Letter letter, int position) {
        navigateToLetter(letter, position);

    }


    /**
     * Returns early while a navigation is in progress, or when a locked letter is not of type
     * PAINT or LEARN. A locked PAINT or LEARN letter instead has its progress written as 3 for its
     * type, and then opens like any other letter.
     */
    private synchronized void navigateToLetter(Letter letter, int position) {

        if (navigating) return;
        if (letter.isLocked() && letter.getLetterType() != LessonType.PAINT && letter.getLetterType() != LessonType.LEARN)
            return;
        if ((letter.getLetterType() == LessonType.PAINT || letter.getLetterType() == LessonType.LEARN) && letter.isLocked()) {
            AppDatabase.updateLetterProgress(getContext(), letter.getLetterId(), 3, letter.getLetterType());
        }

        navigating = true;

        // Letter sounds are numbered from 1, so grid position 0 plays sound 1.
        AudioPlayer.playLetter(getContext(), position + 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("letter", letter);

        int navigateId = -1;

        // The destination follows the picker's type, not the letter's own type.
        switch (pickerType) {
            case PAINT:
                navigateId = R.id.action_lettersFragment_to_paint;
                break;
            case TRACING:
                navigateId = R.id.action_lettersFragment_to_trace;
                break;
            case PRONOUNCE:
                navigateId = R.id.action_lettersFragment_to_pronounce;
                break;
            case CHOOSE:
                navigateId = R.id.action_lettersFragment_to_choose;
                break;
            case LEARN:
                navigateId = R.id.action_lettersFragment_to_learn;
                break;

        }

       Navigation.findNavController(hostActivity, R.id.mainNavHostFragment).navigate(navigateId, bundle);

        navigating = false;
    }

    private void countTapAndMaybeShowAd(int position, Letter letter) {
        // The tap is counted before any lock check, so taps on locked letters also move the count
        // toward the ad. Example: taps one and two navigate directly; tap three resets the count
        // to 0 and shows the ad.
        tapCount++;

        // Show interstitial after every 3rd tap
        if (tapCount == 3) {
            tapCount = 0; // reset counter
            // Show ad, then navigate from its callback
            AdManager.showInterstitial(AdPlacement.LEARN, hostActivity,
                    () -> openLetterAfterAd(letter, position));
        } else {
            navigateToLetter(letter, position);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
