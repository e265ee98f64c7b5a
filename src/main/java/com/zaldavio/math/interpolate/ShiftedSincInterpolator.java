/*
 * Adds up sinc kernels placed at the sample abscissas, each multiplied by the phase factor
 * exp(-i*pi*u), where u is the distance from x/scale to the sample in units of the spacing. The
 * constructor groups the samples by uniform spacing with no size limit. A query then sums either
 * all samples, when they form one group, or only the group that holds the query, using that
 * group's own spacing.
 */
package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
 * <p> Optional Applications of the sinc/Dirichlet class </p>
 *
 * <p> this class provides a generic interface to the sinc algorithm </p>
 *
 */
public final class ShiftedSincInterpolator extends BaseInterpolator
{
    public ShiftedSincInterpolator(double[] abscissas, Complex[] ordinates)
    {
        super(abscissas, ordinates);// set up data structure

        // Must be set before buildGroups, since buildGroups reads it to split the samples at each
        // change in spacing.
        uniformSpacing = true;
        buildGroups();
    }

    @Override
    public final Complex interpolate(double x)
    {
        if (allZero)
            return (new Complex(0.0));

        Complex value = null;
        double delta, t = x/scale;
        Complex sc;
        if (isSingleGroup())
        {
            // With one group, the spacing is taken from the first two samples.
            delta = abscissas[1]-abscissas[0];
            value = new Complex(0.0);
            for (int i=0; i<abscissas.length; ++i)
            {
                // This is cos(pi*u) - i*sin(pi*u) = exp(-i*pi*u). For a point half a spacing past
                // a sample, u = 0.5 and sc = -i.
                sc = new Complex(Math.cos(Math.PI*(t-abscissas[i])/delta), 
                                -Math.sin(Math.PI*(t-abscissas[i])/delta));
                value = values[i].multiply(sc).times(com.zaldavio.math.MathFunctions.sinc((t-abscissas[i])/delta)).add(value);
            }
        }
        else
        {
            int cell=0;
            for (; cell<groups.length; ++cell)
            {
                int lastOne = groups[cell].length-1;
                // Neighbouring groups share a boundary sample, so a t exactly on that sample goes
                // to the earlier group. Group 0 also takes any t at or below its first abscissa.
                if ((cell==0 || abscissas[groups[cell][0]]<t) && (t<=abscissas[groups[cell][lastOne]]))
                break;
            }

            // Above the last sample, only the last sample's shifted sinc term is returned.
            if (cell>groups.length-1)
            {
                // Uses the last group's spacing for the single term at the last sample.
                delta = groupSpacing[groups.length-1];
                int ablast = pointCount-1;
                sc = new Complex(Math.cos(Math.PI*(t-abscissas[ablast])/delta), 
                                -Math.sin(Math.PI*(t-abscissas[ablast])/delta));
                value = values[ablast].multiply(sc).times(com.zaldavio.math.MathFunctions.sinc((t-abscissas[ablast])/delta));
            }
            else
            {
                value = new Complex(0.0);
                // Each group uses its own spacing, so the kernels line up with that group's
                // samples.
                delta = groupSpacing[cell];
                for (int i=0; i<groups[cell].length; ++i)
                {
                    sc = new Complex(Math.cos(Math.PI*(t-abscissas[groups[cell][i]])/delta), 
                                -Math.sin(Math.PI*(t-abscissas[groups[cell][i]])/delta));
                    value = values[groups[cell][i]].multiply(sc).times(com.zaldavio.math.MathFunctions.sinc((t-abscissas[groups[cell][i]])/delta)).add(value);
                }
            }
        }

        return value;
    }
}
