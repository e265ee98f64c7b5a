/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * A complex matrix of nr rows and nc columns, filled with zeros. The indices given to get and
 * put count from Parameters.getBaseIndex().
 */
public class Zmat {

    public int nr;
    public int nc;

    /** The entries, indexed from 0. */
    final double[][] re;
    final double[][] im;

    public Zmat(int nr, int nc) {
        this.nr = nr;
        this.nc = nc;
        re = new double[nr][nc];
        im = new double[nr][nc];
    }

    public Z get(int i, int j) {
        int b = Parameters.getBaseIndex();
        return new Z(re[i - b][j - b], im[i - b][j - b]);
    }

    /** Copies the value of z into entry (i, j). */
    public void put(int i, int j, Z z) {
        int b = Parameters.getBaseIndex();
        re[i - b][j - b] = z.re;
        im[i - b][j - b] = z.im;
    }
}
