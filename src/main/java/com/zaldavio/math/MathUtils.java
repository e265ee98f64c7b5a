package com.zaldavio.math;

public class MathUtils
{
	/** Returns the smallest power of two not below x (1 for x at or below 1). */
	public static int nextPowerOfTwo(double x)
	{
		int n=1;
		// Example: x=100 doubles through 64 to 128, while x=64 returns 64.
		while (n < x)
		{
			n*=2;
		}
		return n;
	}
}
