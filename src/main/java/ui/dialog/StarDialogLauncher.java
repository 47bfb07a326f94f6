/*
 * Creates a non-cancelable star dialog and stores the count through both the setter and the
 * arguments bundle.
 */
package ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class StarDialogLauncher {

    public static void show(Fragment fragment, int starCount) {

        SpeechDialogFragment dialog = new SpeechDialogFragment();
        dialog.setStarCount(starCount);

        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putInt("stars", starCount);
        dialog.setArguments(bundle);

        // Using the child manager makes fragment the dialog's parent, which the dialog casts to
        // LessonCallbacks.
        dialog.show(fragment.getChildFragmentManager(), "dialog");
    }
}
