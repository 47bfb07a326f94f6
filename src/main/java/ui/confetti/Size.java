/*
 * Pairs a size in dp with a non-zero mass and compares by both values. It converts the size to
 * pixels using the system display density on every call.
 */
package ui.confetti;

import android.content.res.Resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Size {
    private final float mass;
    private final int sizeInDp;

    public Size(int sizeInDp, float mass) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
        // Only exact zero fails, which includes -0.0f because it compares equal; a NaN mass passes
        // this check.
        if (mass == 0.0F) {
            throw new IllegalArgumentException("mass=" + mass + " must be != 0");
        }
    }

    public final float getMass() {
        return this.mass;
    }

    public final float getSizeInPixels() {
        float sizeInPixels;
        float density;
        Resources sharedResources;
        // Density comes from the system resources rather than an activity, so 10 dp at density 2.0
        // gives 20.0 px.
        sharedResources = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(sharedResources, "Resources.getSystem()");
        density = sharedResources.getDisplayMetrics().density;
        sizeInPixels = this.sizeInDp;
        sizeInPixels *= density;
        return sizeInPixels;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof Size) {
                Size other = (Size)o;
                if (this.sizeInDp == other.sizeInDp && Float.compare(this.mass, other.mass) == 0) {
                    return true;
                }
            }

            return false;
        }
    }

    public int hashCode() {
        return this.sizeInDp * 31 + Float.floatToIntBits(this.mass);
    }

    public String toString() {
        return "Size(sizeInDp=" + this.sizeInDp + ", mass=" + this.mass + ")";
    }

    // Uses the default mass when bit 2 is set in mask
    public Size(int sizeInDp, float mass, int mask, DefaultConstructorMarker marker) {
        // sizeInDp has no default and is always passed through; for example, mask 2 with mass 1.5
        // yields mass 5.0.
        this(sizeInDp, (mask & 2) != 0 ? 5.0F : mass);
    }
}
