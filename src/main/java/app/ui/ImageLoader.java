/*
 * Shows letter icons from a remote file store in image views through Glide, keeping a progress
 * view visible while a load is pending, and builds scaled mask bitmaps from drawable resources.
 * Icons and masks are both found by a number formatted into a fixed file name. The mask height is
 * a fraction of a dimension resource, and its width keeps the bitmap's aspect ratio.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.developers.coolprogressviews.ColorfulProgress;
import com.solrivo.learnabc.R;


import java.util.Locale;

public class ImageLoader {

    /**
     * The base URL comes from a system property and falls back to a fixed address. The index is
     * zero-padded to two digits, so 7 yields …/icons/letter_07.png.
     */
    private static String buildIconUrl(int index) {
        return String.format(Locale.ENGLISH, "%s/icons/letter_%02d.png", System.getProperty("learnabc.filestore", "https://backendlessappcontent.com/YOUR_APP_ID/YOUR_API_KEY/files"), index);
    }

    /**
     * The progress view is shown before the request and hidden in both listener callbacks.
     * Returning false lets Glide still place the error drawable or the loaded image into the view.
     * Caching with ALL keeps both the source data and the transformed result on disk.
     */
    public static void loadIcon(Context context, int iconId, ImageView view, final ColorfulProgress progress) {
        progress.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(buildIconUrl(iconId))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.imagenotfound)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                     Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target, DataSource dataSource,
                                     boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(view);
    }

    /**
     * Finds the drawable named mask_NN by name at runtime, so mask 3 maps to mask_03. An unknown
     * name gives id 0, and the bitmap cannot then be decoded.
     */
    public static Bitmap loadMaskBitmap(Activity activity, int maskId) {
        String maskName = String.format(Locale.ENGLISH, "mask_%02d", maskId);
        int drawableId = activity.getResources().getIdentifier(maskName, "drawable", activity.getPackageName());
        Bitmap bitmapImpl = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        int bitH = bitmapImpl.getHeight();
        int bitW = bitmapImpl.getWidth();
        double ratio;
        // Masks 12 and 14 use smaller height ratios (0.5 and 0.45); every other mask uses 0.6 of
        // the base dimension.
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
        // Example: if the dimension resolves to 300 px, mask 12 gets a height of 150. A 200×400
        // bitmap then gets a width of 150*200/400 = 75. Integer division truncates any fraction.
        int maskHeight = (int) ((int) activity.getResources().getDimension(R.dimen._180sdp) * ratio);
        int maskWidth = (maskHeight * bitW) / bitH;
        // Passing false for filtering gives nearest-neighbour scaling.
        return Bitmap.createScaledBitmap(bitmapImpl, maskWidth, maskHeight, false);
    }

}
