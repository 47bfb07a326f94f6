package res;

import com.google.android.material.R;

/**
 * Theme attributes the check box resolves.
 */
public final class ThemeAttr {
    public static final int CHECKBOX_STYLE = R.attr.checkboxStyle;
    // The checked color. It falls back to the theme's accent when not set.
    public static final int ACCENT_COLOR = R.attr.colorControlActivated;
    public static final int UNCHECKED_COLOR = R.attr.colorOnSurface;
    public static final int SURFACE_COLOR = R.attr.colorSurface;

    private ThemeAttr() {
    }
}
