package com.zaldavio.math;

/** This class will find the area under a curve using Riemann Sums
 *
 *
 */
public class Riemann
{
	// riemann sum types
	private static int LEFT_RULE=0;
	private static int MID_RULE=1;
	private static int RIGHT_RULE=2;
	private static int TRAPEZOID_RULE=3;
	private static int SIMPSON_RULE=4;

	private static double riemannSum(double x[], double y[], double a, double b, int rule)
	/*
	 * x, abscissas
	 * y, function values
	 * a, starting x value
	 * b, end x value
	 * rule is riemann sum model
	 *
	 * The function will calculate indices of x and then interpolate the sums
	 */
	{
		double results=0.0,
			   left_sum=0.0, mid_sum=0.0, right_sum=0.0, simp_sum=0.0;
		double h;
		double leftSum,midSum,rightSum,trapezoidSum,simpsonsOneThird;
		int indxA, indxB, numPasses;


		// first calculate steps
		indxA=findIndex(x,a);// does binary search
		// The indices snap a and b to grid points at or below them, so the area covers
		// x[indxA]..x[indxB], not exactly [a,b].
		indxB=findIndex(x,b);
		numPasses=indxB-indxA;
		// Assumes uniform spacing; if a and b snap to the same index, numPasses is zero and h is
		// NaN.
		h=(x[indxB]-x[indxA])/(numPasses);

		for (int i=0;i<numPasses;++i)
		{
			left_sum+=y[indxA+i];
			// The average of two ends makes this sum equal the trapezoid sum, not a midpoint
			// sample.
			mid_sum+=(y[indxA+i]+y[indxA+i+1])/2.0;
			right_sum+=y[indxA+i+1];
		}
		// With an odd numPasses, the last interval is left out of the Simpson sum.
		for (int i=0;i<(numPasses/2);++i)
		{
			simp_sum+=y[indxA+2*i]+4.0*y[indxA+2*i+1]+y[indxA+2*i+2];
		}

		// choose type
		leftSum=left_sum*h;
		midSum=mid_sum*h;
		rightSum=right_sum*h;
		trapezoidSum=(leftSum+rightSum)/2.0;
		simpsonsOneThird=(simp_sum*h)/3.0;

		if (rule == LEFT_RULE ) results=leftSum;
		else if (rule == MID_RULE ) results=midSum;
		else if (rule == RIGHT_RULE ) results=rightSum;
		else if (rule == TRAPEZOID_RULE ) results=trapezoidSum;
		else results=simpsonsOneThird;

		return results;
	}
	/** This utility function will find the nearest array index of x where
	 * x[index] represents the value closest without going over  a given x
	 *
	 * @param x
	 * @param value
	 *
	 * returns an integer index of x representing the left x of the desired area to find
	 * For example, x=8.5, x array is {8,9}, then returns 0.
	 */
	private static int findIndex(double x[], double value)
	{
		int i, imin=0, imax, imid;


		imax=x.length-1;
		i=-1;

		// boundary
		if (value <= x[0]) i=0; // at the low end?
		else if (value >= x[imax]) i=imax;
		else {// inbetween

		/* ... Do binary search to find i s.t. x[i] <= value < x[i+1],
         * by maintaining imin and imax s.t.
         *   x[imin] <= value < x[imax]
         *  (Which must initially be true by what we just checked above.)
		 */
		 while (imin<=imax) {
			// Example: x={8,9}, value 8.5 gives imid 0, which equals imin, so 0 is returned.
			imid = (imin + imax)/2;
			if (imid == imin || imid == imax)
			/* ... Then imid = imin, and from invariant we have
	           x[imid=imin] <= value < x[imax], and so the smallest index is imid */
				  return imid;
			else if (x[imid] > value) {
			/* ... So change imax to have invariant hold again. */
				imax = imid;
			}
			else
			/* ... So change imin to have invariant hold again. */
				imin = imid;
			}
		}
		// Values at or below x[0] give 0, and values at or above the last element give the last
		// index.
		return i;
		}

