/*
 * Evaluates the same rational-tableau interpolation as the complex version, but on real ordinates
 * held as doubles. It starts from the sample nearest to x/scale and adds one correction per
 * tableau column. An exact hit on a sample returns the stored ordinate directly.
 */
package com.zaldavio.math.interpolate;

/**
 * <p> this class is modified from the Complex RationalInterpolator to support other similar approach </p>
 *
 */
public final class RealRationalInterpolator extends RealInterpolatorBase
{
    /**
     * Added to each starting denominator term so that a zero ordinate does not give a
     * zero-over-zero ratio.
     */
    private double epsilon = 1.0E-25;

    public RealRationalInterpolator(double[] abscissas, double[] ordinates)
    {
        super(abscissas, ordinates);// set up data structure
    }

    /**
     * @param x, a double value, determines where to interpolate
     */
    public final double interpolate(double x)
    {
        if (allZero)
            return(0.0);

        double a, b, y, t;
        y = a = b = t = 0.0;
        double distance = Math.abs(x/scale - abscissas[0]);
        // This is a 1-based tableau index. It is shifted to 0-based after the nearest sample is
        // found.
        int m = 1;
        double[] pp = new double[size + 1];
        double[] qq = new double[size + 1];
        for (int i = 1; i <= size; i++)
        {
            double dd = Math.abs(x/scale - abscissas[i - 1]);
            if (dd == 0.0)// case the interpolation point just is one sample point
                return (ordinates[i - 1]);
            if (dd < distance)
            {
                distance = dd;
                m = i;
            }
            pp[i] = ordinates[i - 1];
            qq[i] = ordinates[i - 1] + epsilon;
        }

        y = ordinates[m - 1];
        m = m - 1;
        for (int j = 1; j < size; j++)
        {
            for (int i = 1; i <= size - j; i++)
            {
                a = pp[i + 1] - qq[i];
                // Here (abscissas[i-1]-t)/(abscissas[i+j-1]-t) is the ratio of the query's
                // distances to the entry's two bounding abscissas, with t = x/scale.
                double scaled = (abscissas[i - 1] - x/scale) * qq[i] / (abscissas[i + j - 1] - x/scale);
                b = scaled - pp[i + 1];
                // Only an exact zero stops the loop, and it returns the partial sum. A tiny
                // nonzero b still divides.
                if (b == 0.0)
                {
                    System.out.println("x="+x/scale+" hits a pole of the rational polynomial");
                    return y;
                }
                t = a / b;
                qq[i] = pp[i + 1] * t;
                pp[i] = scaled * t;
            }
            // Moves up while m is in the lower half of the remaining entries, else down, which
            // keeps the path centred near x.
            if (2 * m < (size - j))
                t = pp[m + 1];
            else
            {
                t = qq[m];
                m = m - 1;
            }
            y += t;
        }

        return (y);
    }

}
