package com.zaldavio.math.interpolate;

/**
 * <p> Natural cubic spline through real samples; the second derivative is zero at both ends
 * and the end cubics carry on outside the sampled range </p>
 *
 */
public final class InterpolateDoubleSpline0
{
    private double[] abscissas;
    private double[] ordinates;
    private double[] secondDerivs;

    public InterpolateDoubleSpline0(double[] abscissas, double[] ordinates)
    {
        // Cloning keeps later changes to the caller's arrays out of the spline.
        this.abscissas = abscissas.clone();
        this.ordinates = ordinates.clone();
        int n = abscissas.length;
        // Entries 0 and n-1 of secondDerivs end up zero, which is the natural end condition; the
        // sweep fills only the interior.
        secondDerivs = new double[n];
        double[] u = new double[n];
        // tridiagonal solve of the spline equations, forward sweep then back substitution
        for (int i = 1; i < n - 1; ++i)
        {
            double sig = (abscissas[i] - abscissas[i - 1]) / (abscissas[i + 1] - abscissas[i - 1]);
            double p = sig * secondDerivs[i - 1] + 2.0;
            // During the forward sweep this slot holds the elimination factor, which back
            // substitution turns into the second derivative.
            secondDerivs[i] = (sig - 1.0) / p;
            u[i] = (ordinates[i + 1] - ordinates[i]) / (abscissas[i + 1] - abscissas[i])
                 - (ordinates[i] - ordinates[i - 1]) / (abscissas[i] - abscissas[i - 1]);
            u[i] = (6.0 * u[i] / (abscissas[i + 1] - abscissas[i - 1]) - sig * u[i - 1]) / p;
        }
        for (int i = n - 2; i >= 0; --i)
        {
            secondDerivs[i] = secondDerivs[i] * secondDerivs[i + 1] + u[i];
        }
    }

    /**
     * @param x, a double value, determines where to interpolate
     */
    public final double interpolate(double x)
    {
        // The search keeps abscissas[lo] at or below x; outside the range it stops on the end
        // interval, whose cubic then extrapolates.
        int lo = 0, hi = abscissas.length - 1;
        while (hi - lo > 1)
        {
            int mid = (hi + lo) / 2;
            if (abscissas[mid] > x)
                hi = mid;
            else
                lo = mid;
        }
        // Abscissas must be strictly increasing, because equal neighbours make h zero.
        double h = abscissas[hi] - abscissas[lo];
        double a = (abscissas[hi] - x) / h;
        double b = (x - abscissas[lo]) / h;
        return a * ordinates[lo] + b * ordinates[hi]
             + ((a * a * a - a) * secondDerivs[lo] + (b * b * b - b) * secondDerivs[hi]) * h * h / 6.0;
    }
}
