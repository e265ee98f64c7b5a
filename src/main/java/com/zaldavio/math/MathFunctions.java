package com.zaldavio.math;

public class MathFunctions
{
	/** The normalised sinc kernel sin(pi x)/(pi x), 1 at x = 0. */
	public static double sinc(double x)
	{
		// Without this guard x=0 would give 0/0, which is NaN.
		if (x == 0.0)
			return 1.0;
		return Math.sin(Math.PI*x)/(Math.PI*x);
	}
}
