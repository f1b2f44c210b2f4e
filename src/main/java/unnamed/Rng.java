/*
 * Static helpers for a random integer in an inclusive range and for a rectangle overlap test.
 */
package unnamed;

import java.util.Random;

public final class Rng {
    public static Random random;

    static {
        Rng.random = new Random();
    }

    public static int next(final int first, final int second) {
        try {
            if (second == first) return first;
            int low = first;
            int high = second;
            if (second < first) {
                low = second;
                high = first;
            }
            // The remainder lies between -(high - low) and high - low, so abs puts the result in
            // low to high; next(3, 1) returns 1, 2 or 3.
            return low + Math.abs(Rng.random.nextInt() % (high - low + 1));
        } catch (final Exception exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    public static boolean overlaps(final int x1, final int y1, final int width1, final int height1, final int x2, final int y2, final int width2, final int height2) {
        // Edges that only touch count as overlapping.
        return y2 + height2 >= y1 && y2 <= y1 + height1 && x2 + width2 >= x1 && x2 <= x1 + width1;
    }
}
