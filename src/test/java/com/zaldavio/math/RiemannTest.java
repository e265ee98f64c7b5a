/*
 * Runs Riemann's main on the interval 0 to 10 and pulls numbers out of its printed text with
 * regular expressions. It checks them against the exact integrals of 2x^2-1 and sin(x+1), and
 * against the same integrals over the bounds snapped to the 200-point grid over [-1, 11]. A second
 * test checks the usage text shown with no arguments and the error shown with one.
 */
package com.zaldavio.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavio.Mains;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** Tests Riemann's main: the rule sums against exact integrals, usage and bad arguments. */
public class RiemannTest {

    /**
     * Collects capture group 1 of each regex match as a double, in output order; a group that
     * isn't a number throws NumberFormatException.
     */
    private static List<Double> numbers(String out, String regex) {
        List<Double> found = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(out);
        while (m.find()) {
            found.add(Double.valueOf(m.group(1)));
        }
        return found;
    }

    @Test
    public void mainComparesRulesWithExactIntegrals() throws Exception {
        String out = Mains.run(Riemann.class, "0", "10");
        List<Double> exact = numbers(out, "Function \\d is (\\S+)");
        // Exact integral of 2x^2-1 over [0, 10]: 2·1000/3 - 10 ≈ 656.67.
        double a1 = 2000.0 / 3 - 10;
        assertEquals(a1, exact.get(0), 1e-9);
        assertEquals(Math.cos(1) - Math.cos(11), exact.get(1), 1e-12);
        // 0 and 10 snap down to points 16 and 182 of the 200-point grid over [-1, 11]
        double lo = -1 + 16 * 12.0 / 199;
        // With spacing 12/199 ≈ 0.0603, lo ≈ -0.0352 and hi ≈ 9.975.
        double hi = -1 + 182 * 12.0 / 199;
        double s1 = 2 * (hi * hi * hi - lo * lo * lo) / 3 - (hi - lo);
        double s2 = Math.cos(lo + 1) - Math.cos(hi + 1);
        List<Double> pct = numbers(out, "(\\S+)% error");
        for (int i = 0; i < 5; i++) {
            assertTrue(pct.get(i) < 2);
        }
        // Simpson is exact for 2x^2-1 over the snapped bounds
        assertEquals(100 * (a1 - s1) / a1, pct.get(4), 1e-6);
        // Skips the first "yields" match and compares the next five with s2, each at its own
        // tolerance.
        List<Double> sin = numbers(out, "yields (\\S+) with").subList(1, 6);
        double[] tol = {0.06, 1e-3, 0.06, 1e-3, 1e-6};
        for (int i = 0; i < 5; i++) {
            assertEquals(s2, sin.get(i), tol[i]);
        }
    }

    @Test
    public void mainReportsUsageAndBadArguments() throws Exception {
        assertTrue(Mains.run(Riemann.class).contains("<a> <b>"));
        String out = Mains.run(Riemann.class, "1");
        assertTrue(out.startsWith("Error: ") && !out.contains("yields"));
    }
}
