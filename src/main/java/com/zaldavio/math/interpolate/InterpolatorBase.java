package com.zaldavio.math.interpolate;

import com.zaldavio.dsp.Complex;

import java.util.ArrayList;
import java.util.Vector;

/**
* <p> The generic base class for interpolator.
* 1. The abscissa is a double array.
* 2. The ordinate is a complex array.
* </p>
*
*/

public abstract class InterpolatorBase {

    //
    // Dep: class Complex

    int pointCount;
    double[] abscissa;
    Complex[] values;
    double scale = 1.0;

    private boolean ready = false; // interpolation algorithm ready
    private static double mergeTolerance = 0.0001;  // merging close spaced abscissa for interpolation tolerance, arbitrary, must be small
    private int maxSegmentSize = 200; // arbitrary
    boolean allZero = false;
    private boolean sizeLimited = false;
    private boolean toleranceLimited = false; 

    public final boolean isAllZero() {
		return allZero;
	}

    public final void setScale(double d) {
        this.scale = d;
    }

    /*
     * This is for the Piecewise Interpolator with equal distance 
     */
    public final void adjustSegmentLimit(int threshold) {
        // shrink the maximum segment size when the last segment would hold fewer than threshold
        // points
        int remainder = pointCount % maxSegmentSize;
        int split = pointCount / maxSegmentSize;
        if ((threshold - remainder) > 0 && split > 0) {
            // Example: pointCount 410 with a maximum of 200 and threshold 20 gives remainder 10 and
            // split 2, so adjust is 5 and this instance's maximum is 195.
            int adjust = (threshold - remainder) / split;   
            maxSegmentSize = maxSegmentSize - adjust;
        }
    }

    public final void enableSizeLimit(boolean flag) {
        this.sizeLimited = flag;
    }


    public final void enableToleranceLimit(boolean flag) {
        this.toleranceLimited = flag; 
    }

    /** Locate the segment of table containing x, 
    *   zero base index
    *   -1 - empty, x is below the segment
    *   -2 - x is above the segment
    *   xa should be strict increasing order
    */
    public final int segmentIndex(double x) {
        int index = -99;

        double z = x;
        z /= scale;

        if (z < abscissa[0]) {
            index = -1;    // empty
        } else if (z > abscissa[pointCount-1]) {
            index = -2;    // if x is above the integration range.
        } else {
            // bisection
            int jl = -1;   // empty
            int ju = pointCount;
            int jm;
            while (ju - jl > 1) {
                jm=(ju+jl)/2;
                if (z >= abscissa[jm]) {
                    jl=jm;
                }
                else {
                    ju=jm;
                }
            }
            index = jl;
        } // the segment index

        return index;
    }

    //------------------------------------------------------------------------------
    // Function: build segment indices of interpolation, xa, ya
    // Pre-conditions: the abscissa should be strictly increasing order
    //------------------------------------------------------------------------------
    private boolean segmentsBuilt = false; // segment indices built
    int[][] segmentIndices; // used for piecewise/trig/gauss interpolation
    double[] segmentSpans;

    /**
     * Groups consecutive point indices into segments of near-equal spacing. Each segment records
     * its first step in segmentSpans. Fewer than 2 points leaves segmentIndices null.
     */
    public final void buildSegments() {
         
         if (pointCount < 2) return;
            
         double diff, delta = 0.0;
         boolean merge = false;
         
        Vector indexGroups = new Vector();
        ArrayList indexGroup;
        int q = 1;
        
        indexGroup = new ArrayList();  // point indices of the current segment
        ArrayList tmpSpanVec = new ArrayList(); // for span, that is the step within each segment
        delta = abscissa[1] - abscissa[0];
        indexGroup.add(new Integer(0));  // the starting point index
        indexGroup.add(new Integer(1));  // the second point index
        
        for (int i = 2; i < abscissa.length; i++) {
        	
        	if (!sizeLimited) {
        		if (!toleranceLimited) {
         			merge = true;
         		} else {
         			// This step is compared with the segment's first step. For example, with delta
         			// = 1.0, a step of 1.00005 (ratio 5e-5) merges, while 1.001 starts a new
         			// segment.
         			diff = abscissa[i] - abscissa[q];
         			diff -= delta;
         			if (Math.abs(diff)/delta < mergeTolerance) {
                        merge = true;
         			} else {
         				merge = false;
         			}
         		}
        	} else {
        		if (!toleranceLimited) {
        			if (indexGroup.size() < maxSegmentSize) {
        				merge = true;
                 	} else {
                		merge = false;
                	}
        		} else {
    			diff = abscissa[i] - abscissa[q];
                diff -= delta;
                if (Math.abs(diff)/delta < mergeTolerance &&
                	indexGroup.size() < maxSegmentSize) {
                	merge = true;
                 } else {
                	merge = false;
                }
        		}        		
        	}
        	
            if (merge) {
                  indexGroup.add(new Integer(i)); // the next one
            } else {
                    // close the current segment and start a new one at the previous point
                    indexGroups.add(indexGroup.clone());
                    tmpSpanVec.add(new Double(delta));
                    delta = abscissa[i] - abscissa[q];
                    indexGroup = new ArrayList();

                    // The new segment begins at the previous point, so adjacent segments share
                    // their boundary point.
                    indexGroup.add(new Integer(q));
                    indexGroup.add(new Integer(i));
            } // end if merge
            q = i;  // save prev. index
        } // end of for

        // process the last group
        if (indexGroup.size() > 0) {
            indexGroups.add(indexGroup.clone());
            tmpSpanVec.add(new Double(delta));
        }
        // convert lists back to arrays
        int indexMap[][] = new int[indexGroups.size()][];
        double[] span = new double[tmpSpanVec.size()];
        
        for (int i = 0; i < indexGroups.size(); i++) {
            
            ArrayList segment = (ArrayList)indexGroups.elementAt(i);
            span[i] = ((Double)tmpSpanVec.get(i)).doubleValue(); // unbox object
            indexMap[i] = new int[segment.size()];
            for (int j = 0; j < segment.size(); j++) {
                indexMap[i][j] = ((Integer)segment.get(j)).intValue();   // unbox object             
            }
        }
        
        segmentIndices = indexMap;
        segmentSpans = span;
        segmentsBuilt = true;
        return;
    }

    public final boolean isSingleSegment() {
        if (!segmentsBuilt) {
            buildSegments();
        }
        if (segmentSpans.length > 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
    * constructor.
    * the ordinate is of complex numbers in InterpolatorBase.
    */

    public InterpolatorBase(double[] abscissa, Complex[] ordinate) {
        // pointCount is the shorter length, and abscissas past it are dropped; values keeps the
        // ordinate length.
        pointCount = Math.min(abscissa.length, ordinate.length);
        this.abscissa = java.util.Arrays.copyOf(abscissa, pointCount);
        this.values = new Complex[ordinate.length];
        
        allZero = true;
        for (int i = 0; i < ordinate.length; i++) {
        	this.values[i] = new Complex(ordinate[i]);
        	// Magnitudes at or below 1e-20 count as zero, and an all-zero table short-circuits
        	// every evaluate.
        	if (this.values[i].magnitude() > 1.0e-20) {
        		allZero = false;
        	} // allZero
        }
    } // end of constructor

    public final double getLowerBound() {
        return abscissa[0]*scale;
    }

    public final double getUpperBound() {
        return abscissa[pointCount - 1]*scale;
    }
    
}
