package com.zaldavio.spicelink;

import Jama.Matrix;

import Jampack.Inv;
import Jampack.Minus;
import Jampack.Times;
import Jampack.Z;
import Jampack.Zmat;

import com.zaldavio.dsp.Complex;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Model for coupled indcutors. This class supports any number of coupled
 * indctors.
 * 
 */
public class CoupledInd extends ComponentModel implements SParameterModel {

	/** individual inductors */
	private Vector inductors = new Vector();

	/** coupling connections */
	private Vector couplings = new Vector();

	/**
	 * Inductance matrix as strings: diagonal entries are self-inductances,
	 * off-diagonal entries are mutual inductances ("0" if not coupled).
	 */
	private String[][] inductanceStrings;

	/**
	 * Admittance form of the coupled inductor elements, computed from the
	 * inverse of the inductance matrix.
	 */
	private double[][] admittanceMatrix;

	/** S-parameter result */
	private Complex[][] sResult;

	/**
	 * Construct a new coupled inductor.
	 * 
	 * @param string
	 *            the format is "L1 p1 n1 val1 | L2 p2 n2 val2 | ... | M1 L1 L2 val"
	 */
	public CoupledInd(String string) {
		parse(string);
	}

	/**
	 * Parse a coupled inductor string, fill in name, nodeNames, and values if
	 * necessary.
	 * 
	 * @param couplStr
	 *            coupling string
	 */
	private void parse(String couplStr) {
		// entries are separated by '|'; each one is an inductor (L...) or a
		// mutual inductance (M...)
		StringTokenizer st = new StringTokenizer(couplStr, "|");
		// The combined name joins entry names with ':', e.g. "L1:L2:M1".
		StringBuffer nameStringBuffer = new StringBuffer();

		// clean up
		inductors = new Vector();
		couplings = new Vector();

		// process the strings gathered in st
		List indIndex = new ArrayList();

		while (st.hasMoreTokens()) {
			// decide it is an inductor or mutual inductor model
			String singleComp = st.nextToken().trim();
			// An entry that is blank after trimming makes nextToken throw.
			StringTokenizer st1 = new StringTokenizer(singleComp);
			String name = st1.nextToken();
			nameStringBuffer.append(name);

			if (st.hasMoreTokens()) {
				nameStringBuffer.append(":");
			}

			// Entries starting with neither L nor M are added to the name but otherwise ignored.
			if (singleComp.startsWith("L")) {
				inductors.addElement(new L(singleComp));
				// indIndex keeps inductor names in the same order as the inductors vector, so a
				// name's position is its row in the inductance matrix.
				indIndex.add(name);
			} else if (singleComp.startsWith("M")) {
				couplings.addElement(new M(singleComp));
			}
		}

		// extract individual names
		name = nameStringBuffer.toString();

		// get inductor node names
		nodeNames = new String[2 * inductors.size()];
		// Nodes are laid out in pairs: inductor i owns nodeNames[2i] and nodeNames[2i+1].
		inductanceStrings = new String[inductors.size()][inductors.size()];

		// diagonals first
		for (int i = 0; i < inductors.size(); i++) {
			L ind = (L) inductors.elementAt(i);
			nodeNames[2 * i] = ind.getNodeName(0);
			nodeNames[2 * i + 1] = ind.getNodeName(1);

			inductanceStrings[i][i] = ind.getValueByName("L");

			// set other entries in this row to zero
			for (int j = 0; j < inductors.size(); j++) {
				if (j != i) {
					inductanceStrings[i][j] = "0";
				}
			}
		}

		// off diagonals
		for (int i = 0; i < couplings.size(); i++) {
			M mutCoupl = (M) couplings.elementAt(i);
			// An M naming an inductor not listed earlier in the string gives index -1 and an
			// ArrayIndexOutOfBoundsException below.
			int firstIndCoupled = indIndex.indexOf(mutCoupl.firstInductor);
			int secondIndCoupled = indIndex.indexOf(mutCoupl.secondInductor);

			// store the coupling
			String coupling = mutCoupl.getValueByName("M");
			// The matrix is kept symmetric; a second coupling between the same pair overwrites the
			// first.
			inductanceStrings[firstIndCoupled][secondIndCoupled] = coupling;
			inductanceStrings[secondIndCoupled][firstIndCoupled] = coupling;
		}

		// create matL matrix
		int dimL = inductanceStrings.length;
		final double[][] matL = new double[dimL][dimL];

		for (int i = 0; i < dimL; i++) {
			for (int j = 0; j < dimL; j++) {
				// Unparseable entries become 0 through EngNumber.parse, which can make the matrix
				// singular.
				EngNumber e = EngNumber.parse(inductanceStrings[i][j]);
				matL[i][j] = e.value;
			}
		}

		// invert the L matrix
		Matrix umat = new Matrix(matL);
		// Jama throws RuntimeException here if the inductance matrix is singular, for example when
		// couplings make it rank deficient.
		Matrix dmat = umat.inverse();

		/*
		 * convert dmat to Yc: Yc = W.transpose() * dmat * W; where W has form
		 * [1 -1 0 0; 0 0 1 -1].
		 */
		double[][] wdata = new double[dimL][2 * dimL];

		// Row i has +1 at column 2i and -1 at column 2i+1, mapping the two terminals of inductor i
		// to its branch; for two inductors this is [1 -1 0 0; 0 0 1 -1].
		for (int i = 0; i < dimL; i++) {
			for (int j = 0; j < (2 * dimL); j++) {
				if (j == (2 * i)) {
					wdata[i][j] = 1.0;
				} else if (j == ((2 * i) + 1)) {
					wdata[i][j] = -1.0;
				} else {
					wdata[i][j] = 0.0;
				}
			}
		}

		Matrix wmat = new Matrix(wdata);
		// The result is a 2n by 2n nodal matrix whose entries divided by j*omega give admittances.
		Matrix ymat = (((wmat.transpose()).times(dmat)).times(wmat));
		this.admittanceMatrix = ymat.getArray();
	}

