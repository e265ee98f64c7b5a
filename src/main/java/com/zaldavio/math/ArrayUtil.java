package com.zaldavio.math;

import com.zaldavio.dsp.Complex;

public class ArrayUtil
{
	// ********************************************************************************
	/** this returns a reference to an array of doubles if startIndex =0 */
	public static double []copyFrom(double x[], int startIndex)
	// return copy of data from startIndex to data.length
	// a is the source array
	{
		int bl, nl;
		double a[];// source data
		double b[]=null;

		a=x;// copy to local
		nl=a.length;

		// A zero start returns the caller's own array, not a copy, so writes through the result
		// change the source.
		if(startIndex!= 0)
		{// normal operations
			// check start index
			if( (startIndex >= 0) && (startIndex <= nl) && (startIndex <= (a.length-1)) &&
				(nl >= 0) && (nl <=a.length) )
			{
				// Example: length 100, start 10 gives a 90-element result holding a[10]..a[99].
				bl=nl-startIndex;

				b=new double [bl];

				// copy source to dest
				for (int i=0;i<bl;++i)
				{
					b[i]=a[i+startIndex];
				}//end for

			}
			else
				System.out.println("Illegal indices.");
		}
		else
		{// simply copy the original
			b=a;
		}
		// Returns null when the start index is negative or past the last element.
		return b;
	}

	/** this returns a reference to an array of Complex values if startIndex =0 */

	public static Complex []copyComplexFrom(Complex x[], int startIndex)
	// return copy of data from startIndex to data.length
	// a is the source array
	{
		int bl, nl;
		Complex a[];// source data
		Complex b[]=null;

		a=x;// copy to local
		nl=a.length;

		if(startIndex!= 0)
		{// normal operations
			// check start index
			if( (startIndex >= 0) && (startIndex <= nl) && (startIndex <= (a.length-1)) &&
				(nl >= 0) && (nl <=a.length) )
			{
				bl=nl-startIndex;

				b=new Complex[bl];

				// copy source to dest
				for (int i=0;i<bl;++i)
				{
					b[i]= new Complex(a[i+startIndex]);
				}//end for

			}
			else
				System.out.println("Illegal indices.");
		}
		else
		{// simply copy the original
			// A zero start shares both the array and its Complex elements; a nonzero start copies
			// each element.
			b=a;
		}
		return b;
	}

	/** this will generate n linearly spaced values from xStart to xEnd */

	public static double [] linspace(double xStart, double xEnd, int n)
	{
		double x[];

		x=new double [n];

		for (int i=0; i<x.length;++i)
		{
			// Example: xStart=1e8, xEnd=1e10, n=3 gives 1e8, 5.05e9 and 1e10; n=1 divides by zero,
			// so the single value is NaN.
			x[i]=xStart + (xEnd-xStart)*i/(n-1);
		}
		return x;
	}

	public static int [] sequenceFrom1(int n)
	{
		int x[];

		x=new int[n];

		for (int i=0;i<n;++i)
		{
			x[i]=i+1;
		}
		return x;
	}

	/** This will create a sequence given the starting index and length */
	public static int [] sequenceFrom(int n, int indexStart)
	{
		int xStart=indexStart;
		int x[];

		x=new int[n];

		for (int i=0;i<n;++i)
		{
			// Example: n=3, indexStart=5 gives {5,6,7}.
			x[i]=  xStart + i;
		}
		return x;
	}

	public static double [] realParts(Complex z[])
	{
		double d[];
		int nl=z.length;

		d=new double[nl];

		for(int i=0;i<nl;++i)
		{
			d[i]=z[i].real();
		}
		return d;
	}
	public static double [] imagParts(Complex z[])
	{
		double d[];
		int nl=z.length;

		d=new double[nl];

		for(int i=0;i<nl;++i)
		{
			d[i]=z[i].imag();
		}
		return d;
	}
	private static int findSignChange(double x[])
	{
		int indx=-1;

		for (int i=1;i<x.length;++i)
		{
			// A zero sample never counts, because its product is zero and not negative.
			if( (x[i-1]*x[i]) < 0.0 ){
				indx=i;
				break;
			}
		}
		// Returns -1 when there is no sign change, including for arrays shorter than two.
		return indx;
	}
	public static int maxSignChangeIndex(Complex z[])
	{
		int max=0;
		double zc[]=realParts(z);
		double zd[]=imagParts(z);

		// Returns -1 only when neither the real nor the imaginary parts change sign.
		max=Math.max(findSignChange(zc),
				findSignChange(zd));

		return max;
	}

// tester

public static void main(String args[])
{
 double x[], y[];
 int i;

 x=new double[100];

 for (i=0; i < x.length; ++i)
 {
	 x[i]=i;
 }

 y=ArrayUtil.copyFrom(x, 10);

 for (i=0; i < x.length; ++i)
 {
	 System.out.print(""+i+", orig="+x[i]+", ");

	 if(i < y.length)
	 {
		 System.out.println("sub1="+y[i]);
	 }
	 else
	 {
		 System.out.println("sub1=");
	 }
 }//end for
}

}
