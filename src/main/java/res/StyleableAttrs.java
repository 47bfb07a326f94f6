package res;

import com.google.android.material.R;

/**
 * The material library's check box attributes, read by ThemedCheckBox.
 */
public final class StyleableAttrs {
    public static final int[] CHECKBOX_STYLEABLE = R.styleable.MaterialCheckBox;
    public static final int TINT_ATTR = R.styleable.MaterialCheckBox_buttonTint;
    public static final int USE_MATERIAL_THEME_COLORS_ATTR = R.styleable.MaterialCheckBox_useMaterialThemeColors;

    private StyleableAttrs() {
    }
}
