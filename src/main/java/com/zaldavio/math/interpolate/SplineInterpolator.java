/*
 * Interpolates complex samples by splitting them into real and imaginary parts and fitting a
 * separate real spline to each. A query evaluates both splines at x/scale and joins the two
 * results into one complex value.
 */
package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
 * <p> The SplineInterpolator class sets up spline interpolation at arbitrary times </p>
 *
 *
 */
public final class SplineInterpolator extends BaseInterpolator
{
    private InterpolateDoubleSpline0 realSpline, imagSpline;

    public SplineInterpolator(double[] abscissas, Complex[] ordinates)
    {
        super(abscissas, ordinates);

        // Only the first pointCount ordinates are read, so any extra ordinates beyond the shorter
        // length are ignored.
        double[] valueReals = new double[pointCount];
        double[] valueImags = new double[pointCount];
        for (int i=0; i<pointCount; ++i)
        {
            valueReals[i] = ordinates[i].real();
            valueImags[i] = ordinates[i].imag();
        }

        // Passes the truncated abscissa copy, so each spline gets arrays of equal length.
        realSpline = new InterpolateDoubleSpline0(this.abscissas, valueReals);
        imagSpline = new InterpolateDoubleSpline0(this.abscissas, valueImags);
    }

    /**
     *  @param x, a double value, determines where to interpolate
     */
    @Override
    public final Complex interpolate(double x)
    {
        if (allZero)
            return(new Complex(0.0));
        double real = realSpline.interpolate(x/scale);
        double imag = imagSpline.interpolate(x/scale);

        return(new Complex(real, imag));
    }
}
