package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

/**
 * <p> The LinearInterpolator class sets up linear interpolation at arbitrary times </p>
 *
 *
 */
public final class LinearInterpolator extends BaseInterpolator
{
    public LinearInterpolator(double[] abscissas, Complex[] ordinates)
    {
        super(abscissas, ordinates);
    }

    /**
     * The interpolate method interpolates linearly between the two neighbouring samples
     * @param x, a double value, determines where to interpolate
     * @return Complex value
     */
    @Override
    public final Complex interpolate(double x)
    {
        int m=0;

        if (allZero)
            return (new Complex(0.0));
        // Outside the sampled range the nearest end value is held, not extrapolated.
        if ((x / scale <= abscissas[0]))
            return (values[0]);
        if ((x / scale >= abscissas[pointCount - 1]))
            return (values[pointCount - 1]);
        int inLeft=-1, inRight=pointCount, inMid;
        // Binary search keeps abscissas[inLeft] <= x/scale < abscissas[inRight], which requires
        // ascending abscissas.
        for (m=inLeft; (inRight-inLeft)>1;)
        {
            inMid=(inRight+inLeft)/2;
            if (x/scale>=abscissas[inMid])
                inLeft=inMid;
            else
                inRight=inMid;
        }

        m=inLeft;
        Complex value = values[m+1].subtract(values[m]).times((x/scale-abscissas[m])/(abscissas[m+1]-abscissas[m])).add(values[m]);

        return (value);
    }
}
