/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * Transposes.
 */
public class H {

    /** The conjugate transpose of a. */
    public static Zmat o(Zmat a) {
        Zmat c = trans(a);
        for (int i = 0; i < c.nr; i++) {
            for (int j = 0; j < c.nc; j++) {
                c.im[i][j] = -c.im[i][j];
            }
        }
        return c;
    }

    /** The plain transpose of a, not conjugated. */
    public static Zmat trans(Zmat a) {
        Zmat c = new Zmat(a.nc, a.nr);
        for (int i = 0; i < a.nr; i++) {
            for (int j = 0; j < a.nc; j++) {
                c.re[j][i] = a.re[i][j];
                c.im[j][i] = a.im[i][j];
            }
        }
        return c;
    }
}
