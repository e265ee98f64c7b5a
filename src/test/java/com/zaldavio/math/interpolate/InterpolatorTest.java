package com.zaldavio.math.interpolate;

import static org.junit.Assert.assertEquals;

import com.zaldavio.dsp.Complex;
import org.junit.Test;

/** Interpolator modes with rational head and tail; sinc, shifted sinc and GPOF interpolators. */
public class InterpolatorTest {

    static void near(double re, double im, Complex c, double tol) {
        assertEquals(re, c.real(), tol);
        assertEquals(im, c.imag(), tol);
    }

    /** Samples of k/(1 + j t). */
    static Complex[] pole(double[] t, double k) {
        Complex[] v = new Complex[t.length];
        for (int i = 0; i < t.length; i++) {
            v[i] = new Complex(k).divide(new Complex(1, t[i]));
        }
        return v;
    }

    @Test
    public void linearModeBlendsInsideAndExtrapolatesRationally() {
        // setMode is static and affects every later Interpolator, so each test sets it before
        // building one.
        Interpolator.setMode(0);
        double[] t = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        Interpolator in = new Interpolator(t, pole(t, 1));
        near(0.35, -0.45, in.interpolate(1.5), 1e-15); // (1/(1+j) + 1/(1+2j)) / 2
        // 1/(1 + 0.5j) = 0.8 - 0.4j, so the head reproduces the pole when the dc value is 1.
        near(0.8, -0.4, in.interpolate(0.5), 1e-12); // head through the dc value 1 pinned at 0
        // 1/(1 + 12j) = (1 - 12j)/145.
        near(1.0 / 145, -12.0 / 145, in.interpolate(12), 1e-12); // tail
        // a dc estimate of 3 is clamped to 1
        near(1, 0, new Interpolator(t, pole(t, 3)).interpolate(0), 1e-12);
        // all-zero samples give zero everywhere, even where no head was built
        double[] z = {0, 1};
        near(0, 0, new Interpolator(z, pole(z, 0)).interpolate(-5), 0);
        // the class's own example starts below zero, so it has no head: the first sample is held
        double[] e = {-1.0, -0.5, 0.5, 0.99};
        Complex[] w = {new Complex(0, 2.3), new Complex(3.1, 1.6), new Complex(5.1, -2.6), new Complex(-1.0, -0.2)};
        near(0, 2.3, new Interpolator(e, w).interpolate(-2), 0);
    }

    @Test
    public void splineModeFollowsASmoothFunction() {
        Interpolator.setMode(1);
        double[] t = new double[101];
        Complex[] v = new Complex[101];
        for (int i = 0; i <= 100; i++) {
            // 101 points with step pi/50, about 0.063, over [0, 2 pi].
            t[i] = i * Math.PI / 50;
            v[i] = new Complex(Math.sin(t[i]), Math.sin(2 * t[i]));
        }
        Interpolator in = new Interpolator(t, v);
        near(Math.sin(1), Math.sin(2), in.interpolate(1), 1e-6);
        // At a knot the spline returns the sample to rounding.
        near(v[37].real(), v[37].imag(), in.interpolate(t[37]), 1e-14);
    }

    /** x_i = 2 + i/2 and sign^i s(x_i), s = (1+2j) sinc((t-3.5)/0.5) + (-0.5+j) sinc((t-5.5)/0.5). */
    static Complex[] sincs(double[] x, int sign) {
        // This fills x as well as the values: 20 points from 2 to 11.5, with v[3] at 3.5 and v[7]
        // at 5.5.
        Complex[] v = new Complex[20];
        for (int i = 0; i < 20; i++) {
            x[i] = 2 + 0.5 * i;
            v[i] = new Complex(0);
        }
        v[3] = new Complex(sign, 2 * sign);
        v[7] = new Complex(-0.5 * sign, sign);
        return v;
    }

