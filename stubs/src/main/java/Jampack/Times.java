/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * Matrix products.
 */
public class Times {

    /**
     * No conformity check here, unlike Jampack, which throws.
     */
    public static Zmat o(Zmat a, Zmat b) {
        Zmat c = new Zmat(a.nr, b.nc);
        for (int i = 0; i < a.nr; i++) {
            for (int k = 0; k < a.nc; k++) {
                double xr = a.re[i][k];
                double xi = a.im[i][k];
                for (int j = 0; j < b.nc; j++) {
                    c.re[i][j] += xr * b.re[k][j] - xi * b.im[k][j];
                    c.im[i][j] += xr * b.im[k][j] + xi * b.re[k][j];
                }
            }
        }
        return c;
    }

    /** a times the diagonal matrix d: column j of a scaled by d(j). */
    public static Zmat o(Zmat a, Zdiagmat d) {
        Zmat c = new Zmat(a.nr, a.nc);
        for (int i = 0; i < a.nr; i++) {
            for (int j = 0; j < a.nc; j++) {
                c.re[i][j] = a.re[i][j] * d.re[j] - a.im[i][j] * d.im[j];
                c.im[i][j] = a.re[i][j] * d.im[j] + a.im[i][j] * d.re[j];
            }
        }
        return c;
    }

    /** The scalar z times a. */
    public static Zmat o(Z z, Zmat a) {
        Zmat c = new Zmat(a.nr, a.nc);
        for (int i = 0; i < a.nr; i++) {
            for (int j = 0; j < a.nc; j++) {
                c.re[i][j] = z.re * a.re[i][j] - z.im * a.im[i][j];
                c.im[i][j] = z.re * a.im[i][j] + z.im * a.re[i][j];
            }
        }
        return c;
    }
}
