/*
 * Builds a frequency-domain admittance model of a uniform multiconductor transmission line from
 * per-unit-length RLGC matrices. loadRlgc reads the conductor count n and six symmetric n×n
 * matrices from a text file into instance fields, and setLength sets the line length in meters.
 * computeSParameters then works through each frequency. It forms the per-unit-length series
 * impedance Z and shunt admittance Y, diagonalises YZ into modes, and assembles the 2n×2n
 * admittance matrix of the line into a DataItem tagged "Y". loadRlgc must run first, because the
 * matrices stay null until a positive count is read; main shows the call order.
 */
package com.zaldavio.hifreq;

import Jampack.Eig;
import Jampack.H;
import Jampack.Inv;
import Jampack.Minus;
import Jampack.Parameters;
import Jampack.Times;
import Jampack.Z;
import Jampack.Zdiagmat;
import Jampack.Zmat;

import com.zaldavio.dsp.Complex;
import com.zaldavio.math.ArrayUtil;
import com.zaldavio.spicelink.DataItemAdapter;
import com.zaldavio.spicelink.SParameterModel;
import com.zaldavio.util.MatrixUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class RlgcModel {

    //************************************************************
	// RLGC model
	//************************************************************
    private static double vacuumPermittivity = 8.85e-12; // F/m, vacuum permittivity
    private static double vacuumPermeability = 1.2566370614359173e-06; // permeability constant
    /**
     * Line length in meters, 1.0 after construction; it scales every propagation exponent in
     * computeSParameters.
     */
    private double length;

    private double lossConductance = 0.0;
    private double leakage = 0.0;

    /**
     * Because this value is positive, computeSParameters takes the first admittance branch at
     * every frequency.
     */
    private double tolerance = 1.0e-31;
    
    /**
     * Number of conductors n, read as the first data line of the RLGC file; it sizes every matrix
     * and gives the model 2n ports.
     */
    private int conductorCount = 0;
    /**
     * loadRlgc fills these six matrices symmetrically in file order: inductance, capacitance,
     * resistance, conductance, skin effect, dielectric.
     */
    private double[][] resistanceMatrix = null;
    /**
     * Per-unit-length coefficient that is multiplied by sqrt(f) and added to the resistance.
     */
    private double[][] skinEffectMatrix = null;
    private double[][] inductanceMatrix = null;
    private double[][] conductanceMatrix = null;
    /**
     * Per-unit-length coefficient that is multiplied by f and added to the conductance.
     */
    private double[][] dielectricMatrix = null;
    private double[][] capacitanceMatrix = null;
    private static boolean debugEnabled = false;
    /**
     * When true, loadRlgc prints every parsed row and entry.
     */
    private boolean verbose = true;
    
    public RlgcModel() {
    	//************************************************************
    	// RLGC model
    	//************************************************************
        verbose = true;
        length = 1.0;

        resistanceMatrix = null;
        skinEffectMatrix = null;
        inductanceMatrix = null;
        conductanceMatrix = null;
        dielectricMatrix = null;
        capacitanceMatrix = null;
    }

    public final void setLength(double l) {
    	length = l; // meter
    }
    
    /**
     * x holds frequencies in Hz, and each one gives one column of yData. Any exception, including
     * one from calling this before loadRlgc, is printed and leads to a null return.
     */
    public final DataItem computeSParameters(double[] x, double impedance) {
    	DataItem dataItem = null;
    	
        try {
            // Jampack get/put then use zero-based indices, which match every loop below.
            if (Parameters.getBaseIndex() != 0) {
                Parameters.setBaseIndex(0);
            }

            final Z MINUS_TWO = new Z(-2.0);
            final Z GAM = new Z();
            final Z GL = new Z();
            final Z SGL = new Z();
            // z and y are reused across frequencies, and every entry is overwritten on each pass.
            Zmat z = new Zmat(conductorCount, conductorCount);
            Zmat y = new Zmat(conductorCount, conductorCount);
            Zdiagmat D = new Zdiagmat(conductorCount);
            Zdiagmat A = new Zdiagmat(conductorCount);
            Zdiagmat B = new Zdiagmat(conductorCount);
            // Identity matrix, used to form I − e^{−2Γl}.
            Zdiagmat E = new Zdiagmat(conductorCount, Z.ONE);

            // One row for each entry of the 2n×2n matrix in row-major order, and one column for
            // each frequency; n = 2 gives 16 rows.
            Complex[][] yData = new Complex[4 * conductorCount * conductorCount][x.length];

            for (int i = 0; i < x.length; i++) {
                double omega = 2.0 * Math.PI * x[i];
                // per-unit-length impedance and admittance matrices at this frequency
                for (int row = 0; row < conductorCount; row++) {
                    for (int col = 0; col < conductorCount; col++) {
                        double inductance;
                        double capacitance;
                        if (row == col) {
                            // self terms get a small skew per conductor
                            inductance = inductanceMatrix[row][col] * (1.0 + 0.0002 * row / conductorCount);
                            capacitance = capacitanceMatrix[row][col] * (1.0 + 0.0002 * row / conductorCount);
                        } else {
                            inductance = inductanceMatrix[row][col];
                            capacitance = capacitanceMatrix[row][col];
                        }
                        // Real part R + Rs·sqrt(f) and imaginary part ωL; for example Rs = 1e-4 at
                        // f = 1e8 Hz adds 1e-4·1e4 = 1.0 to R.
                        z.put(row, col,
                                new Z(resistanceMatrix[row][col] + skinEffectMatrix[row][col] * Math.sqrt(x[i]),
                                0.0 * skinEffectMatrix[row][col] * Math.sqrt(x[i]) + omega * inductance));
                        Z admittance;
                        if (0.0 < tolerance) {
                            // Real part G + Gd·f and imaginary part ωC.
                            admittance = new Z(conductanceMatrix[row][col] + x[i] * dielectricMatrix[row][col],
                                    omega * capacitance);
                        } else {
                            admittance = new Z(conductanceMatrix[row][col] + x[i] * dielectricMatrix[row][col]
                                    / Math.sqrt(1.0 + x[i] / 0.0 * x[i] / 0.0),
                                    omega * capacitance);
                        }
                        y.put(row, col, admittance);
                    }
                }
                Zmat yz = Times.o(y, z);
                Zmat zy = Times.o(z, y);
                // The eigenvalues of YZ are the squared modal propagation constants. Its
                // eigenvectors give V, and the eigenvectors of ZY give the left basis W.
                Eig eigYz = new Eig(yz);
                Eig eigZy = new Eig(zy);
                Zmat rightVectors = eigYz.X;
                Zmat leftVectors = eigZy.X;
                // W^T is scaled by (W^T V)^-1 so that W^T V = I: unit-length eigenvectors of YZ
                // and ZY pair up only up to a factor per mode.
                Zmat leftVectorsT = Times.o(Inv.o(Times.o(H.trans(leftVectors), rightVectors)), H.trans(leftVectors));
                Zdiagmat eigenValues = eigYz.D;
                // propagation constants and their exponentials over the line length
                for (int k = 0; k < conductorCount; k++) {
                    // The modal propagation constant γk is the square root of the k-th eigenvalue
                    // of YZ.
                    GAM.Sqrt(eigenValues.get(k));
                    D.put(k, GAM);
                    // A holds e^{−γl} for the one-way transfer, and B below holds e^{−2γl} for the
                    // round trip.
                    GL.Times(-length, GAM);
                    A.put(k, complexExp(GL));
                    SGL.Times(-2.0 * length, GAM);
                    B.put(k, complexExp(SGL));
                }
                // The propagation matrix Γ = V·diag(γ)·Wᵀ, and from it the characteristic
                // admittance Yc = Γ·Z⁻¹.
                Zmat gammaMat = Times.o(Times.o(rightVectors, D), leftVectorsT);
                Zmat yc = Times.o(gammaMat, Inv.o(z));
                Zmat expGL = Times.o(Times.o(rightVectors, A), leftVectorsT);
                Zmat exp2GL = Times.o(Times.o(rightVectors, B), leftVectorsT);
                // Puts the blocks in the form ySelf = Yc + 2(I−P)⁻¹·P·Yc and yMutual =
                // −2(I−P)⁻¹·e^{−Γl}·Yc, with P = e^{−2Γl}. For a long lossy line, P and e^{−Γl}
                // tend to zero, so ySelf tends to Yc and yMutual tends to 0.
                Zmat factor = Times.o(MINUS_TWO, Inv.o(MatrixUtil.linearCombination(1.0, E, -1.0, exp2GL)));
                Zmat ySelf = Minus.o(yc, Times.o(Times.o(factor, exp2GL), yc));
                Zmat yMutual = Times.o(Times.o(factor, expGL), yc);
                // assemble the 2n x 2n admittance matrix from its blocks
                for (int row = 0; row < 2 * conductorCount; row++) {
                    for (int col = 0; col < 2 * conductorCount; col++) {
                        // Row-major index 2n·row + col; n = 2, row 1, col 3 gives 4 + 3 = 7.
                        int index = (row << 1) * conductorCount + col;
                        double re;
                        double im;
                        if (row < conductorCount) {
                            if (col < conductorCount) {
                                re = ySelf.get(row, col).re;
                                im = ySelf.get(row, col).im;
                            } else {
                                re = yMutual.get(row, col - conductorCount).re;
                                im = yMutual.get(row, col - conductorCount).im;
                            }
                        } else if (col < conductorCount) {
                            re = yMutual.get(row - conductorCount, col).re;
                            im = yMutual.get(row - conductorCount, col).im;
                        } else {
                            re = ySelf.get(row - conductorCount, col - conductorCount).re;
                            im = ySelf.get(row - conductorCount, col - conductorCount).im;
                        }
                        yData[index][i] = new Complex(re, im);
                    }
                }
            }
            dataItem = new DataItem(x, "Y", yData, 50.0, "HZ");
            System.out.println("DataItem created using Y");
            return dataItem;
        } catch (Exception e) {
            System.out.println("Problem in computing S-parameters for RLGC: " + e.toString());
        }
        return dataItem;
    }

    // compute complex exponential
    private static Z complexExp(Z num) {
        // Computes e^{a+ib} = e^a(cos b + i sin b); for example (0, π/2) gives about (0, 1).
        final double re = Math.exp(num.re);
        return new Z(re * Math.cos(num.im), re * Math.sin(num.im));
    }


    /**
     * Blank lines and lines starting with "*" are skipped. The first data line gives n, and each
     * later data line is one lower-triangular row: row ii carries ii+1 values, and each is
     * mirrored across the diagonal.
     */
    public final void loadRlgc(String filename) {
    	
        System.out.println("Parsing RLGC from " +  filename);
        try (FileReader in = new FileReader(filename);
             BufferedReader bufin = new BufferedReader(in)) {
            String line;
            String key = "*";
            int lineno = 0;
            while ((line = bufin.readLine()) != null) {
                if (line.startsWith(key) || line.trim().isEmpty()) {
                    // skip
                } else {
                    if (lineno == 0) {
                        // total conductor count
                        conductorCount = (Integer.valueOf(line.trim())).intValue();
                        // A count of zero or less leaves the matrices as they were, and every
                        // later line is then ignored.
                        if (conductorCount > 0) {
                        	inductanceMatrix  = new double[conductorCount][conductorCount];
                            capacitanceMatrix = new double[conductorCount][conductorCount];
                            resistanceMatrix  = new double[conductorCount][conductorCount];
                            conductanceMatrix = new double[conductorCount][conductorCount];
                            skinEffectMatrix   = new double[conductorCount][conductorCount];
                            dielectricMatrix  = new double[conductorCount][conductorCount];
                        }
                    } else if (conductorCount > 0) {
                        // matrix index and row
                        int kk = (lineno - 1) / conductorCount;
                        int ii = (lineno - 1) % conductorCount;
                        if (verbose) {
                            System.out.println("kk=" + kk + ", ii=" + ii + ", line=" + line);
                        }
                        if (kk > 5) {
                            // Stops after 6n rows; try-with-resources still closes the reader on
                            // this return.
                            return; // only six matrices are read
                        }
                        StringTokenizer mat = new StringTokenizer(line);
                        double tempVal = 0.0;
                        // Tokens past the diagonal are ignored. Too few tokens throw, and the
                        // catch below then leaves the matrices partly filled.
                        for (int jj = 0; jj <= ii; jj++) {
                            tempVal = (Double.valueOf(mat.nextToken())).doubleValue();
                            if (kk == 0) {
                                inductanceMatrix[ii][jj] = tempVal;
                                inductanceMatrix[jj][ii] = tempVal;
                            } else if (kk == 1) {
                                capacitanceMatrix[ii][jj] = tempVal;
                                capacitanceMatrix[jj][ii] = tempVal;
                            } else if (kk == 2) {
                                resistanceMatrix[ii][jj] = tempVal;
                                resistanceMatrix[jj][ii] = tempVal;
                            } else if (kk == 3) {
                                conductanceMatrix[ii][jj] = tempVal;
                                conductanceMatrix[jj][ii] = tempVal;
                            } else if (kk == 4) {
                                skinEffectMatrix[ii][jj] = tempVal;
                                skinEffectMatrix[jj][ii] = tempVal;
                            } else if (kk == 5) {
                                dielectricMatrix[ii][jj] = tempVal;
                                dielectricMatrix[jj][ii] = tempVal;
                            }
                            if (verbose) {
                                System.out.println("mat[" + ii + "][" + jj + "]=" + tempVal);
                            }
                        }
                    }
                    lineno++;
                }
            } // end while
        } catch (Exception e) {
            // A missing file or a bad number is only printed, and the fields keep whatever was
            // read before the failure.
            System.out.println("Error in parsing RLGC file: " + e.toString());
        }
    }

    /**
     * Example: loads the RLGC file args[0], sweeps a 0.127 m line from 0.1 to 10 GHz, and prints
     * the S-parameter block of the line at 1 GHz through a DataItemAdapter.
     */
    public static void main(String[] args) {
        RlgcModel model = new RlgcModel();
        model.loadRlgc(args[0]);
        model.setLength(0.127);
        Hashtable dataItems = new Hashtable();
        // The result is stored under the key "line", which the node spec built below refers to by
        // name.
        dataItems.put("line", model.computeSParameters(ArrayUtil.linspace(1e8, 1e10, 100), 50.0));
        DataItemAdapter.setDataItems(dataItems);
        StringBuffer spec = new StringBuffer("X1");
        // One node name for each of the 2n ports, in the same port order as the assembled
        // admittance matrix.
        for (int k = 1; k <= 2 * model.conductorCount; k++) {
            spec.append(" n" + k);
        }
        SParameterModel line = new DataItemAdapter(spec + " line");
        System.out.println(line.scanNodes());
        line.printSParameters(1e9);
    }

}
