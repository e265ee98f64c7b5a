package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
* <p> The SPLINE Interpolator of a sequence of (abscissa, ordinate) pairs of complex numbers.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* </p>
*
* @see InterpolatorDispatch, class InterpolateDoubleSpline0
*
*/
public final class SplineInterpolator extends InterpolatorBase {

    //
    // Dep: class InterpolateDoubleSpline0

    private InterpolateDoubleSpline0 reInterp, imInterp;

    /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */


    public SplineInterpolator(double[] abscissa, Complex[] ordinate) {
        // The real and imaginary parts are interpolated by two independent real splines.
        super(abscissa, ordinate);
        double[] re = new double[pointCount];
        double[] im = new double[pointCount];

        // split into real and imaginary parts
        int i;
        for (i = 0; i < pointCount; i++) {
            re[i] = ordinate[i].real();
            im[i] = ordinate[i].imag();
        }
        reInterp = new InterpolateDoubleSpline0(this.abscissa, re);
        imInterp = new InterpolateDoubleSpline0(this.abscissa, im);

    }

    /**
    * Interpolate a new point.
    * @param the point for interpolation.
    * @return a data of complex.
    */

    public final Complex evaluate(double x) {

        // An all-zero table returns zero without touching the splines.
        if (allZero) {
            return new Complex(0.0);
        }

        double t = x;
        // The table abscissas are stored divided by scale, so the query is scaled the same way.
        t /= scale;

        double realPart, imagPart;
        realPart = reInterp.evaluate(t);
        imagPart = imInterp.evaluate(t);

        return new Complex(realPart, imagPart);
    }
}
