/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * Matrix difference.
 */
public class Minus {

    /**
     * Sizes are not checked here, unlike Jampack, which throws.
     */
    public static Zmat o(Zmat a, Zmat b) {
        Zmat c = new Zmat(a.nr, a.nc);
        for (int i = 0; i < a.nr; i++) {
            for (int j = 0; j < a.nc; j++) {
                c.re[i][j] = a.re[i][j] - b.re[i][j];
                c.im[i][j] = a.im[i][j] - b.im[i][j];
            }
        }
        return c;
    }
}