	@Override
	public final Complex[][] sParameters(double frequency) {
		// Zmat.put and get below use zero-based indices, so the shared base index must be 0 first.
		resetBaseIndex();

		// A frequency of 0 makes omega 0 and the divisions below produce infinities.
		final double omega = 2.0 * Math.PI * frequency;

		// create the admittance complex matrix Yz
		int dimYz = admittanceMatrix.length;
		sResult = new Complex[dimYz][dimYz];

		Zmat zmat1 = new Zmat(dimYz, dimYz);
		Zmat zmat2 = new Zmat(dimYz, dimYz);

		for (int i = 0; i < dimYz; i++) {
			for (int j = 0; j < dimYz; j++) {
				if (i == j) {
					// zmat1 = I + Z0*Y/j-like term and zmat2 = I - Z0*Y term, so S = zmat1 *
					// inv(zmat2) is the nodal S-matrix referenced to Z0 at every node.
					zmat1.put(i, j,
							new Z(1.0, (referenceImpedance * admittanceMatrix[i][j]) / omega));
					zmat2.put(i, j,
							new Z(1.0, (-referenceImpedance * admittanceMatrix[i][j]) / omega));
				} else {
					zmat1.put(i, j,
							new Z(0.0, (referenceImpedance * admittanceMatrix[i][j]) / omega));
					zmat2.put(i, j,
							new Z(0.0, (-referenceImpedance * admittanceMatrix[i][j]) / omega));
				}
			}
		}

		try {
			Zmat sMat = (Times.o(zmat1, Inv.o(zmat2)));
			// If the inversion throws, sResult keeps the freshly allocated null entries.
			sResult = toComplexArray(sMat);
		} catch (Exception e) {
			System.out.println("Error during complex matrix inversion: " + e.toString());
		}

		// process grounded nodes
		final int countGnd = getGroundedCount();

		if (countGnd == 0) {
			return sResult;
		} else {
			// permutation index for partial S matrix.
			int[] permuIndex = new int[nodeNames.length];
			// Ungrounded node indices come first and grounded ones last, so the matrix can be
			// split into kept and removed blocks.
			int counter = 0;

			// first ungrounded node numbers
			for (int i = 0; i < nodeNames.length; i++) {
				if (!groundedFlags[i]) {
					permuIndex[counter] = i;
					counter++;
				}
			}

			// second grounded node numbers
			for (int i = 0; i < nodeNames.length; i++) {
				if (groundedFlags[i]) {
					permuIndex[counter] = i;
					counter++;
				}
			}

			Zmat mat11 = new Zmat(nodeNames.length - countGnd,
					nodeNames.length - countGnd);
			Zmat mat12 = new Zmat(nodeNames.length - countGnd, countGnd);
			Zmat mat21 = new Zmat(countGnd, nodeNames.length - countGnd);
			Zmat mat22 = new Zmat(countGnd, countGnd);

			// partition the s-parameter matrix into submatrices, ungrounded
			// nodes first and grounded nodes last:
			//
			// |m11|m12|
			// |m21|m22|

			// assign the elements to the submatrices
			for (int i = 0; i < nodeNames.length; i++) {
				for (int j = 0; j < nodeNames.length; j++) {
					Z z = new Z(sResult[permuIndex[i]][permuIndex[j]].real(),
							sResult[permuIndex[i]][permuIndex[j]].imag());

					if (i < nodeNames.length - countGnd) {
						if (j < nodeNames.length - countGnd) {
							mat11.put(i, j, z);
						} else {
							// Column offsets drop the ungrounded count, e.g. with 4 nodes and 1
							// grounded, j = 3 maps to column 0.
							mat12.put(i, j - nodeNames.length + countGnd, z);
						}
					} else {
						if (j < nodeNames.length - countGnd) {
							mat21.put(i - nodeNames.length
									+ countGnd, j, z);
						} else {
							// Adding 1 on the diagonal of the grounded block accounts for a short
							// to ground, where the reflection coefficient is -1.
							mat22.put(i - nodeNames.length + countGnd,
									j - nodeNames.length + countGnd, new Z(
											z.re + 1.0, z.im));
						}
					}
				}
			}

			// attempting to invert matrix
			try {
				// Eliminating the grounded ports leaves S11 - S12 * inv(S22 + I) * S21 over the
				// ungrounded nodes only.
				Zmat partialS = Minus.o(mat11, Times.o(mat12, Times
						.o(Inv.o(mat22), mat21)));

				// convert complex matrix back to Complex class representation
				final Complex[][] result = new Complex[nodeNames.length
						- countGnd][nodeNames.length - countGnd];

				for (int i = 0; i < (nodeNames.length - countGnd); i++) {
					for (int j = 0; j < (nodeNames.length - countGnd); j++) {
						Z z = partialS.get(i, j);
						result[i][j] = new Complex(z.re, z.im);
					}
				}

				return result;
			} catch (Exception e) {
				System.out.println("Error during ground nodes removal: "
						+ e.toString());

				// Callers get null when the reduction fails, and printSParameters then throws on
				// S.length.
				return null;
			}
		}
	}

