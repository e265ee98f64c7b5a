package com.zaldavio.math.interpolate;

/**
 * <p> cousin of the BaseInterpolator class </p>
 *
 *
 */
public abstract class RealInterpolatorBase
{
    int size;
    double[] abscissas;
    double[] ordinates;
    double scale = 1.0;

    boolean allZero = false;

    private boolean checked = false;

    static double tolerance = 0.0001;/* used when grouping data */
    int maxGroupSize = 200;/* used when grouping data */
    boolean uniformSpacing = false;
    boolean grouped = false;
    int groups[][];
    double[] groupSpacing;

    public RealInterpolatorBase(double[] abscissas, double[] ordinates)
    {
        // Both arrays are cloned, so later changes by the caller do not affect the interpolator.
        this.abscissas = abscissas.clone();
        this.ordinates = ordinates.clone();

        // Unequal lengths make size the shorter count, so the ordinates are not overrun.
        size = Math.min(this.abscissas.length, this.ordinates.length);

        allZero = true;
        for (int i=0; i<ordinates.length; ++i)
        {
            // Magnitudes up to 1e-20 count as zero.
            if (Math.abs(this.ordinates[i])>1.0E-20)
                allZero = false;
        }
    }
}
