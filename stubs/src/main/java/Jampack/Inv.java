/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

import Jama.Matrix;

/**
 * Matrix inverse.
 */
public class Inv {

    /**
     * The inverse of the square matrix a, found by Jama from the real form [[Re, -Im], [Im, Re]],
     * whose inverse has the same form. Throws a RuntimeException when a is singular.
     */
    public static Zmat o(Zmat a) {
        int n = a.nr;
        Matrix m = new Matrix(2 * n, 2 * n);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                m.set(i, j, a.re[i][j]);
                m.set(i + n, j + n, a.re[i][j]);
                m.set(i, j + n, -a.im[i][j]);
                m.set(i + n, j, a.im[i][j]);
            }
        }
        Matrix inv = m.inverse();
        Zmat c = new Zmat(n, n);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                c.re[i][j] = inv.get(i, j);
                c.im[i][j] = inv.get(i + n, j);
            }
        }
        return c;
    }
}
