// Stand-in for AndroidX core's ColorUtils: c is setAlphaComponent.
package a0;

public class a_2 {
    /** The colour with its alpha set to alpha (0..255). */
    public static int c(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
