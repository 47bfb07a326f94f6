/*
 * Holds two mutable settings, a fade-out switch and a lifetime, with value-based equality, hashing
 * and a readable string form.
 */
package ui.confetti;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfettiConfig {
    private boolean fadeOut;
    private long timeToLive;

    public ConfettiConfig() {
        // Mask 3 sets both bits, so the passed values are ignored and the result has fadeOut false
        // and timeToLive 2000, not 0.
        this(false, 0L, 3, null);
    }

    public ConfettiConfig(boolean fadeOut, long timeToLive) {
        this.fadeOut = fadeOut;
        this.timeToLive = timeToLive;
    }

    // Uses the default value for every argument whose bit is set in mask
    public ConfettiConfig(boolean fadeOut, long timeToLive, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 with true and 500 keeps fadeOut true and replaces 500 with 2000.
        this((mask & 1) != 0 ? false : fadeOut, (mask & 2) != 0 ? 2000L : timeToLive);
    }

    public final boolean getFadeOut() {
        return this.fadeOut;
    }

    public final long getTimeToLive() {
        return this.timeToLive;
    }

    public final void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public final void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof ConfettiConfig) {
            ConfettiConfig other = (ConfettiConfig) o;
            return this.fadeOut == other.fadeOut && this.timeToLive == other.timeToLive;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int fadeOutHash = this.fadeOut ? 1 : 0;
        // Example: fadeOut true and timeToLive 2000 give 1 * 31 + 2000 = 2031. Both fields are
        // mutable, so changing one changes this value.
        return fadeOutHash * 31 + Long.valueOf(this.timeToLive).hashCode();
    }

    @Override
    public String toString() {
        return "ConfettiConfig(fadeOut=" + this.fadeOut + ", timeToLive=" + this.timeToLive + ")";
    }
}
