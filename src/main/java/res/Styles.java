package res;

import com.google.android.material.R;

/**
 * Default styles from the material library.
 */
public final class Styles {
    // The material check box style, used when the theme doesn't set one.
    public static final int DEFAULT = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    private Styles() {
    }
}
