/*
 * Shares one Random and returns ints in [0, max); max must be positive.
 */
package app.ui;

import java.util.Random;

public class RandomHelper {
    private static final Random random = new Random();

    public static int nextRandom(int max) {
        return random.nextInt(max);
    }
}
