package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
* <p> step 1: create a trigonometric interpolation with 1 segment by default.
* step 2: splitting into multiple segments by tolerance whenever it is necessary only.
* </p>

* <p> The Trigonometric Interpolator of a sequence of (abscissa, ordinate) pairs of complex numbers.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* 3. The segments are split where the spacing departs from the first step by more than a tolerance of 0.0001.
* </p>
*
*/


public final class TrigInterpolator extends InterpolatorBase {

    /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */

    public TrigInterpolator(double[] abscissa, Complex[] ordinate) {
        super(abscissa, ordinate);
        // Same segmentation as the piecewise case; a uniform table stays as one segment.
        enableToleranceLimit(true);  // default for trig interpolator
        buildSegments();
    }

}
