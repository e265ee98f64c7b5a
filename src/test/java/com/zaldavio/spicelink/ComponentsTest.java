/*
 * Checks the S-parameter blocks of the C, L, R, M and CoupledInd netlist elements at 1 GHz against
 * closed-form results for 50-ohm ports, and checks the text their mains print. Grounded
 * two-terminal elements give a 1x1 shunt block and the others a 2x2 series block. M names
 * inductors that were built earlier, so the order of construction matters. CoupledInd takes
 * several "|"-separated lines and drops the ground node. Each block is compared entry by entry to
 * within 1e-9.
 */
package com.zaldavio.spicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavio.Mains;
import com.zaldavio.dsp.Complex;
import org.junit.Test;

/** Tests C, L, R, M and CoupledInd S-parameter blocks, netlist scans and mains (Z0 = 50). */
public class ComponentsTest {
    private static final double F = 1e9;
    /**
     * Angular frequency ω = 2π·1e9 ≈ 6.283e9 rad/s; reactances below are ωL and -1/(ωC).
     */
    private static final double W = 2 * Math.PI * F;
    private static final Complex Z0 = new Complex(50);
    private static final Complex TWO_Z0 = new Complex(100);

    private static void near(Complex expected, Complex actual) {
        assertEquals(expected.real(), actual.real(), 1e-9);
        assertEquals(expected.imag(), actual.imag(), 1e-9);
    }

    /** Shunt element Z to ground: S11 = (Z-Z0)/(Z+Z0). */
    private static void shunt(Complex[][] s, Complex z) {
        assertEquals(1, s.length);
        near(z.subtract(Z0).divide(z.add(Z0)), s[0][0]);
    }

    /** Series element Z: S11 = S22 = Z/(Z+2Z0), S21 = S12 = 2Z0/(Z+2Z0). */
    private static void series(Complex[][] s, Complex z) {
        assertEquals(2, s.length);
        // Shared denominator Z+2Z0; for example R=30 gives S11 = 30/130 ≈ 0.231 and S21 = 100/130
        // ≈ 0.769.
        Complex d = z.add(TWO_Z0);
        near(z.divide(d), s[0][0]);
        near(z.divide(d), s[1][1]);
        near(TWO_Z0.divide(d), s[0][1]);
        near(TWO_Z0.divide(d), s[1][0]);
    }

    @Test
    public void mainsPrintScansAndBlocks() {
        String c = Mains.capture(() -> C.main(new String[0]));
        assertTrue(c.contains("Ca n1 n2 1p\n  Number of nodes grounded = 0\n"));
        assertTrue(c.contains("Cb out GND 2p\n  Number of nodes grounded = 1\n"));
        String l = Mains.capture(() -> L.main(new String[0]));
        assertTrue(l.contains("Lb out GND 2p\n  Number of nodes grounded = 1\n"));
        assertTrue(l.contains("La: n1 n2\n"));
        String r = Mains.capture(() -> R.main(new String[0]));
        assertTrue(r.contains("Ra n1 n2 30\n  Number of nodes grounded = 0\n"));
        // a matched 50 ohm load reflects nothing
        assertTrue(r.contains("S-parameter block from Rt:\n(0.0, 0.0) \n"));
        String m = Mains.capture(() -> M.main(new String[0]));
        assertTrue(m.contains("M1 La Lb 0.4n\n"));
        assertTrue(m.contains("n1 n2 n3 n4 \n"));
        String k = Mains.capture(() -> CoupledInd.main(new String[0]));
        assertTrue(k.contains("1n, 0.4n, \n0.4n, 1n, \n"));
        // The 3-port block follows this header: the header plus three rows, with nine "(" for its
        // nine printed complex entries.
        String block = k.substring(k.indexOf("corresponding to nodes {mid_p1 0 mid_n1 node_outn }"));
        assertEquals(4, block.split("\n").length);
        assertEquals(9, block.split("\\(").length - 1);
    }

    @Test
    public void elementsMatchTextbookBlocks() {
        // grounded elements asked for sParameters before anything else classified their nodes
        shunt(new L("Lg1 a 0 2n").sParameters(F), new Complex(0, W * 2e-9));
        // GND, gnd and 0 all count as ground, so each of these yields a 1x1 block; 20 ohms gives
        // S11 = -30/70 ≈ -0.429.
        shunt(new R("Rg1 a GND 20").sParameters(F), new Complex(20));
        // 1/(ω·2e-12) ≈ 79.6 ohms, capacitive.
        shunt(new C("Cg1 a gnd 2p").sParameters(F), new Complex(0, -1 / (W * 2e-12)));
        series(new L("Ls1 a b 1n").sParameters(F), new Complex(0, W * 1e-9));
        series(new R("Rs1 a b 30").sParameters(F), new Complex(30));
        series(new C("Cs1 a b 1p").sParameters(F), new Complex(0, -1 / (W * 1e-12)));
    }