    @Test
    public void sincInterpolatorsReproduceBandLimitedSignals() {
        double[] x = new double[20];
        // sinc(2.5) = 2/(5 pi) and sinc(-1.5) = -2/(3 pi); this gives a real part of (6 + 5)/(15
        // pi) and an imaginary part of (12 - 10)/(15 pi).
        double c = 1 / (15 * Math.PI); // s(4.75) = (1+2j) 2/(5 pi) - (-0.5+j) 2/(3 pi)
        Complex[] s = sincs(x, 1);
        SincInterpolator sinc = new SincInterpolator(x, s);
        near(11 * c, 2 * c, sinc.interpolate(4.75), 1e-12);
        near(1, 2, sinc.interpolate(3.5), 1e-12);
        // 4 is a sample with value 0, and every other sinc vanishes there.
        near(0, 0, sinc.interpolate(4), 1e-12);
        // samples of exp(-j pi t/0.5) s(t), which is j s(t) at 4.75
        ShiftedSincInterpolator shifted = new ShiftedSincInterpolator(x, sincs(x, -1));
        // j(11c + 2cj) = -2c + 11cj.
        near(-2 * c, 11 * c, shifted.interpolate(4.75), 1e-12);
        near(-1, -2, shifted.interpolate(3.5), 1e-12);
        // two spacings make two groups: the first group answers at the first sample
        Complex[] v = new Complex[21];
        double[] y = twoSpacings(v);
        near(1, 2, new SincInterpolator(y, v).interpolate(0), 1e-12);
        near(1, 2, new ShiftedSincInterpolator(y, v).interpolate(0), 1e-12);
        // above the last sample, its term alone, shifted by exp(-j pi/2)
        near(0, -2 / Math.PI, new ShiftedSincInterpolator(y, v).interpolate(15.25), 1e-12);
    }

    /** x = 0..10 by 1, then to 15 by 0.5; v is (1+2j) at 0 and 1 at 15, else 0. */
    static double[] twoSpacings(Complex[] v) {
        double[] x = new double[21];
        for (int i = 0; i < 21; i++) {
            x[i] = i <= 10 ? i : 5 + 0.5 * i;
            v[i] = new Complex(0);
        }
        v[0] = new Complex(1, 2);
        v[20] = new Complex(1);
        return x;
    }

    /** 2 e^((-0.05+0.3j)t) + (0.5-j) e^((-0.1-0.7j)t). */
    static Complex modes(double t) {
        return new Complex(2 * Math.cos(0.3 * t), 2 * Math.sin(0.3 * t)).times(Math.exp(-0.05 * t))
                .add(new Complex(0.5, -1).multiply(new Complex(Math.cos(0.7 * t), -Math.sin(0.7 * t)))
                .times(Math.exp(-0.1 * t)));
    }

    /**
     * Samples lie 0.25 apart; each midpoint is checked by relative error.
     */
    static GpofInterpolator gpofReproduces(int n) {
        double[] t = new double[n];
        Complex[] v = new Complex[n];
        for (int i = 0; i < n; i++) {
            t[i] = 0.25 * i;
            v[i] = modes(t[i]);
        }
        GpofInterpolator in = new GpofInterpolator(t, v);
        for (int i = 0; i < n - 1; i++) {
            Complex f = modes(t[i] + 0.125);
            assertEquals(0, in.interpolate(t[i] + 0.125).subtract(f).abs() / f.abs(), 1e-10);
        }
        return in;
    }

    @Test
    public void gpofReproducesTwoDampedModes() {
        gpofReproduces(60);
        gpofReproduces(12); // too few points to shrink the group size
        // several groups; a shrunken group size stays with the data that asked for it
        int first = gpofReproduces(220).groups[0].length;
        gpofReproduces(210);
        // Building a 210-point interpolator in between must not change the group size of a later
        // 220-point one.
        assertEquals(first, gpofReproduces(220).groups[0].length);
    }
}