	// ********************************************************************************
	// ********************************************************************************
	// ********************************************************************************
	public static void main(String args[])
	{
		double x1, x2;
		int numElements=200;
		double x[], y1[], y2[];

		double area_analytic_f1;
		double area_analytic_f2;
		double area_est;

		// Checking the length first throws on a null array before the null test runs.
		if ( ( args.length == 0 ) ||  ( args == null) ){
			System.out.println("The program takes the following arguments:");
			System.out.println("<a> <b>");
			System.out.println("where a and b are the lower/upper bounds");
			System.out.println();
			System.out.println("This program will evaluate integration two functions");
			System.out.println("integrated over the range of [a,b]");
			System.out.println("Function 1: 2*x^2-1");
			System.out.println("Function 2: sin(x+1)");
			System.out.println();
			System.exit(0);
		}// end if

		x1=0.0;
		x2=1000.0;
		// parse input
		try {
			x1=Double.valueOf(args[0]).doubleValue();
			// A single argument throws here, so the program prints the error and exits.
			x2=Double.valueOf(args[1]).doubleValue();
		}
		catch (Exception e){
			System.out.println("Error: "+e.toString());
			System.exit(0);
		}
		// setup data
		System.out.println("Initial inputs a="+x1+", b="+x2);
		// smear x1,x2
		System.out.println("stretching the bounds at both ends ");
		// The bounds are widened by 10% on each side so both a and b fall inside the grid.
		// Example: a=0, b=10 gives -1..11.
		double xa=x1-0.1*(x2-x1);
		double xb=x2+0.1*(x2-x1);
		System.out.println("The modified bounds are: x1="+xa+", x2="+xb);
		System.out.println("x array is built with "+numElements+" points over x1, x2");
		x=new double[numElements];
		y1=new double[numElements];
		y2=new double [numElements];
		for (int i=0; i < numElements; ++i){
			x[i]=xa+i*(xb-xa)/(numElements-1);
			y1[i]=2.0*x[i]*x[i]-1.0;
			y2[i]=Math.sin(x[i]+1.0);
		}
		// ********************************************************************************
		// ********************************************************************************
		// test of each method
		//
		// determine x1 and x2 area
		area_analytic_f1=( 2.0*(x2*x2*x2-x1*x1*x1)/3.0 - (x2-x1) );
		area_analytic_f2= ( Math.cos(x1+1.0) - Math.cos(x2+1.0) );

		System.out.println("The analytical-based integration of Function 1 is "+area_analytic_f1);
		// Left rule
		area_est=Riemann.riemannSum(x,y1, x1, x2,LEFT_RULE);
		// The percent error divides by the exact area, so it is infinite or NaN when that area is
		// zero.
		System.out.println("  the left rule yields "+area_est+" with "+100.0*Math.abs(area_analytic_f1-area_est)/area_analytic_f1+"% error");
		// MID rule
		area_est=Riemann.riemannSum(x,y1, x1, x2,MID_RULE);
		System.out.println("  the mid rule yields "+100.0*Math.abs(area_analytic_f1-area_est)/area_analytic_f1+"% error");
		// RIGHT rule
		area_est=Riemann.riemannSum(x,y1, x1, x2,RIGHT_RULE);
		System.out.println("  the right rule yields "+100.0*Math.abs(area_analytic_f1-area_est)/area_analytic_f1+"% error");
		// TRAPEZOID rule
		area_est=Riemann.riemannSum(x,y1, x1, x2,TRAPEZOID_RULE);
		System.out.println("  the trapezoid rule yields "+100.0*Math.abs(area_analytic_f1-area_est)/area_analytic_f1+"% error");
		// simpson rule
		area_est=Riemann.riemannSum(x,y1, x1, x2,SIMPSON_RULE);
		System.out.println("  the Simpson rule yields "+100.0*Math.abs(area_analytic_f1-area_est)/area_analytic_f1+"% error");


		// ********************************************************************************
		// ********************************************************************************
		System.out.println();
		System.out.println();
		System.out.println("The analytical-based integration of Function 2 is "+area_analytic_f2);
		// Left rule
		area_est=Riemann.riemannSum(x,y2, x1, x2,LEFT_RULE);
		System.out.println("  the left rule yields "+area_est+" with "+100.0*Math.abs(area_analytic_f2-area_est)/area_analytic_f2+"% error");
		// MID rule
		area_est=Riemann.riemannSum(x,y2, x1, x2,MID_RULE);
		System.out.println("  the mid rule yields "+area_est+" with "+100.0*Math.abs(area_analytic_f2-area_est)/area_analytic_f2+"% error");
		// RIGHT rule
		area_est=Riemann.riemannSum(x,y2, x1, x2,RIGHT_RULE);
		System.out.println("  the right rule yields "+area_est+" with "+100.0*Math.abs(area_analytic_f2-area_est)/area_analytic_f2+"% error");
		// TRAPEZOID rule
		area_est=Riemann.riemannSum(x,y2, x1, x2,TRAPEZOID_RULE);
		System.out.println("  the trapezoid rule yields "+area_est+" with "+100.0*Math.abs(area_analytic_f2-area_est)/area_analytic_f2+"% error");
		// simpson rule
		area_est=Riemann.riemannSum(x,y2, x1, x2,SIMPSON_RULE);
		System.out.println("  the Simpson rule yields "+area_est+" with "+100.0*Math.abs(area_analytic_f2-area_est)/area_analytic_f2+"% error");

		System.out.println();
	}
}
