package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
 * <p>The Interpolator class interpolates complex samples to compute values at arbitrary times,
 * it uses one base mode and two extended modes for extrapolation at both head and tail of signal,
 * the base mode ranges from linear dc interpolation to high order complex spline</p>
 *
 * <p>to compute interpolated value at an abscissa</p>
 * <pre>double[] t={-1.0, -0.5, 0.5, 0.99};
 * Complex[] wave={new Complex(0, 2.3), new Complex(3.1, 1.6), new Complex(5.1, -2.6), new Complex(-1.0, -0.2)};
 * Interpolator aa=new Interpolator(t, wave);
 * Complex result=aa.interpolate(0.0);</pre>
 *
 *
 */
public final class Interpolator
{
    /**
     * The primary interpolator covers the sampled range, head covers abscissas below the first
     * sample and tail covers those above the last.
     */
    private BaseInterpolator primary;
    private RationalInterpolator head, tail;

    private static int maxCount = 400;
    private static int headCount = 200, tailCount = 200, headFactor = 3;

    private double dcOffset = 0.0;

    /**
     * Mode is static, so a change affects every Interpolator built afterwards but none already
     * built.
     */
    private static int mode = 0;// 0 for linear, 1 for spline
    /**
     * The setMode static method switches mode for the main(primary) interpolator
     * <br>mode 0 chooses the linear interpolator
     * <br>mode 1 chooses the spline interpolator
     */
    public static void setMode(int m)
    {
        mode = m;
        if (m == 0)
            System.out.println("Choose LINEAR resampling from now.");
        else if (m == 1)
            System.out.println("Choose SPLINE resampling from now.");
    }

    private boolean allZero = false;

    private static boolean zeroPadding = true;
    private static boolean normalizeDc = true;

    private int counter = 0;
    private boolean ready = false;

    /**
     * The Interpolator() constructor builds up data structure for primary interpolator and possible extended
     * head and tail interpolators
     */
    public Interpolator(double[] abscissas, Complex[] ordinates)
    {
        // Any mode other than 0 or 1 leaves primary null, and the allZero check below then throws.
        if (mode == 0)
            primary = new LinearInterpolator(abscissas, ordinates);
        else if (mode == 1)
            primary = new SplineInterpolator(abscissas, ordinates);

        if (primary.allZero)
            allZero = true;

        int size = abscissas.length;
        // The spacing comes from the first two samples only, so at least two abscissas are needed.
        double t = abscissas[1] - abscissas[0];
        // The head window grows with the gap between zero and the first sample, e.g. headFactor 3,
        // first abscissa 1.0 and spacing 0.5 give 6 points.
        int hCount = (int) (headFactor * abscissas[0] / t);
        hCount = Math.min(headCount, hCount);
        hCount = Math.min(hCount, size);
        // When the data starts after zero, a real rational fit of the leading samples is evaluated
        // at zero to estimate the dc value there.
        if (zeroPadding && (abscissas[0] > 0.0))
        {
            int hhCount = Math.min(headCount, size);
            double[] hhAbscissas = new double[hhCount];
            double[] hhOrdinates = new double[hhCount];
            for (int i = 0; i < hhCount; ++i)
            {
                hhAbscissas[i] = abscissas[i];
                hhOrdinates[i] = ordinates[i].real();
            }
            RealRationalInterpolator realInterp = new RealRationalInterpolator(hhAbscissas, hhOrdinates);
            dcOffset = realInterp.interpolate(0.0);
            // Magnitudes above one are clamped to plus or minus one while keeping the sign, e.g.
            // -2.4 becomes -1.0.
            if (normalizeDc && (Math.abs(dcOffset) > 1.0))
                dcOffset = dcOffset / Math.abs(dcOffset);
        }
        if (hCount > 0)
        {
            double[] hAbscissas;
            Complex[] hOrdinates;
            if (zeroPadding && (abscissas[0] > 0.0))
            {
                // The head table gets one extra slot, so the dc estimate can be pinned at abscissa
                // zero ahead of the real samples.
                hAbscissas = new double[hCount + 1];
                hOrdinates = new Complex[hCount + 1];
                hAbscissas[0] = 0.0;
                if (normalizeDc && (Math.abs(dcOffset) > 1.0))
                    dcOffset = dcOffset / Math.abs(dcOffset);
                hOrdinates[0] = new Complex(dcOffset, 0.0);
                for (int i = 0; i < hCount; ++i)
                {
                    hAbscissas[i + 1] = abscissas[i];
                    hOrdinates[i + 1] = new Complex(ordinates[i]);
                }
            }
            else
            {
                hAbscissas = new double[hCount];
                hOrdinates = new Complex[hCount];
                for (int i = 0; i < hCount; ++i)
                {
                    hAbscissas[i] = abscissas[i];
                    hOrdinates[i] = new Complex(ordinates[i]);
                }
            }

            head = new RationalInterpolator(hAbscissas, hOrdinates);
        }

        // The tail always uses the last min(tailCount, size) samples, so it is never null.
        int tCount = Math.min(tailCount, size);
        double[] tAbscissas = new double[tCount];
        Complex[] tOrdinates = new Complex[tCount];
        for (int i = 0; i < tCount; ++i)
        {
            tAbscissas[i] = abscissas[size - tCount + i];
            tOrdinates[i] = new Complex(ordinates[size - tCount + i]);
        }

        tail = new RationalInterpolator(tAbscissas, tOrdinates);
    }

    public Interpolator(double[] abscissas, Complex[] ordinates, double scale)
    {
        this(abscissas, ordinates);
        if (primary != null)
            primary.scale = scale;
        if (head != null)
            head.scale = scale;
        if (tail != null)
            tail.scale = scale;
    }

    /**
     * The interpolate() carries out main interpolation operation on requested abscissa
     */
    public Complex interpolate(double abscissa)
    {
        if (allZero)
        {
            return (new Complex(0.0));
        }

        // Below the first sample with hCount of zero there is no head, and primary answers.
        if (head != null && abscissa < primary.abscissas[0] * primary.scale)// head
            return (new Complex(head.interpolate(abscissa)));
        else if (abscissa > primary.abscissas[primary.pointCount - 1] * primary.scale) // tail
            return (tail.interpolate(abscissa));
        else
            return (primary.interpolate(abscissa));
    }
}
