/*
 * Tests Fourier from three sides: its main, whose charts are collected and closed through Mains;
 * its inverse transform, on the spectrum of a delayed Gaussian pulse; and both JavaFFT entry
 * points, against a direct sum. Console output is captured only to keep the run quiet.
 */
package com.zaldavio.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavio.Mains;
import com.zaldavio.fft.JavaFFT;
import java.util.Random;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Test;

/** Tests Fourier's main, its public inverse transform and the FFT beneath them. */
public class FourierTest {

    @Test
    public void mainTransformsDampedSineAndBack() {
        // The printed text is discarded; the test then reads the chart windows main left open.
        Mains.capture(() -> Fourier.main(new String[0]));
        XYSeriesCollection time = null;
        XYSeriesCollection freq = null;
        // closeCharts disposes each window it reads; the collection holding the original series is
        // the time chart, and any other is taken as the frequency chart.
        for (XYSeriesCollection c : Mains.closeCharts()) {
            if (c.getSeriesIndex("Time Sequence (Original)") >= 0) {
                time = c;
            } else {
                freq = c;
            }
        }
        XYSeries orig = time.getSeries("Time Sequence (Original)");
        XYSeries derived = time.getSeries("Time Sequence (Derived)");
        // Each original sample must appear at the same x in the derived series, with a y equal to
        // within 1e-9.
        for (int i = 0; i < orig.getItemCount(); i++) {
            int j = derived.indexOf(orig.getX(i));
            assertTrue(j >= 0);
            assertEquals(orig.getY(i).doubleValue(), derived.getY(j).doubleValue(), 1e-9);
        }
        // exp(-a t) sin(w0 t) has X(f) = w0 / ((a + j 2 pi f)^2 + w0^2)
        XYSeries re = freq.getSeries("Freq Sequence (Real)");
        XYSeries im = freq.getSeries("Freq Sequence (Imag)");
        // Only every sixth bin up to 60 is checked, so the real series needs at least 61 items.
        for (int k = 0; k <= 60; k += 6) {
            double w = 2 * Math.PI * re.getX(k).doubleValue();
            // With a = 2.5 and w0 = 5.6, (a + jw)^2 + w0^2 = dr + j di, so X = w0 (dr - j di) / m;
            // at w = 0, dr = 37.61 and the real part is about 0.149.
            double dr = 2.5 * 2.5 - w * w + 5.6 * 5.6;
            double di = 2 * 2.5 * w;
            double m = dr * dr + di * di;
            assertEquals(5.6 * dr / m, re.getY(k).doubleValue(), 1e-5);
            assertEquals(-5.6 * di / m, im.getY(k).doubleValue(), 1e-5);
        }
    }

    @Test
    public void inverseTransformPadsOrInterpolates() {
        // exp(-pi (t - 1)^2) has X(f) = exp(-pi f^2) exp(-j 2 pi f)
        double[] f = new double[81];
        Complex[] x = new Complex[81];
        for (int k = 0; k < 81; k++) {
            f[k] = k * 0.05;
            double g = Math.exp(-Math.PI * f[k] * f[k]);
            // The delay of 1 gives the factor cos(2 pi f) - j sin(2 pi f).
            x[k] = new Complex(g * Math.cos(2 * Math.PI * f[k]), -g * Math.sin(2 * Math.PI * f[k]));
        }
        // rate 20 keeps the step 0.05 and pads; rate 40 halves it by spline interpolation
        for (double rate = 20; rate <= 40; rate += 20) {
            Fourier inv = new Fourier(f, x);
            double[] s = inv.inverseTransform(rate);
            // The sample count times the time step must equal rate; a step of 0.05 at rate 20
            // means 400 samples.
            assertEquals(rate, s.length * inv.timeStep, 1e-9);
            // Only the first half of the record is compared, shifted by the delay of 1; the looser
            // 1e-3 allows for the spline step at rate 40.
            for (int i = 0; i * inv.timeStep < rate / 2; i++) {
                double t = i * inv.timeStep - 1;
                assertEquals(Math.exp(-Math.PI * t * t), s[i], rate > 20 ? 1e-3 : 1e-12);
            }
        }
    }

    @Test
    public void fftMatchesDirectDft() {
        // A fixed seed keeps the inputs repeatable; 32 doubles are 16 interleaved complex samples.
        Random r = new Random(7);
        double[] x = new double[32];
        for (int i = 0; i < 32; i++) {
            x[i] = r.nextGaussian();
        }
        for (int sign = -1; sign <= 1; sign += 2) {
            double[] y = x.clone();
            // Sign -1 goes through complexDFT and +1 through complexFourierTransform, so both
            // entry points are checked.
            if (sign < 0) {
                JavaFFT.complexDFT(y, sign);
            } else {
                JavaFFT.complexFourierTransform(y, sign);
            }
            for (int k = 0; k < 16; k++) {
                double re = 0;
                double im = 0;
                for (int j = 0; j < 16; j++) {
                    // The direct sum uses the same exponent sign and no scaling; x[j] exp(ip) is
                    // expanded into real and imaginary parts.
                    double p = sign * 2 * Math.PI * j * k / 16;
                    re += x[2 * j] * Math.cos(p) - x[2 * j + 1] * Math.sin(p);
                    im += x[2 * j] * Math.sin(p) + x[2 * j + 1] * Math.cos(p);
                }
                assertEquals(re, y[2 * k], 1e-12);
                assertEquals(im, y[2 * k + 1], 1e-12);
            }
        }
    }
}
