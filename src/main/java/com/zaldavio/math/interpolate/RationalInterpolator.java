/*
 * Evaluates, at x/scale, a rational function passing through every sample, using a diagonal
 * tableau of corrections. Each call rebuilds the tableau from the stored samples, so it costs
 * about pointCount squared steps and keeps no state between calls.
 */
package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
 * <p>The RationalInterpolator class uses rational function interpolation on complex
 * samples</p>
 *
 *
 */
public final class RationalInterpolator extends BaseInterpolator
{
    /**
     * Added to each starting denominator term so that a zero sample value does not give a
     * zero-over-zero ratio in the first column.
     */
    private Complex epsilon = new Complex(1.0E-25);
    public RationalInterpolator(double[] abscissas, Complex[] ordinates)
    {
        super(abscissas, ordinates);// set up data structure
    }

    /**
     * The interpolate method implements a generic interpolation function for complex samples
     * @param x, a double value, determines where to interpolate
     * @return Complex value
     */
    @Override
    public final Complex interpolate(double x)
    {
        if (allZero)
            return(new Complex(0.0));

        Complex a, b, y = new Complex(0.0), xlast = new Complex(0.0), ylast = new Complex(0.0), t = new Complex(0.0), yold = new Complex(0.0);
        double distance = Math.abs(x/scale - abscissas[0]);
        int m = 1;
        Complex[] pp = new Complex[pointCount + 1];
        Complex[] qq = new Complex[pointCount + 1];
        for (int i = 1; i <= pointCount; i++)
        {
            double dd = Math.abs(x/scale - abscissas[i - 1]);
            // A query that lands exactly on a sample returns that stored value without building
            // the tableau.
            if (dd == 0.0)
                return (values[i - 1]);
            if (dd < distance)
            {
                distance = dd;
                m = i;
            }
            pp[i] = values[i - 1];
            qq[i] = values[i - 1].add(epsilon);
        }

        // The estimate starts from the nearest sample, and m tracks that sample's position as the
        // path moves through the tableau columns.
        y = values[m - 1];
        m = m - 1;
        for (int j = 1; j < pointCount; j++)
        {
            for (int i = 1; i <= pointCount - j; i++)
            {
                a = pp[i + 1].subtract(qq[i]);
                // Scales by the ratio of the query's distances to the two abscissas that bound
                // this tableau entry.
                Complex scaled = qq[i].times((abscissas[i - 1] - x/scale) / (abscissas[i + j - 1] - x/scale));
                b = scaled.subtract(pp[i + 1]);
                // A zero denominator means x sits on a pole, and the partial estimate built so far
                // is returned.
                if (b.abs() == 0.0)
                {
                    System.out.println("x="+x/scale+" hits a pole of the rational polynomial");
                    return y;
                }
                t = a.divide(b);
                qq[i] = pp[i + 1].multiply(t);
                pp[i] = scaled.multiply(t);
            }
            // Takes the upward correction while m is in the lower half of the column's remaining
            // entries; otherwise it takes the downward one and moves m down, which keeps the path
            // centred on the nearest sample.
            if (2 * m < (pointCount - j))
                t = pp[m + 1];
            else
            {
                t = qq[m];
                m = m - 1;
            }
            y = y.add(t);
        }

        return (y);
    }
}
