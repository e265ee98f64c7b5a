/*
 * Holds a copy of the sample abscissas and complex values that every subclass reads, and can split
 * the abscissas into groups, which are runs of consecutive indices that the sinc and GPOF
 * interpolators work on one at a time. The constructor copies the data and sets allZero. A
 * subclass must set limitSize and uniformSpacing before it calls buildGroups, because those flags
 * decide where the groups split. isSingleGroup builds the groups on first use and then reads
 * groupSpacing.
 */
package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

import java.util.ArrayList;
import java.util.Vector;

/**
 * <p> The BaseInterpolator is an abstract class of common properties of linear/spline/gpof interpolator </p>
 */
public abstract class BaseInterpolator
{
    int pointCount;
    double[] abscissas;
    Complex[] values;
    double scale = 1.0;

    private boolean checked = false;

    /**
     * Relative tolerance: a gap joins a group when it differs from the group's spacing by less
     * than 0.01% of that spacing.
     */
    private static double tolerance = 0.0001;/* used when grouping data */
    /**
     * Largest number of indices a group may hold when limitSize is set.
     */
    int maxGroupSize = 200;/* used when grouping data */

    boolean allZero = false;
    /**
     * With both flags false, all points fall into one group.
     */
    boolean limitSize = false, uniformSpacing = false;// default for loose criterion

    /**
     * groups[k] lists the sample indices in group k, and groupSpacing[k] is the gap between its
     * first two points.
     */
    int groups[][];
    double[] groupSpacing;
    private boolean groupsBuilt = false;

    public final void buildGroups()
    {
        // With fewer than two points there is no spacing to measure, so groups stays null and
        // groupsBuilt stays false.
        if (pointCount < 2)
            return;

        Vector groupList = new Vector();
        ArrayList group = new ArrayList();
        ArrayList spacingList = new ArrayList();
        // If this spacing is zero, the relative test gives NaN or infinity and compares false, so
        // every later point starts a new group.
        double spacing = abscissas[1] - abscissas[0];
        int previous = 1;

        group.add(new Integer(0));
        group.add(new Integer(1));
        for (int i = 2; i < abscissas.length; ++i)
        {// group abscissas points, split after each group reaches limit
            boolean merge = false;
            if (!limitSize)
            {// no group size limit, only determined by uniform spacing
                if (uniformSpacing)
                {
                    merge = (Math.abs(abscissas[i] - abscissas[previous] - spacing) / spacing < tolerance);
                }
                else
                {
                    merge = true;
                }
            }
            else
            {// limit group size
                if (!uniformSpacing)
                {
                    // The size is checked before the add, so no group grows past maxGroupSize.
                    merge = group.size() < maxGroupSize;
                }
                else
                {
                    merge = (Math.abs(abscissas[i] - abscissas[previous] - spacing) / spacing < tolerance) && (group.size() < maxGroupSize);
                }
            }

            if (merge)
            {
                group.add(new Integer(i));
            }
            else
            {// close an old group, form a new group
                groupList.add(group.clone());
                spacingList.add(new Double(spacing));
                spacing = abscissas[i] - abscissas[previous];
                group = new ArrayList();
                // Each new group starts with the previous group's last index, so neighbouring
                // groups share a boundary sample. Example with uniformSpacing for 0,1,2,4,6: this
                // gives [0,1,2] with spacing 1 and [2,3,4] with spacing 2.
                group.add(new Integer(previous));
                group.add(new Integer(i));
            }
            previous = i;
        }
        // A group starts with two indices and only grows, so this test always holds and the last
        // group is always kept.
        if (group.size() > 0)
        {
            groupList.add(group.clone());
            spacingList.add(new Double(spacing));
        }

        groups = new int[groupList.size()][];
        groupSpacing = new double[groupList.size()];
        for (int i = 0; i < groups.length; ++i)
        {
            group = (ArrayList) groupList.elementAt(i);
            groupSpacing[i] = ((Double) spacingList.get(i)).doubleValue();
            groups[i] = new int[group.size()];
            for (int m = 0; m < group.size(); ++m)
            {
                groups[i][m] = ((Integer) group.get(m)).intValue();
            }
        }

        groupsBuilt = true;
    }

    public final boolean isSingleGroup()
    {
        if (!groupsBuilt)
            buildGroups();
        if (groupSpacing.length > 1)
            return false;
        else
        return true;
    }


    public BaseInterpolator(double[] abscissas, Complex[] ordinates)
    {
        // When the lengths differ, pointCount takes the shorter count, and abscissas past it are
        // dropped.
        pointCount = Math.min(abscissas.length, ordinates.length);

        this.abscissas = java.util.Arrays.copyOf(abscissas, pointCount);
        values = new Complex[ordinates.length];

        // A value counts as zero when its magnitude is at most 1e-20, and allZero stays true only
        // if every ordinate is that small.
        allZero = true;
        for (int i=0; i<ordinates.length; ++i)
        {
            values[i] = new Complex(ordinates[i]);
            if (values[i].abs()>1.0E-20)
                allZero = false;
        }
    }
    public abstract Complex interpolate(double abscissa);
}
