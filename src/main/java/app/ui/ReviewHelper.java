/*
 * Starts flows that lead to the app store. requestReview asks the Play review API for a ReviewInfo
 * asynchronously. If that request succeeds, the in-app review flow is launched and its completion
 * is logged; if it fails, a short toast is shown. Separate helpers open a share chooser carrying
 * the store link and show a purchase dialog that cannot be cancelled.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.solrivo.learnabc.R;

import ui.dialog.BuyAppDialogFragment;

public class ReviewHelper {
    private static void logResult(Task<Void> result) {
        Log.e("reviewInfo", "" + result.isSuccessful());
    }

    private static void onReviewInfoReady(ReviewManager manager, Activity activity, Task<ReviewInfo> request) {
        if (request.isSuccessful()) {
            // We got the ReviewInfo object
            ReviewInfo reviewInfo = request.getResult();
            Log.e("reviewInfo", reviewInfo.toString());
            // Launching needs the activity and the ReviewInfo just obtained; the listener only
            // logs whether the task succeeded.
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(ReviewHelper::logResult);
        } else {
            // There was some problem requesting the review info.
            Toast.makeText(activity.getApplicationContext(), "حدث خطأ حاول مرة أخرى!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * With setCancelable(false), back presses and taps outside do not dismiss the dialog, so it
     * has to close itself.
     */
    public static void showDialog(AppCompatActivity activityContext) {
        androidx.fragment.app.DialogFragment dlg = new BuyAppDialogFragment();
        dlg.setCancelable(false);
        dlg.show(activityContext.getSupportFragmentManager().beginTransaction(), "dialog");
    }

    public static void requestReview(Activity context) {
        launchReviewFlow(context);
    }

    public static void shareApp(Context context){
        Intent shareIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
        shareIntent.setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.play_store_link))
                .setAction(Intent.ACTION_SEND)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, "مشاركة بواسطة"));
    }

    private static void launchReviewFlow(Activity activity) {
        // The manager is captured by the completion listener, so the same instance both requests
        // the info and launches the flow.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(response -> ReviewHelper.onReviewInfoReady(manager, activity, response));
    }
}
