package info;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.solrivo.learnabc.R;

/**
 * Short notice shown over the matching game when a board is complete. A tap closes it.
 */
public class InfoDialog {

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.info).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
