/*
 * Picks one interpolator at construction from an integer code, then sends every evaluate call to
 * it. Codes 0, 1, 3 and 6 use the interpolator's own interpolate method. Codes 4 and 5 compute the
 * value here from the fields InterpolatorBase exposes: abscissa, values, scale, segmentIndices,
 * segmentSpans and allZero. Code 4 sums samples weighted by sinc of their distance in steps, and
 * code 5 also multiplies each term by the phase e^{−iπd}. Code 2 and any other unlisted code build
 * nothing, and evaluate then returns zero.
 */
package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;
import com.zaldavio.math.MathFunctions;

/**
* <p> Interpolator by dispatches.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* 3. The interpolation type: 0 linear, 1 spline, 3 rational, 4 piecewise, 5 trigonometric, 6 GPOF.
* </p>
*
*/

public final class InterpolatorDispatch {

    //
    // Dep: class InterpolateDoubleSpline0; GPOF0, class Complex

    private int type;

    /**
     * Only the field that matches type is set; the others stay null.
     */
    private LinearInterpolator linearInterp;
    private SplineInterpolator splineInterp;
    private RationalInterpolator rationalInterp;
    private PiecewiseInterpolator piecewiseInterp;
    private TrigInterpolator trigInterp;
    private GpofInterpolator gpofInterp;

    /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */


    public InterpolatorDispatch(double[] abscissa, Complex[] ordinate, int interpType) {
        type = interpType;
        switch (type) {
            case 0:
                linearInterp = new LinearInterpolator(abscissa, ordinate);
                break;
            case 1:
                splineInterp = new SplineInterpolator(abscissa, ordinate);
                break;

            case 3:
                rationalInterp = new RationalInterpolator(abscissa, ordinate);
                break;

            case 4:
                piecewiseInterp = new PiecewiseInterpolator(abscissa, ordinate);
                break;

            case 5:
                trigInterp = new TrigInterpolator(abscissa, ordinate);
                break;

            case 6:
                gpofInterp = new GpofInterpolator(abscissa, ordinate);
                break;

            default:
                break;
        }
    }

    /**
    * Interpolate a new point.
    * @param the point for interpolation.
    * @return a data of complex.
    */

    public final Complex evaluate(double x) {
        switch (type) {
            case 0:
                return linearInterp.interpolate(x);

            case 1:
                return splineInterp.interpolate(x);

            case 3:
                return rationalInterp.interpolate(x);

            case 4: {
                PiecewiseInterpolator pw = piecewiseInterp;
                // When every ordinate magnitude is at most 1e-20, zero is returned without any
                // summing.
                if (pw.allZero) {
                    return new Complex(0.0);
                }
                // Maps x into stored abscissa units, the same way segmentIndex does.
                double t = x / pw.scale;
                // Segments were already built by the constructor, and a single segment means the
                // spacing stayed within tolerance of the first step.
                if (pw.isSingleSegment()) {
                    // The step between the first two points serves as the sinc spacing for all
                    // samples.
                    double step = pw.abscissa[1] - pw.abscissa[0];
                    Complex sum = new Complex(0.0);
                    for (int k = 0; k < pw.abscissa.length; k++) {
                        sum = pw.values[k].scale(MathFunctions.sinc((t - pw.abscissa[k]) / step)).add(sum);
                    }
                    return sum;
                }
                // find the segment holding t
                int seg;
                // Linear scan over segments. With segments over points 0..3 and 3..7, t equal to
                // abscissa[3] matches the first segment, and a slightly larger t matches the
                // second.
                for (seg = 0; seg < pw.segmentIndices.length; seg++) {
                    int last = pw.segmentIndices[seg].length - 1;
                    // Segments are matched on (first, last], the first segment also below its first
                    // abscissa. A t above the last matches none and falls to the branch below.
                    if ((seg == 0 || pw.abscissa[pw.segmentIndices[seg][0]] < t) && t <= pw.abscissa[pw.segmentIndices[seg][last]]) {
                        break;
                    }
                }
                // Past the last abscissa, only the last sample contributes, decaying by sinc of
                // its distance in units of the last segment's span.
                if (seg > pw.segmentIndices.length - 1) {
                    return pw.values[pw.pointCount - 1].scale(MathFunctions.sinc(
                            (t - pw.abscissa[pw.pointCount - 1]) / pw.segmentSpans[pw.segmentIndices.length - 1]));
                }
                Complex sum = new Complex(0.0);
                // Sums only the points of the matched segment, using that segment's own span as
                // the step.
                for (int k = 0; k < pw.segmentIndices[seg].length; k++) {
                    sum = pw.values[pw.segmentIndices[seg][k]].scale(MathFunctions.sinc(
                            (t - pw.abscissa[pw.segmentIndices[seg][k]]) / pw.segmentSpans[seg])).add(sum);
                }
                return sum;
            }

            case 5: {
                TrigInterpolator trig = trigInterp;
                if (trig.allZero) {
                    return new Complex(0.0);
                }
                double t = x / trig.scale;
                if (trig.isSingleSegment()) {
                    double step = trig.abscissa[1] - trig.abscissa[0];
                    Complex sum = new Complex(0.0);
                    for (int k = 0; k < trig.abscissa.length; k++) {
                        // Phase e^{−iπd}, where d is the distance in steps; d = 0.5 gives (0, −1).
                        Complex phase = new Complex(Math.cos(Math.PI * (t - trig.abscissa[k]) / step),
                                -Math.sin(Math.PI * (t - trig.abscissa[k]) / step));
                        sum = trig.values[k].multiply(phase)
                                .scale(MathFunctions.sinc((t - trig.abscissa[k]) / step)).add(sum);
                    }
                    return sum;
                }
                // find the segment holding t
                int seg;
                for (seg = 0; seg < trig.segmentIndices.length; seg++) {
                    int last = trig.segmentIndices[seg].length - 1;
                    if ((seg == 0 || trig.abscissa[trig.segmentIndices[seg][0]] < t) && t <= trig.abscissa[trig.segmentIndices[seg][last]]) {
                        break;
                    }
                }
                // The tail past the last abscissa carries the same phase factor as the in-range
                // terms.
                if (seg > trig.segmentIndices.length - 1) {
                    double d = (t - trig.abscissa[trig.pointCount - 1]) / trig.segmentSpans[trig.segmentIndices.length - 1];
                    return trig.values[trig.pointCount - 1].multiply(new Complex(Math.cos(Math.PI * d), -Math.sin(Math.PI * d)))
                            .scale(MathFunctions.sinc(d));
                }
                Complex sum = new Complex(0.0);
                for (int k = 0; k < trig.segmentIndices[seg].length; k++) {
                    Complex phase = new Complex(
                            Math.cos(Math.PI * (t - trig.abscissa[trig.segmentIndices[seg][k]]) / trig.segmentSpans[seg]),
                            -Math.sin(Math.PI * (t - trig.abscissa[trig.segmentIndices[seg][k]]) / trig.segmentSpans[seg]));
                    sum = trig.values[trig.segmentIndices[seg][k]].multiply(phase)
                            .scale(MathFunctions.sinc((t - trig.abscissa[trig.segmentIndices[seg][k]]) / trig.segmentSpans[seg]))
                            .add(sum);
                }
                return sum;
            }

            case 6:
                return gpofInterp.interpolate(x);

             // Type 2 and unknown codes have no interpolator, so zero is returned.
             default:
                return new Complex(0.0);
        }
    }

}
