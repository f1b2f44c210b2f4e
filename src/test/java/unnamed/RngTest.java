/*
 * Checks two Rng helpers: that next stays within its two bounds whichever is given first, and that
 * overlaps counts rectangles that only touch as overlapping.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RngTest {
    @Test
    public void rangeIsInclusiveInEitherOrder() {
        boolean[] seen = new boolean[6];
        for (int i = 0; i < 500; i++) {
            int v = Rng.next(5, 2);
            assertTrue(v >= 2 && v <= 5);
            seen[v] = true;
        }
        assertTrue(seen[2] && seen[5]);
    }

    @Test
    public void touchingRectanglesOverlap() {
        assertTrue(Rng.overlaps(0, 0, 10, 10, 10, 10, 5, 5));
        assertFalse(Rng.overlaps(0, 0, 10, 10, 11, 0, 5, 5));
        // A rectangle from -6 with size 5 ends at -1, one short of the first one's edge at 0, so
        // it does not overlap.
        assertFalse(Rng.overlaps(0, 0, 10, 10, 0, -6, 5, 5));
    }
}
