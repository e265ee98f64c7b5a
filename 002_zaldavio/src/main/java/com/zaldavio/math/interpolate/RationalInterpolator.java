package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
* <p> The Rational Interpolator of a sequence of (abscissa, ordinate) pairs of complex numbers.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* </p>
*
*/

public final class RationalInterpolator extends InterpolatorBase {

    //=========================================================================
    //=         Rational Interpolation
    //=
    //=  If P(X) is the rational function through the table,
    //=  then the returned value is Y = P(X)
    //=
    //========================================================================
    private Complex epsilon = new Complex(1.0e-25);

    /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */


    public RationalInterpolator(double[] abscissa, Complex[] ordinate) {
        super(abscissa, ordinate);
    }

    /**
    * Interpolate a new point.
    * @param the point for interpolation.
    * @return a data of complex.
    */

    public final Complex evaluate(double x) {
        if (allZero) {
            return new Complex(0.0);
        }

        Complex y = new Complex(0.0);

        int ns = 1;
        double dif = 0.0;
        double dift = 0.0;
        double h;
        double t = 0.0;

        t = (double) (x);
        t /= scale;

        Complex w = new Complex(0.0);
        Complex h1 = new Complex(0.0);
        Complex t1 = new Complex(0.0);
        Complex dd = new Complex(0.0);

        Complex[] c = new Complex[pointCount + 1];
        Complex[] d = new Complex[pointCount + 1];

        dif = Math.abs(t - abscissa[0]);
        for (int i = 1; i <= pointCount; i++) { // Here we find the index ns of the closest table entry

            // An exact hit on a table abscissa returns that sample directly, which also keeps h
            // nonzero below.
            if ((dift = Math.abs(t - abscissa[i - 1])) == 0.0) {
                Complex rle  = values[i - 1];
                y = new Complex(0.0);

                y = rle;
                return y;
            }

            if (dift < dif) {
                ns = i;
                dif = dift;
            }

            c[i] = values[i - 1];
            // The tiny offset keeps the first denominators from being 0/0 when a sample is zero.
            d[i] = values[i - 1].add(epsilon); // The initial value for the tableau
        }

        y = values[ns - 1];
        ns--; // This is the initial approximation to Y

        for (int m = 1; m < pointCount; m++) { // For each column of the tableau,

            for (int i = 1; i <= pointCount - m; i++) { // we loop over the current Cs and Ds & update
                // them.
                w = c[i + 1].subtract(d[i]);
                h = abscissa[i + m - 1] - t;
                /* h will never be zero, since this was tested in
                * the initializing loop. */

                t1 = d[i].scale((abscissa[i - 1] - t) / h);
                dd = t1.subtract(c[i + 1]);

                // A zero denominator means t sits on a pole, so the estimate built so far is
                // returned.
                if (dd.magnitude() == 0.0) {
                    // x is at a pole of the rational function
                    System.out.println("x=" + t + " hits a pole of the rational polynomial");
                    return y;
                }
                w = w.divide(dd);
                
                c[i] = t1.multiply(w);
                d[i] = c[i + 1].multiply(w);
            } // end of i
            /* Decide which correction, C or D, to add to accumulating y,
             * and do so. */
            if (2 * ns < (pointCount - m)) {
                w = c[ns+1];
            } else {

                w = d[ns];
                ns--;

            }
           
            y = y.add(w); // adjust the y with rational polynomial term
            
        } // end of m

        return y;
    }
}
