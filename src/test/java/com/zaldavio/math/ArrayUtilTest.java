/*
 * Tests ArrayUtil's main output and its helpers, capturing what they print with Mains.capture.
 */
package com.zaldavio.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaldavio.Mains;
import com.zaldavio.dsp.Complex;
import org.junit.Test;

/** Tests ArrayUtil's main and its copy, linspace, complex part and sign change helpers. */
public class ArrayUtilTest {

    @Test
    public void mainPrintsArrayAndItsTail() {
        // \R matches any line break, so the split holds whatever the platform writes.
        String[] lines = Mains.capture(() -> ArrayUtil.main(new String[0])).split("\\R");
        assertEquals(100, lines.length);
        // The expected lines show sub1 ten entries ahead of orig and blank from index 90 on.
        assertEquals("0, orig=0.0, sub1=10.0", lines[0]);
        assertEquals("89, orig=89.0, sub1=99.0", lines[89]);
        assertEquals("90, orig=90.0, sub1=", lines[90]);
    }

    @Test
    public void copyFromSharesCopiesOrRejects() {
        double[] x = {1, 2, 3, 4};
        // Start 0 returns the same array; start 2 copies the tail {3, 4}.
        assertSame(x, ArrayUtil.copyFrom(x, 0));
        assertArrayEquals(new double[] {3, 4}, ArrayUtil.copyFrom(x, 2), 0);
        String out = Mains.capture(() -> {
            // A negative start and a start equal to the length both print a message and return
            // null, so an empty tail is rejected rather than returned.
            assertNull(ArrayUtil.copyFrom(x, -1));
            assertNull(ArrayUtil.copyFrom(x, 4));
        });
        assertArrayEquals(new String[] {"Illegal indices.", "Illegal indices."}, out.split("\\R"));
        Complex[] z = {new Complex(1, 2), new Complex(3, 4), new Complex(5, 6)};
        Complex[] tail = ArrayUtil.copyComplexFrom(z, 1);
        // The tail holds new Complex objects, not the same references.
        assertNotSame(z[1], tail[0]);
        assertArrayEquals(new double[] {3, 5}, ArrayUtil.realParts(tail), 0);
        assertArrayEquals(new double[] {4, 6}, ArrayUtil.imagParts(tail), 0);
    }

    @Test
    public void linspaceSpansGivenBounds() {
        // Both ends are included with step (b - a) / (n - 1): 1 for 2 to 5 in 4 points, -1.5 for 1
        // to -2 in 3.
        assertArrayEquals(new double[] {2, 3, 4, 5}, ArrayUtil.linspace(2, 5, 4), 1e-15);
        assertArrayEquals(new double[] {1, -0.5, -2}, ArrayUtil.linspace(1, -2, 3), 1e-15);
    }

    @Test
    public void maxSignChangeIndexTakesLaterOfParts() {
        Complex[] z = {new Complex(1, -1), new Complex(2, 1), new Complex(-1, 3)};
        // The imaginary part changes sign at index 1 and the real part at index 2; the later index
        // wins.
        assertEquals(2, ArrayUtil.maxSignChangeIndex(z));
        z = new Complex[] {new Complex(1, -1), new Complex(-2, -2), new Complex(3, -3),
            new Complex(4, 1)};
        // The real part last changes sign at index 2, the imaginary part at 3, giving 3; with no
        // change at all the result is -1.
        assertEquals(3, ArrayUtil.maxSignChangeIndex(z));
        z = new Complex[] {new Complex(1, -1), new Complex(2, -2)};
        assertEquals(-1, ArrayUtil.maxSignChangeIndex(z));
    }
}
