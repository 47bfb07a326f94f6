// Stand-in for Google Mobile Ads' ad size: a width and height in dp.
package w3;

public final class g_2 {
    // the standard banner, 320x50 dp
    public static final g_2 i = new g_2(320, 50);

    final int width;
    final int height;

    private g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
