/*
 * Checks EdgeInsets against android.graphics.Insets under Robolectric, which supplies the platform
 * class. All-zero values give the shared ZERO instance, conversion both ways keeps all four sides,
 * and hashCode, toString and equals are pinned to fixed results.
 */
package app.insets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Insets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeInsetsTest {
    @Test
    public void roundTripsThroughPlatformInsets() {
        assertSame(EdgeInsets.ZERO, EdgeInsets.of(0, 0, 0, 0));
        assertSame(EdgeInsets.ZERO, EdgeInsets.fromInsets(Insets.NONE));
        final EdgeInsets insets = EdgeInsets.of(1, 2, 3, 4);
        assertEquals(Insets.of(1, 2, 3, 4), insets.toInsets());
        assertEquals(insets, EdgeInsets.fromInsets(insets.toInsets()));
        // 31810 is ((1*31 + 2)*31 + 3)*31 + 4, so the expected hash folds left, top, right and
        // bottom in that order with multiplier 31.
        assertEquals(31810, insets.hashCode());
        assertEquals("Insets{left=1, top=2, right=3, bottom=4}", insets.toString());
        // Each field counts, and a platform Insets with the same values is another type.
        assertNotEquals(insets, EdgeInsets.of(1, 2, 3, 5));
        assertNotEquals(insets, EdgeInsets.of(0, 2, 3, 4));
        assertNotEquals(insets, insets.toInsets());
    }
}
