package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import color.ThemeColors;
import res.StyleableAttrs;
import res.Styles;
import res.ThemeAttr;
import resources.ResourceColors;
import theme.ThemeContexts;

/**
 * Check box that can replace its tint with colors built from the theme's accent, unchecked and
 * surface colors.
 */
public class ThemedCheckBox extends AppCompatCheckBox {

    /**
     * Row order matters. Each row pairs with the same index in the colors array built below, and
     * the first matching row wins.
     */
    private static final int[][] checkedStates = new int[][] {
            new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
            new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
            new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
            new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked },
    };

    private static final int defStyleRes = Styles.DEFAULT;

    private boolean useMaterialThemeColors;

    private ColorStateList themeTintList;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeAttr.CHECKBOX_STYLE);
    }

    public ThemedCheckBox(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        // The context may be checked or replaced before super runs, so everything below resolves
        // attributes from getContext(), not the passed context.
        super(
                ThemeContexts.checkCompatibleTheme(
                        context,
                        attrs,
                        defStyleAttr,
                        defStyleRes
                ),
                attrs,
                defStyleAttr
        );

        final Context self = getContext();
        final TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(
                self,
                attrs,
                StyleableAttrs.CHECKBOX_STYLEABLE,
                defStyleAttr,
                defStyleRes
        );

        // An explicit tint is applied only when the attribute is present; otherwise the tint is
        // left as it was.
        if (typedArray.hasValue(StyleableAttrs.TINT_ATTR)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    ResourceColors.getColorStateList(
                            self,
                            typedArray,
                            StyleableAttrs.TINT_ATTR
                    )
            );
        }

        // Only stored here; the theme tint is applied later, from onAttachedToWindow.
        useMaterialThemeColors = typedArray.getBoolean(StyleableAttrs.USE_MATERIAL_THEME_COLORS_ATTR, false);

        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later theme changes do not rebuild it.
        if (themeTintList != null) {
            return themeTintList;
        }

        final int colorPrimary = ThemeColors.resolveColor(
                this,
                ThemeAttr.ACCENT_COLOR
        );

        final int colorControlActivated = ThemeColors.resolveColor(
                this,
                ThemeAttr.UNCHECKED_COLOR
        );

        final int colorSurface = ThemeColors.resolveColor(
                this,
                ThemeAttr.SURFACE_COLOR
        );

        final int[][] states = checkedStates;
        final int[] colors = new int[states.length];
        // Each state combines the surface with a control color at a fraction. Enabled and checked
        // uses the accent at 1.0, enabled and unchecked uses the unchecked color at 0.54, and both
        // disabled states use it at 0.38.
        colors[0] = ThemeColors.compositeColors(colorSurface, colorPrimary, 1.0f);
        colors[1] = ThemeColors.compositeColors(colorSurface, colorControlActivated, 0.54f);
        colors[2] = ThemeColors.compositeColors(colorSurface, colorControlActivated, 0.38f);
        colors[3] = ThemeColors.compositeColors(colorSurface, colorControlActivated, 0.38f);

        themeTintList = new ColorStateList(states, colors);

        return themeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false hands null to setButtonTintList instead of restoring an earlier tint.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        final ColorStateList list = useMaterialThemeColors ?
                getMaterialThemeColorsTintList() :
                null;

        CompoundButtonCompat.setButtonTintList(this, list);
    }

}
