/*
 * Fits sampled real data piece by piece and evaluates the pieces as one function. The constructor
 * splits the sample indices into runs of evenly spaced points capped at a group size, storing each
 * run's indices and spacing in groups and groupSpacing. buildFits then fits each run with its own
 * GPOF0 model. evaluate scales the query, finds the run whose first abscissa is the closest one
 * not above it, and evaluates that run's model at the offset from the run's start. groups and
 * groupSpacing must exist before buildFits runs, so the constructor calls it last.
 */
package com.zaldavio.math.interpolate;

import Jampack.Z;

import com.zaldavio.dsp.GPOF0;
import com.zaldavio.gui.ChartFrame;

import java.util.ArrayList;
import java.util.Vector;

import org.jfree.data.xy.XYSeries;

/**
 * Splits the samples into groups and fits each group with a GPOF model,
 * which is then used to evaluate the function.
 */
public class InterpolateDoubleSOE extends RealInterpolatorBase {

    /**
     * Holds one fitted model per group, at the same index as groups and groupSpacing.
     */
    private GPOF0 fitters[];

    /**
     * Sets both flags to true, so the grouping loop always checks spacing and group size together.
     */
    private InterpolateDoubleSOE(double[] xs, double[] ys) {
        super(xs, ys);
        grouped = true;
        uniformSpacing = true;
        /*
         Adjust the maximum group size to the number of samples.
         */
        int groupNumber = size / maxGroupSize;
        // Example: with a group size of 25 and 100 samples, shortfall is 20 and groupNumber is 4,
        // so the size drops to 20.
        int shortfall = 20 - size % maxGroupSize;
        // The groupNumber check avoids dividing by zero when there are fewer samples than one
        // group holds. A remainder above 20 makes shortfall negative and leaves the size
        // unchanged.
        if (shortfall > 0 && groupNumber > 0) {
            maxGroupSize -= shortfall / groupNumber;
        } 


        if (size >= 2) {//there need to be at least 2 points to interpolate
            Vector groups_vec = new Vector();
            ArrayList gpmembers = new ArrayList();
            ArrayList gpspacing = new ArrayList();
            int prev = 0;
            int cur = prev + 1;
            // The first pair's gap becomes the reference spacing that later gaps in this group are
            // compared against.
            double spacing = abscissas[cur] - abscissas[prev];
            gpmembers.add(new Integer(prev));
            gpmembers.add(new Integer(cur));
            prev = cur;
            for (cur = 2; cur < abscissas.length; prev = cur, ++cur) {
                boolean spaced_ok = false;

                // With the flags set above, only the final branch runs here.
                if (!uniformSpacing) { //mode for real instrument data
                    if (!grouped) { //real instrument data, ungrouped
                        spaced_ok = true;
                    } else { //real instrument data, grouped
                        spaced_ok = Math.abs(abscissas[cur] - abscissas[prev] - spacing) / spacing < tolerance;
                    }
                } else { //mode for table functions
                    if (!grouped) { //ungrouped data
                        spaced_ok = gpmembers.size() < maxGroupSize;
                    } else { //grouped data
                        // The relative gap error must stay under tolerance. With samples at 0, 1,
                        // 2 and so on, each gap is 1, so the error is 0 and only the size cap ends
                        // a group.
                        spaced_ok = Math.abs(abscissas[cur] - abscissas[prev] - spacing) / spacing < tolerance && gpmembers.size() < maxGroupSize;
                    }
                }
                if (spaced_ok) {
                    gpmembers.add(new Integer(cur));
                } else {
                    // A clone is stored because gpmembers is cleared and reused for the next
                    // group.
                    groups_vec.add(gpmembers.clone());
                    gpspacing.add(new Double(spacing));
                    spacing = abscissas[cur] - abscissas[prev];
                    gpmembers.clear();
                    // The new group starts at prev, so consecutive groups share one boundary
                    // sample. With 100 unit-spaced samples and a group size of 20, the groups
                    // start at 0, 19, 38, 57, 76 and 95, and the last holds 95 to 99.
                    gpmembers.add(new Integer(prev));
                    gpmembers.add(new Integer(cur));
                }
            }
            //add the last group if it has any points
            if (gpmembers.size() > 0) {
                groups_vec.add(gpmembers.clone());
                gpspacing.add(new Double(spacing));
            }
            // Converts the lists into arrays, with groups[i] and groupSpacing[i] describing the
            // same group.
            groups = new int[groups_vec.size()][];
            groupSpacing = new double[groups_vec.size()];
            for (int i = 0; i < groups.length; ++i) {
                ArrayList arr = (ArrayList) groups_vec.elementAt(i);
                groupSpacing[i] = ((Double) gpspacing.get(i)).doubleValue();
                groups[i] = new int[arr.size()];
                for (int j = 0; j < arr.size(); ++j) {
                    groups[i][j] = ((Integer) arr.get(j)).intValue();
                }
            }
        }
        buildFits();
    }

