// Stand-in for Play in-app review's review manager: the request and the flow both complete
// successfully on the main looper.
package x6;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import a7.e_2;

import com.google.android.play.core.review.ReviewInfo;

public class b_2 {

    // request the review info
    public e_2 b() {
        return completeLater(new ReviewInfo());
    }

    // launch the review flow; it ends at once, as when the user closes it
    public e_2 a(Activity activity, ReviewInfo info) {
        return completeLater(null);
    }

    private static e_2 completeLater(Object result) {
        e_2 task = new e_2();
        new Handler(Looper.getMainLooper()).post(() -> task.complete(true, result));
        return task;
    }
}
