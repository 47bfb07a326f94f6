/*
 * Shows a purchase prompt as a titleless dialog with a transparent window, built from an inflated
 * layout. The close button only dismisses. The buy button dismisses and then creates and starts an
 * AdRemovalChecker with this fragment's context and activity. Empty listeners on the layout root
 * and the body image make those views clickable, so taps on them are consumed and do nothing.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.solrivo.learnabc.R;

import java.util.Objects;

import billing.AdRemovalChecker;

public class BuyAppDialogFragment extends DialogFragment {

    private void openPurchase() {
        AdRemovalChecker adRemovalChecker = new AdRemovalChecker(getContext(), getActivity());
        adRemovalChecker.start();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private static void onBuyAppDialogClicked(View view) {
    }

    private void onBuyNowClicked(View view) {
        dismiss();
        openPurchase();
    }

    private static void onDialogBodyClicked(View view) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
        // The throwaway parent lets the inflater build layout params for the root without
        // attaching it, since attachToRoot is false.
        ConstraintLayout dummyRootView = new ConstraintLayout(requireActivity());
        View dialogView = layoutInflater.inflate(R.layout.dialog_buy_app, dummyRootView, false);


        final ImageView closeDialog = dialogView.findViewById(R.id.close);
        closeDialog.setOnClickListener(this::onCloseClicked);

        final ImageView buyApp = dialogView.findViewById(R.id.buy_now);

        final ImageView dialogBody = dialogView.findViewById(R.id.dialog);


        ConstraintLayout buyAppDialog = dialogView.findViewById(R.id.buy_app_dialog);
        buyAppDialog.setOnClickListener(BuyAppDialogFragment::onBuyAppDialogClicked);

        buyApp.setOnClickListener(this::onBuyNowClicked);
        dialogBody.setOnClickListener(BuyAppDialogFragment::onDialogBodyClicked);

        var dialog = new Dialog(requireActivity());
        // The window feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // This throws if the dialog has no window, before the background is set.
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(dialogView);

        return dialog;
    }

}
