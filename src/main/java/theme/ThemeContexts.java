package theme;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Contexts for views styled by the material library.
 */
public final class ThemeContexts {

    private ThemeContexts() {
    }

    /**
     * Wraps context in the theme overlay the view's materialThemeOverlay attribute names, or
     * returns context itself when there is none.
     */
    public static Context checkCompatibleTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes);
    }
}
