/*
 * Writes RLGC text to temporary files, loads it into RlgcModel and computes S-parameters at a 50
 * ohm reference, then reads them back through a DataItemAdapter. Expected values come from the
 * closed-form ABCD matrix of a uniform line, and from even and odd modes for symmetric pairs.
 * Lossless pairs are checked for power conservation, a zero frequency for its printed failure, and
 * main for the layout of its printed block.
 */
package com.zaldavio.hifreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldavio.Mains;
import com.zaldavio.dsp.Complex;
import com.zaldavio.math.ArrayUtil;
import com.zaldavio.spicelink.DataItemAdapter;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests RlgcModel: RLGC files, and the line S-parameters read through a DataItemAdapter. */
public class RlgcModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The block order of the files written here; abcd reads its m array in the same order.
     */
    private static final String[] NAMES = {"L", "C", "R", "G", "Rs", "Gd"};

    /**
     * Each call writes a fresh file that the TemporaryFolder rule removes; the length is set after
     * loading.
     */
    private RlgcModel load(String text, double length) throws Exception {
        File file = tmp.newFile();
        Files.writeString(file.toPath(), text);
        RlgcModel model = new RlgcModel();
        model.loadRlgc(file.getPath());
        model.setLength(length);
        return model;
    }

    /**
     * setDataItems replaces static state on each call; the netlist line names four nodes and the
     * registered item "line".
     */
    private DataItemAdapter adapter(String text, double length, double[] x) throws Exception {
        Hashtable<String, DataItem> items = new Hashtable<>();
        items.put("line", load(text, length).computeSParameters(x, 50.0));
        DataItemAdapter.setDataItems(items);
        return new DataItemAdapter("X1 a b c d line");
    }

    /** RLGC text of a symmetric pair: self and mutual values in the order L, C, R, G, Rs, Gd. */
    private static String pair(double[] self, double[] mutual) {
        // Each block is a name line, the self value alone, then mutual and self on one row; a self
        // L of 3e-7 with mutual 6e-8 writes 3.0E-7 and then 6.0E-8 3.0E-7.
        StringBuilder text = new StringBuilder("* pair\n2\n");
        for (int k = 0; k < 6; k++) {
            text.append("\n* ").append(NAMES[k]).append('\n').append(self[k]).append('\n')
                    .append(mutual[k]).append(' ').append(self[k]).append('\n');
        }
        return text.toString();
    }

    private static Complex sqrt(Complex z) {
        // Halving the atan2 angle gives the root with a nonnegative real part, so -4 gives about
        // 2i.
        double r = Math.sqrt(z.abs());
        double a = Math.atan2(z.imag(), z.real()) / 2;
        return new Complex(r * Math.cos(a), r * Math.sin(a));
    }

    private static Complex exp(Complex z) {
        double r = Math.exp(z.real());
        return new Complex(r * Math.cos(z.imag()), r * Math.sin(z.imag()));
    }

    /** {S11, S21} in 50 ohm from the ABCD matrix of a line; m = L, C, R, G, Rs, Gd per metre. */
    private static Complex[] abcd(double[] m, double f, double l) {
        // Series impedance R + Rs sqrt(f) + j 2 pi f L and shunt admittance G + Gd f + j 2 pi f C.
        Complex z = new Complex(m[2] + m[4] * Math.sqrt(f), 2 * Math.PI * f * m[0]);
        Complex y = new Complex(m[3] + m[5] * f, 2 * Math.PI * f * m[1]);
        // r is the characteristic impedance over 50, ri its inverse and gl the propagation
        // constant times the length.
        Complex r = sqrt(z.divide(y)).times(1 / 50.0);
        Complex ri = new Complex(1).divide(r);
        Complex gl = sqrt(z.multiply(y)).times(l);
        Complex ch = exp(gl).add(exp(gl.negate())).times(0.5);
        Complex sh = exp(gl).subtract(exp(gl.negate())).times(0.5);
        // With A = D = cosh and normalised B = r sinh, C = ri sinh, S11 = (B - C) / (2A + B + C)
        // and S21 = 2 / (2A + B + C).
        Complex den = ch.times(2).add(r.add(ri).multiply(sh));
        return new Complex[] {r.subtract(ri).multiply(sh).divide(den), new Complex(2).divide(den)};
    }

    private static void assertNear(Complex expected, Complex actual, double tol) {
        // The distance between the two values is compared with tol, and both values are shown on
        // failure.
        assertEquals(expected + " vs " + actual, 0, actual.subtract(expected).abs(), tol);
    }

    @Test
    public void lossyLineFileMatchesAbcd() throws Exception {
        // Per-metre values; each is written after a name line and a blank line.
        double[] m = {2.5e-7, 1e-10, 20, 2e-3, 1e-3, 2e-12};
        StringBuilder text = new StringBuilder("* one lossy line\n\n1\n");
        for (int k = 0; k < 6; k++) {
            text.append("* ").append(NAMES[k]).append("\n\n").append(m[k]).append('\n');
        }
        // 1e9 is a sweep point, so no interpolation enters and 1e-9 holds; s[1][0] is S21.
        Complex[][] s = adapter(text.toString(), 0.3, new double[] {5e8, 1e9, 2e9}).sParameters(1e9);
        Complex[] expected = abcd(m, 1e9, 0.3);
        assertNear(expected[0], s[0][0], 1e-9);
        assertNear(expected[1], s[1][0], 1e-9);
    }

    @Test
    public void losslessLineDelaysByLengthOverVelocity() throws Exception {
        // 1/sqrt(LC) = 2e8 m/s and sqrt(L/C) = 50 ohm, so S11 is zero and S21 has unit magnitude.
        DataItemAdapter line = adapter("1\n2.5e-7\n1e-10\n0\n0\n0\n0\n", 0.35,
                ArrayUtil.linspace(9e8, 1.1e9, 201));
        for (double f : new double[] {1e9, 1.0005e9}) {
            // The sweep has a 1 MHz step, so 1.0005e9 lies midway between points and interpolation
            // error needs the looser 1e-4.
            double tol = f == 1e9 ? 1e-9 : 1e-4;
            Complex[][] s = line.sParameters(f);
            assertEquals(0, s[0][0].abs(), tol);
            assertEquals(1, s[1][0].abs(), tol);
            // The phase of S21 should be -2 pi f l / v; adding back that delay must leave a
            // multiple of 2 pi, which IEEEremainder wraps to zero.
            double error = Math.atan2(s[1][0].imag(), s[1][0].real()) + 2 * Math.PI * f * 0.35 / 2e8;
            assertEquals(0, Math.IEEEremainder(error, 2 * Math.PI), tol);
        }
    }

    @Test
    public void coupledPairMatchesEvenAndOddModes() throws Exception {
        double[] self = {3e-7, 1.2e-10, 10, 1e-3, 5e-4, 1e-12};
        double[] coupled = {6e-8, -2e-11, 2, -2e-4, 1e-4, -2e-13};
        // The second pass uses a zero mutual block, where even and odd modes coincide and the
        // conductors are uncoupled.
        for (double[] mutual : new double[][] {coupled, new double[6]}) {
            double[] even = new double[6];
            double[] odd = new double[6];
            for (int k = 0; k < 6; k++) {
                // Adding or subtracting the mutual terms gives the even and odd mode lines of a
                // symmetric pair.
                even[k] = self[k] + mutual[k];
                odd[k] = self[k] - mutual[k];
            }
            Complex[] e = abcd(even, 1e9, 0.2);
            Complex[] o = abcd(odd, 1e9, 0.2);
            Complex[][] s = adapter(pair(self, mutual), 0.2, new double[] {5e8, 1e9, 2e9})
                    .sParameters(1e9);
            assertEquals(4, s.length);
            for (int q = 0; q < 4; q++) {
                double power = 0;
                for (int p = 0; p < 4; p++) {
                    // ports 0, 1 are the near ends of conductors 0, 1; ports 2, 3 the far ends
                    int end = p / 2 == q / 2 ? 0 : 1;
                    Complex expected = p % 2 == q % 2 ? e[end].add(o[end]) : e[end].subtract(o[end]);
                    assertNear(expected.times(0.5), s[p][q], 1e-3);
                    // Reciprocity makes the matrix symmetric to 1e-9.
                    assertNear(s[q][p], s[p][q], 1e-9);
                    power += s[p][q].abs() * s[p][q].abs();
                }
                // All six parameters are lossy here, so each column carries less than unit power.
                assertTrue(power < 1);
            }
        }
    }

    @Test
    public void losslessUnequalPairConservesPower() throws Exception {
        // Unequal self terms and no loss: the second row of each block is mutual, then self of the
        // second conductor.
        String text = "2\n3e-7\n5e-8 2.8e-7\n1.2e-10\n-1.5e-11 1.1e-10\n0\n0 0\n0\n0 0\n0\n0 0\n0\n0 0\n";
        Complex[][] s = adapter(text, 0.2, new double[] {5e8, 1e9, 2e9}).sParameters(1e9);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                Complex dot = new Complex(0);
                for (int k = 0; k < 4; k++) {
                    dot = dot.add(s[k][i].conjugate().multiply(s[k][j]));
                }
                // A lossless network gives S^H S = I, checked entry by entry to 1e-6.
                assertNear(new Complex(i == j ? 1 : 0), dot, 1e-6);
            }
        }
    }

    @Test
    public void zeroFrequencyLosslessLineReportsProblem() throws Exception {
        // The one-element array lets the lambda store its result; "not run" is replaced only if
        // the call returns.
        RlgcModel model = load("1\n2.5e-7\n1e-10\n0\n0\n0\n0\n", 0.3);
        Object[] item = {"not run"};
        String out = Mains.capture(() -> item[0] = model.computeSParameters(new double[] {0, 1e9}, 50));
        assertTrue(out, out.contains("Problem in computing S-parameters for RLGC"));
        assertNull(item[0]);
    }

    @Test
    public void mainPrintsSampleBlock() {
        // sample.rlgc is resolved against the working directory.
        String out = Mains.capture(() -> RlgcModel.main(new String[] {"sample.rlgc"}));
        assertTrue(out, out.contains("X1 n1 n2 n3 n4 line"));
        String[] block = out.substring(out.indexOf("S-parameter block from X1:")).split("\n");
        // A header line and four matrix rows, each holding four entries separated by ") (".
        assertEquals(5, block.length);
        for (int i = 1; i < 5; i++) {
            assertEquals(block[i], 4, block[i].trim().split("\\) \\(").length);
        }
    }
}
