/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * A complex diagonal matrix of order n. The indices given to get and put count from
 * Parameters.getBaseIndex().
 */
public class Zdiagmat {

    /** The diagonal, indexed from 0. */
    final double[] re;
    final double[] im;

    public Zdiagmat(int n) {
        re = new double[n];
        im = new double[n];
    }

    /** A diagonal matrix with every diagonal entry equal to value. */
    public Zdiagmat(int n, Z value) {
        this(n);
        java.util.Arrays.fill(re, value.re);
        java.util.Arrays.fill(im, value.im);
    }

    public Z get(int k) {
        int b = Parameters.getBaseIndex();
        return new Z(re[k - b], im[k - b]);
    }

    /** Copies the value of z into diagonal entry k. */
    public void put(int k, Z z) {
        int b = Parameters.getBaseIndex();
        re[k - b] = z.re;
        im[k - b] = z.im;
    }
}
