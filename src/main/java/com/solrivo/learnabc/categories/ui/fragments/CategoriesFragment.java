/*
 * Shows the app's lesson categories in an endlessly scrolling carousel and routes a tapped
 * category to its lesson screen. onCreateView captures the context and activity, then fills the
 * carousel 1.5 s later via initViews, loadCategories and setupPicker. A tap passes through
 * onCategorySelected, which sets clickLocked to ignore repeat taps. handleCategoryClick then
 * checks connectivity and may show an interstitial first. navigateToCategory picks the destination
 * from the category number. The microphone permission result comes back through
 * onRequestPermissionsResult.
 */
package com.solrivo.learnabc.categories.ui.fragments;

import placement.AdPlacement;
import data.Category;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.ads.AdManager;
import app.ui.NetworkHelper;
import audio.AudioPlayer;
import com.solrivo.learnabc.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import billing.AdRemovalChecker;
import data.LessonType;
import lessons.LessonTypes;

import java.util.ArrayList;
import java.util.Locale;

import categorylist.CategoryAdapter;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoriesFragment extends Fragment {

    /**
     * Static, so the count survives across fragment instances and every second navigation attempt
     * from any instance shows an ad.
     */
    private static int adCounter = 0;
    private ArrayList<Category> categories;
    private DiscreteScrollView picker;
    private Activity activity;
    private Context appContext;
    /**
     * Set on a tap and cleared once navigation finishes or the offline check fails, so taps made
     * in between are ignored.
     */
    private boolean clickLocked = false;
    /**
     * Records the last tapped carousel position so setupPicker can scroll back to it when the view
     * is rebuilt.
     */
    private int selectedPosition = 0;

    private void setupPicker() {

        CategoryAdapter adapter = new CategoryAdapter(
                getContext(),
                categories,
                this::onCategorySelected
        );

        // The centred item is drawn at full size and items further from the centre shrink toward
        // 80 percent, scaled about their centre.
        picker.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMaxScale(1.0f)
                        .setMinScale(0.80f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.CENTER)
                        .build()
        );

        // The wrapper makes the list loop, so scrolling past the seventh category shows the first
        // again.
        picker.setAdapter(InfiniteScrollAdapter.wrap(adapter));

        picker.scrollToPosition(selectedPosition);
    }


    private void loadCategories() {
        categories.clear();

        // Builds the drawable names cat_01 to cat_07; for example, i = 3 gives "cat_03", and that
        // category gets number 3.
        for (int i = 1; i <= 7; i++) {
            try {
                String resourceName = String.format(
                        Locale.ENGLISH,
                        "cat_%02d",
                        i
                );

                int drawableId = requireActivity().getResources()
                        .getIdentifier(
                                resourceName,
                                "drawable",
                                activity.getPackageName()
                        );

                categories.add(new Category(drawableId, i));

            } catch (Exception exception) {
                break;
            }
        }
    }

    /**
     * Only the first tap is handled until clickLocked is released again.
     */
    private void onCategorySelected(Category category, Integer pos) {
        if (clickLocked) return;

        selectedPosition = pos;
        clickLocked = true;

        // launch ads or navigation
        handleCategoryClick(category);
    }

    private void openCategoryAfterAd(Category category) {
        navigateToCategory(category);
    }

    private void initViews(View rootView) {
        picker = rootView.findViewById(R.id.picker);

        loadCategories();

        setupPicker();
    }


    private void handleCategoryClick(final Category category) {
        // Offline users who have not paid for ad removal get a toast and the lock is released, so
        // they can tap again once they are back online.
        if (!NetworkHelper.isNetworkAvailable(appContext) && !AdRemovalChecker.isAdFree(appContext, activity)) {
            NetworkHelper.showToast(activity);
            clickLocked = false;
            return;
        }

        // Worked count: the first click raises adCounter to 1 and navigates directly, the second
        // raises it to 2, shows the interstitial and resets it to 0. After an ad, navigation only
        // happens in the ad callback.
        if (++adCounter == 2) {
            AdManager.showInterstitial(AdPlacement.CATEGORIES, activity, () -> openCategoryAfterAd(category));
            adCounter = 0;
        } else {
            navigateToCategory(category);
        }

    }

    private void navigateToCategory(Category category) {
        try {
            // Plays the category's audio using the drawable's entry name, for example "cat_05".
            String resourceName = getResources().getResourceEntryName(category.getImageRes());
            AudioPlayer.playCategory(getContext(), resourceName);
            Bundle bundle = new Bundle();

            // Category numbers start at 1
            int type = category.getNumber() - 1;

            // ⭐ Letter categories
            if (type >= 0 && type <= 3) {
                // Pass LessonType directly in bundle
                bundle.putSerializable("type", LessonTypes.fromIndex(type));
                Navigation
                        .findNavController(activity, R.id.mainNavHostFragment)
                        .navigate(
                                R.id.action_catFragment_to_letters,
                                bundle
                        );
            }

            // ⭐ Pronunciation
            else if (type == 4) {

                // Category 5 needs the microphone. Without permission it asks with request code 1
                // and navigation is left to onRequestPermissionsResult.
                if (androidx.core.content.ContextCompat.checkSelfPermission(
                        appContext,
                        Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED) {

                    // Permission not granted -> ask for permission
                    requestPermissions(
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1
                    );

                } else {
                    // Permission granted -> open pronunciation screen
                    bundle.putSerializable(
                            "type",
                            LessonType.PRONOUNCE
                    );
                    Navigation
                            .findNavController(activity, R.id.mainNavHostFragment)
                            .navigate(
                                    R.id.action_catFragment_to_letters,
                                    bundle
                            );
                }
            }

            // ⭐ Similarities
            else if (type == 5) {
                Navigation
                        .findNavController(activity, R.id.mainNavHostFragment)
                        .navigate(R.id.action_catFragment_to_similarities);
            }

            // ⭐ Matching
            else if (type == 6) {
                Navigation
                        .findNavController(activity, R.id.mainNavHostFragment)
                        .navigate(R.id.action_catFragment_to_matching);
            }
            // Only reached when no exception was thrown, and it also runs after a permission
            // request, so the carousel accepts taps again while the dialog is open.
            clickLocked = false;

        } catch (Exception ignored) {
            // Do nothing
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        appContext = getContext();
        activity = getActivity();
        categories = new ArrayList<>();

        // The 1.5 s delay means the carousel is empty at first. appContext, activity and
        // categories are set before the post, so initViews can use them.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> initViews(rootView),
                1500
        );

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check whether permission was granted
        if (requestCode == 1 && permissions.length > 0) {

            // Microphone permission granted -> open pronunciation screen
            if (permissions[0].equals(Manifest.permission.RECORD_AUDIO) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Request code 1 and a granted RECORD_AUDIO lead straight to the pronunciation
                // lesson. A denial leaves the user on the category list.
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", LessonType.PRONOUNCE);
                // Navigate
                Navigation
                        .findNavController(activity, R.id.mainNavHostFragment)
                        .navigate(R.id.action_catFragment_to_letters, bundle);
            }
        }
    }
}