    private void buildFits() {
        if (allZero) {
            return;
        }
        // These are static settings shared by every GPOF0. They must be set before the models are
        // built in the loop.
        GPOF0.setVerbose(false);
        GPOF0.setOrder(3);
        fitters = new GPOF0[groups.length];
        for (int i = 0; i < groups.length; ++i) {
            Vector d = new Vector();
            for (int j = 0; j < groups[i].length; ++j) {
                // Each group's ordinates are wrapped as Jampack Z values in index order, as the
                // fitter expects.
                d.add(new Z(ordinates[groups[i][j]]));
            }

            fitters[i] = new GPOF0(d, -1, groupSpacing[i],1);
            
            // Each model must be fitted here, before evaluate uses it.
            fitters[i].fit();
        }
    }

    private double evaluate(double x) {
        if (allZero) {
            return (0.0);
        }
        // find the group whose first abscissa is the closest one not above x
        int i;
        if (groups == null) {
            i = -1;
        } else {
            // The query is divided by scale before it is compared with the stored abscissas.
            double xs = x / scale;
            // Queries outside the sampled range are extrapolated with the first or last group's
            // model.
            if (xs < abscissas[0]) {
                i = 0;
            } else if (xs > abscissas[size - 1]) {
                i = groups.length - 1;
            } else {
                // lo and hi act as sentinels, keeping abscissas[groups[lo][0]] <= xs <
                // abscissas[groups[hi][0]] true. xs is at least abscissas[0], so lo ends at 0 or
                // above.
                int lo = -1;
                int hi = groups.length;
                while (hi - lo > 1) {
                    int mid = (hi + lo) / 2;
                    if (xs >= abscissas[groups[mid][0]]) {
                        lo = mid;
                    } else {
                        hi = mid;
                    }
                }
                // Example: with groups starting at 0, 19, 38 and so on, xs=40 gives lo=2. A shared
                // boundary such as xs=19 picks the later group.
                i = lo;
            }
        }
        GPOF0 f = fitters[i];
        // The model is evaluated at the offset from its group's first abscissa, and only the real
        // part is returned.
        return f.evaluate(x / scale - abscissas[groups[i][0]]).real();

    }
    