	/**
	 * Print the S-matrix to stdout.
	 */
	@Override
	public final void printSParameters(double frequency) {
		// Print out component name, node names, and
		// s-matrix at current frequency
		System.out.println("S-parameter block from " + name + ":");
		System.out.print("corresponding to nodes {");

		// The listed nodes include grounded ones even though the printed matrix omits them.
		for (int i = 0; i < nodeNames.length; i++) {
			System.out.print(nodeNames[i] + " ");
		}

		System.out.println("}");

		final Complex[][] S = sParameters(frequency);

		for (int i = 0; i < S.length; i++) {
			for (int j = 0; j < S[i].length; j++) {
				System.out.print(S[i][j].toString() + " ");
			}

			System.out.println();
		}
	}

	/**
	 * Return the scanned information: a header line followed by one line for
	 * each inductor and each coupling.
	 *
	 * @return the scanned string
	 */
	@Override
	public final String scanNodes() {
		StringBuffer sbuf = new StringBuffer();

		sbuf.append("* coupled inductors " + name + "\n");

		for (int i = 0; i < inductors.size(); i++) {
			sbuf.append(((L) inductors.elementAt(i)).scanNodes()
					+ "\n");
		}

		for (int i = 0; i < couplings.size(); i++) {
			sbuf.append(((M) couplings.elementAt(i))
					.scanNodes() + "\n");
		}

		return sbuf.toString();
	}

	/**
	 * Test method.
	 *
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		final double frequency = 1e9;
		final SParameterModel s1 = new CoupledInd(
				"L1 mid_p1 0 1n | L2 mid_n1 node_outn 1n | M1 L1 L2 0.4n");
		final CoupledInd cm = (CoupledInd) s1;

		System.out.println("Coupled inductor name is " + cm.name);
		System.out.println("Spanned node names are: ");

		for (int i = 0; i < cm.nodeNames.length; i++) {
			System.out.println(cm.nodeNames[i]);
		}

		System.out.println("matL =");

		for (int i = 0; i < cm.inductanceStrings.length; i++) {
			for (int j = 0; j < cm.inductanceStrings[0].length; j++) {
				System.out.print(cm.inductanceStrings[i][j] + ", ");
			}

			System.out.println();
		}

		System.out.println();
		System.out.println("Yc matrix:");

		for (int i = 0; i < cm.admittanceMatrix.length; i++) {
			for (int j = 0; j < cm.admittanceMatrix[0].length; j++) {
				System.out.print(cm.admittanceMatrix[i][j] + ", ");
			}

			System.out.println();
		}

		System.out.println("Frequency at: " + frequency);

		s1.printSParameters(frequency);
	}
}
