/*
 * A checkbox that applies Material theme overlays and can tint its button with colors taken from
 * the theme. The constructor wraps the context in the Material overlay, reads buttonTint and
 * useMaterialThemeColors from the MaterialCheckBox styleable, and applies an explicit buttonTint
 * at once. The theme-derived tint list is built lazily and cached. It is applied when the view
 * attaches to a window and has no tint yet, or whenever setUseMaterialThemeColors(true) is called.
 */
package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemedCheckBox extends AppCompatCheckBox {

    /**
     * Row order must match the colors array built below: enabled checked, enabled unchecked,
     * disabled checked, disabled unchecked; a negative attribute means that state must be absent.
     */
    private static final int[][] checkedStates = new int[][] {
            new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
            new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
            new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
            new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked },
    };

    /**
     * Default style, used when neither the XML attributes nor the theme attribute supply a value.
     */
    private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    private boolean useMaterialThemeColors;

    private ColorStateList themeTintList;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        // Uses the theme's checkboxStyle attribute as the default style attribute.
        this(context, attrs, R.attr.checkboxStyle);
    }

    public ThemedCheckBox(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(
                MaterialThemeOverlay.wrap(
                        context,
                        attrs,
                        defStyleAttr,
                        defStyleRes
                ),
                attrs,
                defStyleAttr
        );

        // getContext returns the overlay-wrapped context, so the attributes below resolve against
        // the overlay theme.
        final Context self = getContext();
        final TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(
                self,
                attrs,
                R.styleable.MaterialCheckBox,
                defStyleAttr,
                defStyleRes
        );

        if (typedArray.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(
                            self,
                            typedArray,
                            R.styleable.MaterialCheckBox_buttonTint
                    )
            );
        }

        useMaterialThemeColors = typedArray.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

        // Recycled once both values are read; the TypedArray must not be used after this.
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Cached after the first build, so later theme changes are not picked up.
        if (themeTintList != null) {
            return themeTintList;
        }

        final int colorControlActivated = MaterialColors.getColor(
                this,
                R.attr.colorControlActivated
        );

        final int colorOnSurface = MaterialColors.getColor(
                this,
                R.attr.colorOnSurface
        );

        final int colorSurface = MaterialColors.getColor(
                this,
                R.attr.colorSurface
        );

        final int[] colors = new int[checkedStates.length];
        // Each color is the state's color laid over the surface color at a set alpha: full for
        // enabled checked, medium for enabled unchecked, and the disabled alpha for both disabled
        // states.
        colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, MaterialColors.ALPHA_FULL);
        colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_MEDIUM);
        colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_DISABLED);
        colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_DISABLED);

        themeTintList = new ColorStateList(checkedStates, colors);

        return themeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done at attach time so that any tint already present, including one set from buttonTint,
        // is kept; the theme colors apply only when no tint is set.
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