    @Test
    public void scanLineReadsBack() throws Exception {
        // Each value is written with a name= prefix; scanNodes prints it back bare, and rebuilding
        // from that line must give the same block.
        SParameterModel[] models = {new C("Cb out GND C=2p"), new L("Lr x y L=3n"), new R("Rr x 0 R=75")};
        String[] scans = {"Cb out GND 2p", "Lr x y 3n", "Rr x 0 75"};
        for (int i = 0; i < models.length; i++) {
            assertEquals(scans[i], models[i].scanNodes());
            // Reflection needs a public String constructor; its checked exceptions are why the
            // test throws Exception.
            SParameterModel back = models[i].getClass().getConstructor(String.class).newInstance(scans[i]);
            Complex[][] s = models[i].sParameters(F);
            Complex[][] t = back.sParameters(F);
            assertEquals(s.length, t.length);
            for (int j = 0; j < s.length; j++) {
                for (int n = 0; n < s.length; n++) {
                    near(s[j][n], t[j][n]);
                }
            }
        }
    }

    /** Expected M block from V1-V2 = jwM I3, V3-V4 = jwM I1 with every port in Z0; q = wM/(2Z0). */
    private static void mutual(Complex[][] s, double mutual) {
        // For M = 0.4 nH, q = 2π·0.4/100 ≈ 0.0251 and d ≈ 1.00063.
        double q = W * mutual / 100, d = 1 + q * q;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // The diagonal is q²/d; the other port of the same inductor gives 1/d; ports of
                // the other inductor give ±jq/d, with + when both indices have the same parity.
                near(i == j ? new Complex(q * q / d) : i / 2 == j / 2 ? new Complex(1 / d)
                        : new Complex(0, (i % 2 == j % 2 ? q : -q) / d), s[i][j]);
            }
        }
    }

    @Test
    public void mutualInductance() {
        // These inductors exist before the M lines that name them; Lnone is never built, so Mx
        // reports it unresolved.
        new L("Lma p1 p2 1n");
        new L("Lmb p3 p4 4n");
        mutual(new M("Mm Lma Lmb M=0.4n").sParameters(F), 0.4e-9);
        String out = Mains.capture(() -> {
            new M("Mx Lnone Lma 1n").printSParameters(F);
            // A K that does not parse reports a conversion error, yet the block header for My is
            // still printed.
            new M("My Lma Lmb K=x").printSParameters(F);
        });
        assertTrue(out.contains("Referred inductor Lnone or Lma unresolved."));
        assertTrue(out.contains("Error in converting L values"));
        assertTrue(out.contains("S-parameter block from My:"));
        // M = K sqrt(L1 L2) = 0.5 sqrt(1n 4n) = 1n
        mutual(new M("Mk Lma Lmb K=0.5").sParameters(F), 1e-9);
    }

    @Test
    public void coupledInductorsEliminateGround() {
        Complex[][] s = new CoupledInd("L1 mid_p1 0 1n | L2 mid_n1 node_outn 1n | M1 L1 L2 0.4n")
                .sParameters(F);
        // Node 0 is ground, so four nodes leave three ports.
        assertEquals(3, s.length);
        // transformer: port 1 sees L1 + (wM)^2/(loop of L2 and 2 Z0); ports 2-3 a series L2 with L1 + Z0 reflected
        Complex jwl = new Complex(0, W * 1e-9);
        Complex wm2 = new Complex(Math.pow(W * 0.4e-9, 2));
        // jωL ≈ 6.28j ohms and (ωM)² ≈ 6.32 ohms².
        Complex zin = jwl.add(wm2.divide(jwl.add(TWO_Z0)));
        near(zin.subtract(Z0).divide(zin.add(Z0)), s[0][0]);
        Complex zs = jwl.add(wm2.divide(jwl.add(Z0)));
        near(zs.divide(zs.add(TWO_Z0)), s[1][1]);
        near(TWO_Z0.divide(zs.add(TWO_Z0)), s[1][2]);
        // reciprocal and lossless: S = S^T and S^H S = I
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                near(s[i][j], s[j][i]);
                Complex sum = new Complex(0);
                for (int k = 0; k < 3; k++) {
                    sum = sum.add(s[k][i].conjugate().multiply(s[k][j]));
                }
                near(new Complex(i == j ? 1 : 0), sum);
            }
        }
        // A single inductor line gives the plain 2-port series block of jωL.
        series(new CoupledInd("L1 a b 1n").sParameters(F), jwl);
    }
}
