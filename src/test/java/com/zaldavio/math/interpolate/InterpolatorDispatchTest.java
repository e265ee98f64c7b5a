/*
 * Checks InterpolatorDispatch by type code. Each check builds samples with a known continuous
 * form, mostly through InterpolatorTest's helpers, and compares the value between samples with
 * that form. The second test covers the sinc types on abscissae with two spacings and on an
 * abscissa array longer than the ordinates.
 */
package com.zaldavio.math.interpolate;

import static com.zaldavio.math.interpolate.InterpolatorTest.near;
import static org.junit.Assert.assertEquals;

import com.zaldavio.dsp.Complex;
import org.junit.Test;

/** InterpolatorDispatch: the value each interpolation type gives between samples. */
public class InterpolatorDispatchTest {

    static Complex at(int type, double[] t, Complex[] v, double x) {
        return new InterpolatorDispatch(t, v, type).evaluate(x);
    }

    @Test
    public void eachTypeInterpolatesBetweenSamples() {
        double[] t = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        Complex[] p = InterpolatorTest.pole(t, 1);
        // Type 0 at 1.5 is the mean of 1/(1+j) = 0.5-0.5j and 1/(1+2j) = 0.2-0.4j.
        near(0.35, -0.45, at(0, t, p, 1.5), 1e-15);
        // natural spline through (0,0), (1,1), (2,0) is 1.5x - 0.5x^3 on [0,1]
        Complex[] hat = {new Complex(0), new Complex(1, 2), new Complex(0)};
        // At 0.5: 1.5·0.5 - 0.5·0.125 = 0.6875, scaled by the middle sample 1+2j.
        near(0.6875, 1.375, at(1, new double[] {0, 1, 2}, hat, 0.5), 1e-15);
        // (1+j)/(t-3.3) has a pole between the samples
        Complex[] q = new Complex[10];
        for (int i = 0; i < 10; i++) {
            q[i] = new Complex(1, 1).times(1 / (t[i] - 3.3));
        }
        // (1+j)/(3.5-3.3) = 5+5j.
        near(5, 5, at(3, t, q, 3.5), 1e-9);
        double[] x = new double[20];
        double c = 1 / (15 * Math.PI);
        // s(4.75) = (1+2j)·2/(5π) + (0.5-j)·2/(3π) = (11+2j)/(15π); type 5, fed the
        // alternating-sign samples, gives j times that.
        near(11 * c, 2 * c, at(4, x, InterpolatorTest.sincs(x, 1), 4.75), 1e-12);
        near(-2 * c, 11 * c, at(5, x, InterpolatorTest.sincs(x, -1), 4.75), 1e-12);
        double[] u = new double[40];
        Complex[] m = new Complex[40];
        for (int i = 0; i < 40; i++) {
            u[i] = 0.25 * i;
            m[i] = InterpolatorTest.modes(u[i]);
        }
        Complex f = InterpolatorTest.modes(3.1);
        assertEquals(0, at(6, u, m, 3.1).subtract(f).abs() / f.abs(), 1e-10);
        // Types 2 and 9 return exactly zero here.
        near(0, 0, at(2, t, p, 1.5), 0);
        near(0, 0, at(9, t, p, 1.5), 0);
    }

    @Test
    public void piecewiseSincKeepsToTheSegmentOfEachSpacing() {
        double[] x = new double[21];
        Complex[] v = new Complex[21];
        for (int i = 0; i < 21; i++) {
            x[i] = i <= 10 ? i : 5 + 0.5 * i; // spacing 1 up to 10, then 0.5
            v[i] = new Complex(0);
        }
        v[3] = new Complex(1);
        v[14] = new Complex(0, 1); // at x = 12
        // sinc(0.5) = 2/π, from the unit sample at x=3 on the spacing-1 segment and from j at x=12
        // on the spacing-0.5 segment.
        near(2 / Math.PI, 0, at(4, x, v, 3.5), 1e-12);
        near(0, 2 / Math.PI, at(4, x, v, 12.25), 1e-12);
        // an abscissa without an ordinate is left out
        double[] longer = java.util.Arrays.copyOf(x, 22);
        longer[21] = 15.5;
        near(0, 2 / Math.PI, at(4, longer, v, 12.25), 1e-12);
        near(0, 0, at(0, longer, v, 15.2), 0);
        // the first segment answers at the first sample; above the last, only its term
        Complex[] w = new Complex[21];
        double[] y = InterpolatorTest.twoSpacings(w);
        near(1, 2, at(4, y, w, 0), 1e-12);
        near(1, 2, at(5, y, w, 0), 1e-12);
        // The last sample, 1 at x=15, contributes sinc(0.5)·exp(-jπ/2) = -2j/π.
        near(0, -2 / Math.PI, at(5, y, w, 15.25), 1e-12);
    }
}
