package com.zaldavio.math.interpolate;

import Jampack.Z;

import com.zaldavio.dsp.Complex;
import com.zaldavio.dsp.GPOF0;

import java.util.Vector;

/**
 * <p> Optional Applications of the GPOF/Matrix Pencil class </p>
 *
 * <p> this class provides a generic interface to the Gpof/MatrixPencil algorithms</p>
 */
public final class GpofInterpolator extends BaseInterpolator
{
    private int order = 3;
    private GPOF0[] models;

    public GpofInterpolator(double[] abscissas, Complex[] ordinates)
    {
        super(abscissas, ordinates);// set up data structure

        uniformSpacing = true;
        limitSize = true;
        // The shrink applies to this instance's maxGroupSize only.
        int spareSlots = 20;
        // With fewer than 200 points groupNumber is 0, and the size is left as it is.
        int groupNumber = pointCount / maxGroupSize;
        int leftOver = pointCount % maxGroupSize;
        if (spareSlots - leftOver > 0 && groupNumber > 0)
            maxGroupSize -= (spareSlots - leftOver) / groupNumber;
        buildGroups();

        if (allZero)
            return;

        // These setters are static on GPOF0, so the settings apply globally before each model is
        // fitted.
        GPOF0.setHilbertTransform(false);
        GPOF0.setOrder(order);

        models = new GPOF0[groups.length];
        Vector samples;
        for (int i=0; i<groups.length; ++i)
        {
            samples = new Vector();
            for (int m=0; m<groups[i].length; ++m)
            {
                samples.add(new Z(values[groups[i][m]].real(), values[groups[i][m]].imag()));
            }

            // Each group is fitted separately with its own spacing, and the model is evaluated at
            // an offset from the group's first abscissa.
            models[i] = new GPOF0(samples, -1, groupSpacing[i], 1);
            models[i].fit();
        }
    }

    @Override
    public final Complex interpolate(double x)
    {
        if (allZero)
            return (new Complex(0.0));

        int group = -1;
        // If groups is null, group stays -1 and indexing models throws.
        if (groups==null)
            group = -1;
        else if ((x/scale<abscissas[0]))
            group = 0;
        else if ((x/scale>abscissas[pointCount-1]))
            group = groups.length-1;
        else
        {
            int inLeft=-1, inRight=groups.length, inMid;
            for (group=inLeft; (inRight-inLeft)>1;)
            {
                inMid=(inRight+inLeft)/2;
                // The search compares against each group's first point, so on a shared boundary
                // point the later group wins.
                if (x/scale>=abscissas[groups[inMid][0]])
                    inLeft=inMid;
                else
                    inRight=inMid;
            }
            group = inLeft;
        }

        Complex value = models[group].evaluate(x/scale-abscissas[groups[group][0]]);

        return (value);
    }
}
