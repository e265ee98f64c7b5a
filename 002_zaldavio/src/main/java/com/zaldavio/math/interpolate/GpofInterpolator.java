package com.zaldavio.math.interpolate;

import Jampack.Z;

import com.zaldavio.dsp.Complex;
import com.zaldavio.dsp.GPOF0;

import java.util.Vector;

/**
* <p> The Generalized Pencil of Function (GPOF) interpolator of a sequence of (abscissa, ordinate) pairs of complex numbers.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* 3. One GPOF model is built per segment.
* 4. The adjustment of segment size is based on maximum segment size and tolerance.
* </p>
*
*/


public final class GpofInterpolator extends InterpolatorBase {

    //
    // Dep: class GPOF0, class Complex, class Z, InterpolatorBase

    private int modelOrder = 3;
    GPOF0[] models;

    /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */


    public GpofInterpolator(double[] abscissa, Complex[] ordinate) {
        super(abscissa, ordinate);
        // Both limits are on: segments split on spacing changes and also when they reach
        // maxSegmentSize points.
        enableToleranceLimit(true);
        enableSizeLimit(true);
        adjustSegmentLimit(20);
        buildSegments();
        if (allZero) {
            return;
        }
        
        GPOF0.setConjugateMode(false);
        GPOF0.setModelOrder(modelOrder);
        // One model per segment, fitted to that segment's samples in order, with the segment step
        // as the sample spacing.
        models = new GPOF0[segmentIndices.length];
        Vector p = new Vector();
        for (int i = 0; i < segmentIndices.length; i++) {
        	
            Vector q = new Vector();
            for (int j = 0; j < segmentIndices[i].length; j++) {
                q.add(new Z(values[segmentIndices[i][j]].real(), values[segmentIndices[i][j]].imag()));
            }

            models[i] = new GPOF0(q, -1, this.segmentSpans[i], 1);

            models[i].compute();
        } // end of i
    }

}
