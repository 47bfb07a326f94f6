/*
 * Runs one listening round for a letter. The letter's picture is shown above a horizontal row of
 * word buttons. The words fade in one by one while their sounds play, and the child picks the word
 * matching the letter's entry in listening_words. The shared isBusy flag blocks taps while
 * animations, sounds or delays run. All timed steps go through a main-thread Handler, which
 * onDestroyView clears. A correct choice praises, saves progress scored by attempts, and moves on
 * to the next letter, with an interstitial on every third advance.
 */
package com.solrivo.learnabc.choice.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import placement.AdPlacement;
import app.ads.AdManager;
import app.ui.AnimationHelper;
import app.ui.ImageLoader;
import app.ui.NetworkHelper;
import audio.AudioPlayer;
import com.developers.coolprogressviews.ColorfulProgress;
import com.solrivo.learnabc.R;
import com.solrivo.learnabc.room.AppDatabase;
import com.solrivo.learnabc.room.Letter;

import billing.AdRemovalChecker;
import data.LessonType;

import java.util.List;

import wordchoice.ChoiceAdapter;
import decorations.SpacingDecoration;

import wordsource.WordLoader;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChooseWordFragment extends Fragment {

    private RecyclerView recycler;
    private Activity activity;
    private List<String> words;
    private Letter letter;
    /**
     * Starts at 1 and rises by one for each wrong pick, which lowers the score returned by
     * getDifficulty.
     */
    private int attempts = 1;
    private Context context;
    private ImageView mainImage;
    private Handler handler;
    private boolean isBusy = false;
    /**
     * Static, shared by every instance, so the count of advances carries over from one letter
     * screen to the next.
     */
    private static int adCounter = 0;

    private void initViews(View rootView) {
        mainImage = rootView.findViewById(R.id.main_image);
        recycler = rootView.findViewById(R.id.recycler);

        ColorfulProgress progress = rootView.findViewById(R.id.progress);
        ImageLoader.loadIcon(context, letter.getLetterId(), mainImage, progress);

        // The target word is entry letterId - 1 of listening_words, so letter id 1 uses the first
        // entry, and WordLoader builds the list of choices from it.
        words = WordLoader.loadWords(context, getResources().getStringArray(R.array.listening_words)[letter.getLetterId() - 1]);

        mainImage.setOnClickListener(this::onMainImageClick);
        setupRecycler();
    }

    private void setupRecycler() {
        if (isBusy) return;
        isBusy = true;

        // Waits for the first layout so the recycler's children exist, and removes itself so the
        // reveal runs only once.
        recycler.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recycler.getViewTreeObserver().removeOnPreDrawListener(this);
                isBusy = true;

                // Fade the words in one after another and say each as it appears
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    View child = recycler.getChildAt(i);
                    child.setAlpha(0f);

                    // Child i starts fading in at i × 1500 ms and takes 1500 ms. Its word is
                    // spoken at the same moment, so the third word starts at 3000 ms.
                    child.animate()
                            .alpha(1f)
                            .setDuration(1500)
                            .setStartDelay(i * 1500L)
                            .start();

                    final String word = words.get(i);
                    final int index = i;

                    handler.postDelayed(() -> {
                        playWordSound(word);

                        // Input unlocks 2 s after the third word's sound, which is 5000 ms after
                        // the reveal starts.
                        if (index == 2) {
                            handler.postDelayed(() -> {
                                isBusy = false;
                            }, 2000);
                        }
                    }, i * 1500L);
                }
                return true;
            }
        });

        ChoiceAdapter adapter = new ChoiceAdapter(context, words, this::onChoiceClicked);
        recycler.setAdapter(adapter);

        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layout);

        recycler.addItemDecoration(new SpacingDecoration(25));
    }

    private void onMainImageClick(View view) {
        playSound();
    }

    private void resetButton(Button btn) {
        btn.setBackgroundResource(R.drawable.word_bg);
        isBusy = false;
    }

    private void onChoiceClicked(String text, Integer position, Button button) {
        // Taps during the reveal, a shake or the red-flash delay are ignored.
        if (isBusy) return;
        isBusy = true;

        // A correct pick leaves isBusy set, so no further choices are accepted before the screen
        // moves on.
        if (text.equals(getResources().getStringArray(R.array.listening_words)[letter.getLetterId() - 1])) {
            button.setBackgroundResource(R.drawable.stroke);
            AppDatabase.updateLetterProgress(context, letter.getLetterId(), getDifficulty(), LessonType.CHOOSE);

            AnimationHelper.shakeUp(getContext(), mainImage, null);
            finishRound();

        } else {
            attempts++;
            AudioPlayer.playWrongAnswer(context);
            button.setBackgroundResource(R.drawable.button_red);
            // The red highlight lasts 1250 ms, then resetButton restores the normal background and
            // unlocks input.
            handler.postDelayed(() -> resetButton(button), 1250);
        }
    }

    private void loadArguments(Bundle arguments, View rootView) {
        activity = getActivity();
        context = getContext();
        // The fields are set before initViews because it reads context and letter right away.
        letter = (Letter) arguments.getSerializable("letter");
        initViews(rootView);
    }

    private void enableImage() {
        mainImage.setFocusable(true);
        mainImage.setClickable(true);
        isBusy = false;
    }

    private void onShakeFinished() {
        // Plays the sound tied to the current letter id, then re-enables the image after 1250 ms.
        AudioPlayer.playAnimalSound(getContext(), letter.getLetterId());

        handler.postDelayed(
                this::enableImage,
                1250
        );
    }

    private void saveProgress() {
        if (letter.getLetterId() != 28) {
            // Runs before advanceToNext, which moves the letter on. Nothing happens for letter id 28.
            AppDatabase.updateLetterProgress(getContext(), letter.getLetterId(), getDifficulty(), LessonType.CHOOSE);
            advanceToNext();
        }
    }

    private void playSound() {
        mainImage.setClickable(false);
        mainImage.setFocusable(false);
        isBusy = true;

        // The image stays disabled until 1.25 s after the animal sound starts (see onShakeFinished).
        AnimationHelper.shakeUp(getContext(), mainImage, this::onShakeFinished);
    }

    private void goToNextLetter() {
        try {
            Bundle bundle = new Bundle();
            // Changes the id on the same Letter object before passing it on, so the next screen
            // receives letter id + 1 through the same action.
            letter.setLetterId(letter.getLetterId() + 1);
            bundle.putSerializable("letter", letter);
            Navigation.findNavController(activity, R.id.mainNavHostFragment)
                    .navigate(R.id.action_next_choose_letter, bundle);
        } catch (Exception ignored) {

        }
    }

    private void playWordSound(String word) {
        if (activity == null) return;
        String[] words = activity.getResources().getStringArray(R.array.listening_words);
        // Plays the sound whose id is the word's position plus one, matching the letter-id
        // numbering used in initViews. A word not in the array plays nothing.
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals(word)) {
                AudioPlayer.playAnimalSound(getContext(), i + 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_word, container, false);
        Bundle bundle = getArguments();
        handler = new Handler(Looper.getMainLooper());

        // Without arguments the layout is returned empty and nothing is scheduled.
        if (bundle == null) return view;

        handler.postDelayed(() -> loadArguments(bundle, view), 1500);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending posts would run on a detached fragment.
        handler.removeCallbacksAndMessages(null);
    }

    public int getDifficulty() {
        // Worked example: correct on the first try gives 3, after one wrong pick gives 2, and
        // after two or more wrong picks gives 1.
        if (attempts == 1) {
            return 3;
        } else if (attempts == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    public void finishRound() {
        AudioPlayer.playPraise(context);

        // The praise plays first, and saving and advancing start 2.5 s later.
        handler.postDelayed(this::saveProgress, 2500);
    }

    public void advanceToNext() {
        // When offline and not ad-free, the toast is shown and the screen stays put with isBusy
        // still set.
        if (!NetworkHelper.isNetworkAvailable(context) && !AdRemovalChecker.isAdFree(context, activity)) {
            NetworkHelper.showToast(activity);
            return;
        }
        // The counter goes 1, 2, 3; at 3 it resets and the next letter opens only from the ad's
        // callback.
        if (++adCounter == 3) {
            adCounter = 0;
            AdManager.showInterstitial(AdPlacement.CHOOSE, activity, this::goToNextLetter);
        } else {
            goToNextLetter();
        }

    }
}
