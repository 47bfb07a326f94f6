package color;

import android.view.View;

import com.google.android.material.color.MaterialColors;

/**
 * Theme colors for a view, from the material library.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    // Throws if the view's theme doesn't define the attribute.
    public static int resolveColor(View view, int colorAttr) {
        return MaterialColors.getColor(view, colorAttr);
    }

    // The opaque result of drawing overlay at overlayAlpha over background.
    public static int compositeColors(int background, int overlay, float overlayAlpha) {
        return MaterialColors.layer(background, overlay, overlayAlpha);
    }
}
