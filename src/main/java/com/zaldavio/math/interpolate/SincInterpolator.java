package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
 * <p> Optional Applications of the sinc/Dirichlet class </p>
 *
 * <p> this class provides a generic interface to the sinc algorithm </p>
 *
 */
public final class SincInterpolator extends BaseInterpolator
{
    public SincInterpolator(double[] abscissas, Complex[] ordinates)
    {
        super(abscissas, ordinates);// set up data structure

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
        // With a single uniform group, every sample contributes a sinc term whose width is the
        // first spacing.
        if (isSingleGroup())
        {
            delta = abscissas[1]-abscissas[0];
            value = new Complex(0.0);
            for (int i=0; i<abscissas.length; ++i)
            {
                value = values[i].times(com.zaldavio.math.MathFunctions.sinc((t-abscissas[i])/delta)).add(value);
            }
        }
        else
        {
            int cell=0;
            for (; cell<groups.length; ++cell)
            {
                int lastOne = groups[cell].length-1;
                // Groups are half-open on the left, except the first, which also takes x at or
                // below the very first abscissa.
                if ((cell==0 || abscissas[groups[cell][0]]<t) && (t<=abscissas[groups[cell][lastOne]]))
                break;
            }

            // Above the last sample, only the last sample's sinc term is returned.
            if (cell>groups.length-1)
            {
                delta = groupSpacing[groups.length-1];
                int ablast = pointCount-1;
                value = values[ablast].times(com.zaldavio.math.MathFunctions.sinc((t-abscissas[ablast])/delta));
            }
            else
            {
                value = new Complex(0.0);
                delta = groupSpacing[cell];
                for (int i=0; i<groups[cell].length; ++i)
                {
                    value = values[groups[cell][i]].times(com.zaldavio.math.MathFunctions.sinc((t-abscissas[groups[cell][i]])/delta)).add(value);
                }
            }
        }

        return value;
    }
}
