/*
 * A fixed set of two shape constants, RECT and CIRCLE.
 */
package ui.confetti;

public enum Shape {
    RECT,
    CIRCLE;
}