    /**
     * Builds 100 samples at x = 0 to 99, fits them, and plots the original values against the
     * fitted values at the same points.
     */
    public static void main(String arg[]) {
    	double dat[]= {
    			-1.0,
    			-0.9039239022952824,
    			-0.8170784211407314,
    			-0.7385767149187981,
    			-0.6676171462938303,
    			-0.6034750961171595,
    			-0.5454955638202436,
    			-0.4930864787331598,
    			-0.44571265402551763,
    			-0.402890321529133,
    			-0.3641821916336149,
    			-0.32919298780790557,
    			-0.29756541014756543,
    			-0.2689764867286835,
    			-0.24313427550946684,
    			-0.2197748831002536,
    			-0.19865976995847076,
    			-0.179573314489944,
    			-0.16232061118184818,
    			-0.14672548028245147,
    			-0.13262866870306303,
    			-0.11988622377030095,
    			-0.10836802322189587,
    			-0.09795644643476187,
    			-0.08854517331628882,
    			-0.08003809859347188,
    			-0.07234835041290566,
    			-0.06539740322986021,
    			-0.05911427592751333,
    			-0.05343480697775792,
    			-0.04830099924173013,
    			-0.043660427719346195,
    			-0.03946570419995252,
    			-0.035673993347252395,
    			-0.03224657527690433,
    			-0.029148450159957952,
    			-0.026347980814448738,
    			-0.02381656963539773,
    			-0.021528366564116053,
    			-0.01946000511467906,
    			-0.01759036376194685,
    			-0.015900350254492532,
    			-0.014372706649902672,
    			-0.012991833081525378,
    			-0.01174362845702136,
    			-0.010615346461976682,
    			-0.009595465398126373,
    			-0.008673570527013752,
    			-0.007840247717611626,
    			-0.007086987311865175,
    			-0.006406097226458327,
    			-0.005790624403423195,
    			-0.005234283807468586,
    			-0.004731394244968012,
    			-0.00427682034920893,
    			-0.0038659201394728076,
    			-0.003494497618434182,
    			-0.003158759923816599,
    			-0.0028552785967502457,
    			-0.002580954571314682,
    			-0.002332986527749615,
    			-0.0021088422861657526,
    			-0.0019062329486362532,
    			-0.001723089525615123,
    			-0.00155754180799815,
    			-0.0014078992690737383,
    			-0.0012726338013398079,
    			-0.0011503641118999592,
    			-0.001039841617089058,
    			-0.0009399376922881779,
    			-0.0008496321467275528,
    			-0.0007680028055854866,
    			-0.0006942160929985586,
    			-0.0006275185198194417,
    			-0.0005672289891977492,
    			-0.0005127318414106384,
    			-0.00046347056691895005,
    			-0.0004189421234483841,
    			-0.00037869179906333526,
    			-0.0003423085687765512,
    			-0.0003094208972776129,
    			-0.00027969294491888777,
    			-0.0002528211382155407,
    			-0.00022853106983852626,
    			-0.00020657469644415653,
    			-0.00018672780572526516,
    			-0.00016878772681821718,
    			-0.00015257126068507308,
    			-0.00013791280933656192,
    			-0.0001246626847920104,
    			-0.00011268558050780087,
    			-0.00010185918966502047,
    			-9.20729562066405e-05,
    			-8.322694587016918e-05,
    			-7.523082568708162e-05,
    			-6.800294152796305e-05,
    			-6.14694842735143e-05,
    			-5.556373609659349e-05,
    			-5.0225389158537976e-05,
    			-4.539992976248485e-05};
    	double[] x_data=new double[100];
    	for(int i=0;i< 100;++i) {
    		x_data[i] = i;
    	}
		XYSeries[] plotseries;
		plotseries=new XYSeries[2];
		plotseries[0]=new XYSeries("Original Sequence");
		for (int i=0;i<100;++i) {
			plotseries[0].add(x_data[i], dat[i]);
		}
		
	    // The constructor does the grouping and fitting, so the object is ready to evaluate
	    // straight away.
	    InterpolateDoubleSOE test_soe=new InterpolateDoubleSOE(x_data,dat);
	    
		plotseries[1]=new XYSeries("SOE fit");
		for (int i=0;i<100;++i) {
			plotseries[1].add(x_data[i], test_soe.evaluate(x_data[i]));
		}
		// The axis labels are set statically before ChartFrame is constructed, so the new frame
		// uses them.
		ChartFrame.setXAxisLabel("Time");
		ChartFrame.setYAxisLabel("Function value");
		ChartFrame cf=new ChartFrame(plotseries);
		cf.setTitle("Testing GPOF routine");
		cf.setVisible(true);
	    
    }
}
