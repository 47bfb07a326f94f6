/*
 * Holds a mutable pair of float coordinates that add, multiplyBy and divideBy change in place,
 * while copy and copyWithDefaults build new instances. The no-argument constructor goes through
 * the mask constructor with mask 3, so both coordinates start at 0.
 */
package ui.confetti;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Vector {
    private float x;
    private float y;

    public Vector() {
        this(0.0F, 0.0F, 3, null);
    }

    public final void add(Vector v) {
        Intrinsics.checkNotNullParameter(v, "v");
        this.x += v.x;
        this.y += v.y;
    }

    /**
     * This is plain float division: a scalar of 0 turns nonzero coordinates into infinities and
     * zero coordinates into NaN, with no exception.
     */
    public final void divideBy(float scalar) {
        this.x /= scalar;
        this.y /= scalar;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final void multiplyBy(float scalar) {
        this.x *= scalar;
        this.y *= scalar;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof Vector) {
                Vector other = (Vector)o;
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches floatToIntBits in hashCode.
                if (Float.compare(this.x, other.x) == 0 && Float.compare(this.y, other.y) == 0) {
                    return true;
                }
            }

            return false;
        }
    }

    public int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    public String toString() {
        return "Vector(x=" + this.x + ", y=" + this.y + ")";
    }

    // Copies the vector, keeping the current coordinate for every bit set in mask
    public static Vector copyWithDefaults(Vector vector, float x, float y, int mask, Object unused) {
        // Example: mask 1 with x 9 and y 4 on the vector (1, 2) returns (1, 4).
        if ((mask & 1) != 0) {
            x = vector.x;
        }

        if ((mask & 2) != 0) {
            y = vector.y;
        }

        return vector.copy(x, y);
    }

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final Vector copy(float x, float y) {
        return new Vector(x, y);
    }

    // Uses 0 for every coordinate whose bit is set in mask
    public Vector(float x, float y, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0F : x, (mask & 2) != 0 ? 0.0F : y);
    }
}
