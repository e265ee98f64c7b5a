package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
* <p> The Linear Interpolator of a sequence of (abscissa, ordinate) pairs of complex numbers.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* </p>
*
*/
public final class LinearInterpolator extends InterpolatorBase {

   /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */

    public LinearInterpolator(double[] abscissa, Complex[] ordinate) {
        // Evaluation for this type is done in InterpolatorDispatch, using segmentIndex and the
        // clamped end values.
        super(abscissa, ordinate);
    }

}
