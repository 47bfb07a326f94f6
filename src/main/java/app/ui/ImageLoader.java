package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.developers.coolprogressviews.ColorfulProgress;
import com.solrivo.learnabc.R;

import i2.j_2;
import i2.q_2;

import java.util.Locale;

public class ImageLoader {

    /**
     * The index is zero-padded to two digits, so 7 becomes letter_07.png. Locale.ENGLISH keeps the
     * digits ASCII on any device locale.
     */
    private static String buildIconUrl(int index) {
        return String.format(Locale.ENGLISH, "https://backendlessappcontent.com/YOUR_APP_ID/YOUR_API_KEY/files/icons/letter_%02d.png", index);
    }

    /**
     * The progress view is shown before the request, and both listener methods hide it, so it
     * disappears on failure and on success. The progress view must be non-null.
     */
    public static void loadIcon(Context context, int iconId, ImageView view, final ColorfulProgress progress) {
        progress.setVisibility(View.VISIBLE);
        b_2.t(context)
                .s(buildIconUrl(iconId))
                .f(j_2.a)
                .i(R.drawable.imagenotfound)
                .v0(new y2.e_2<Drawable>() {
                    @Override
                    public boolean a(q_2 e,
                                     Object model, z2.h_2<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean b(Drawable resource, Object model,
                                     z2.h_2<Drawable> target, f2.a_2 dataSource,
                                     boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                }).t0(view);
    }

    /**
     * maskId must name an existing drawable: 3 looks up mask_03. Masks 12 and 14 take a smaller
     * share of the 180sdp height. For example, with that dimension at 300 px and ratio 0.6, the
     * height is 180.
     */
    public static Bitmap loadMaskBitmap(Activity activity, int maskId) {
        String maskName = String.format(Locale.ENGLISH, "mask_%02d", maskId);
        int drawableId = activity.getResources().getIdentifier(maskName, "drawable", activity.getPackageName());
        Bitmap bitmapImpl = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        int bitH = bitmapImpl.getHeight();
        int bitW = bitmapImpl.getWidth();
        double ratio;
        switch (maskId) {
            case 12:
                ratio = 0.5;
                break;
            case 14:
                ratio = 0.45;
                break;
            default:
                ratio = 0.6;
        }
        int maskHeight = (int) ((int) activity.getResources().getDimension(R.dimen._180sdp) * ratio);
        // Keeps the bitmap's aspect ratio, with integer division truncating. A 400x200 bitmap at
        // height 180 gives width 360.
        int maskWidth = (maskHeight * bitW) / bitH;
        return Bitmap.createScaledBitmap(bitmapImpl, maskWidth, maskHeight, false);
    }

}
