package com.zaldavio.util;

import Jampack.Parameters;
import Jampack.Z;
import Jampack.Zdiagmat;
import Jampack.Zmat;

/**
 * Complex matrix helpers.
 */
public final class MatrixUtil {

    /**
     * @return the matrix a * A + b * B, where A is diagonal and of B's order
     */
    public static Zmat linearCombination(double a, Zdiagmat A, double b, Zmat B) {
        // Jampack indexes from its base index, so the loops run from base to size plus base.
        int base = Parameters.getBaseIndex();
        Zmat result = new Zmat(B.nr, B.nc);
        for (int i = base; i < B.nr + base; i++) {
            for (int j = base; j < B.nc + base; j++) {
                Z entry = B.get(i, j);
                entry.Times(b, entry);
                if (i == j) {
                    // Only diagonal entries get a*A, so A needs at least as many entries as the
                    // shorter side of B.
                    entry.re += a * A.get(i).re;
                    entry.im += a * A.get(i).im;
                }
                result.put(i, j, entry);
            }
        }
        return result;
    }
}
