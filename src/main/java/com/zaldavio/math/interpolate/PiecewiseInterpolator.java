package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
* <p> The piecewise Interpolator of a sequence of (abscissa, ordinate) pairs of complex numbers.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* 3. The segments are split where the spacing departs from the first step by more than a tolerance of 0.0001.
* </p>
*
*/
public final class PiecewiseInterpolator extends InterpolatorBase {

    /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */


    public PiecewiseInterpolator(double[] abscissa, Complex[] ordinate) {
        // Only the tolerance limit is on, so a new segment starts where the spacing departs from
        // the segment's first step by 0.01% or more.
        super(abscissa, ordinate);
        enableToleranceLimit(true); // default for piecewise interpolator
        buildSegments();
    }

}
