package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.google.android.material.resources.MaterialResources;

/**
 * Color lists read from styled attributes, from the material library.
 */
public final class ResourceColors {

    private ResourceColors() {
    }

    // Null when the attribute is unset.
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return MaterialResources.getColorStateList(context, attributes, index);
    }
}
