package com.zaldavio.spicelink;

import com.zaldavio.dsp.Complex;

import java.util.StringTokenizer;

/**
 * Model for an ideal capacitor. Parasitic effects due to package are not
 * modelled.
 * 
 */
public class C extends ComponentModel implements SParameterModel {

	/**
	 * Construct a new capacitor, filling in name, nodeNames, and values
	 *
	 * @param specification
	 *            the capacitor specification string.
	 */
	public C(String specification) {
		// the general format for a capacitor:
		// <component_name> <node1> <node2> <capac>
		StringTokenizer st = new StringTokenizer(specification);

		// Tokens are whitespace separated; fewer than four tokens make nextToken throw
		// NoSuchElementException.
		name = st.nextToken();

		nodeNames = new String[2];
		nodeNames[0] = st.nextToken();
		nodeNames[1] = st.nextToken();

		values = new ComponentValue[1];
		// A "C=2p" token keeps only the text after the first '=', so "C=2p" and "2p" store the
		// same value string.
		String nextToken = st.nextToken();
		int equalSign = nextToken.indexOf("=");

		if (equalSign >= 0) {
			// has key=value format
			values[0] = new ComponentValue("NUMBER", "C", nextToken
					.substring(equalSign + 1), 2, null,
					true, "Capacitance");
		} else {
			// only has a value
			values[0] = new ComponentValue("NUMBER", "C", nextToken,
					2, null, true, "Capacitance");
		}
	}

	@Override
	public final Complex[][] sParameters(double frequency) {
		// The matrix is rebuilt on every call, so the returned array reflects only the latest
		// frequency.
		sMatrix = null;

		final String capacitance = getValueByName("C");

		double capNum = 0.0;
		// An empty string means no value named "C" was found; the capacitance then stays 0 and the
		// element acts as an open circuit.
		if (capacitance.equals("")) {
			System.out.println("L value is not properly extracted.");
		} else {
			try {
				final EngNumber engnumCap = EngNumber.parse(capacitance);
				capNum = engnumCap.value;
			} catch (Exception e) {
				System.out.println("Warning: unrecognized value: "
						+ capacitance);
			}
		}

		// This is the susceptance omega*C; for 1p at 1 GHz it is about 6.28e-3 S, and y =
		// j*omega*C.
		final double capSusceptance = 2.0 * Math.PI * frequency * capNum;
		final Complex y = new Complex(0.0, capSusceptance);

		final Complex S11;

		// Admittances are normalised against 1/Z0; with Z0 = 50 this is 0.02 S.
		final Complex refY = new Complex(1.0 / referenceImpedance);

		// With one node grounded the capacitor is a one-port shunt to ground, giving S11 = (Y0 -
		// y)/(Y0 + y).
		if (getGroundedCount() == 1) {
			sMatrix = new Complex[1][1];
			S11 = (refY.minus(y)).divide(refY.plus(y));
			sMatrix[0][0] = S11;

		} else {
			sMatrix = new Complex[2][2];
			// For two ungrounded nodes the element is treated as a two-port built from the same
			// denom, with reflection Y0/denom and transmission 2y/denom.
			final Complex denom = refY.plus(y.times(2.0));
			S11 = refY.divide(denom);
			sMatrix[0][0] = S11;
			sMatrix[0][1] = (y.times(2.0)).divide(denom);
			sMatrix[1][0] = (y.times(2.0)).divide(denom);
			sMatrix[1][1] = refY.divide(denom);
		}

		return sMatrix;
	}

	/**
	 * Print the S-matrix to stdout.
	 */
	@Override
	public final void printSParameters(double frequency) {
		// Print out component name and
		// s-matrix at current frequency
		System.out.println("S-parameter block from " + name + ":");
		// Each call recomputes the matrix, so printing costs a full evaluation.
		final Complex[][] S = sParameters(frequency);

		for (int i = 0; i < S.length; i++) {
			for (int j = 0; j < S[i].length; j++) {
				System.out.print(S[i][j].toString() + " ");
			}

			System.out.println();
		}
	}

	/**
	 * Return the scanned information in the following format:
	 * <componentName> <node1> <node2> <capacitance>
	 *
	 * @return the scanned string
	 */
	@Override
	public final String scanNodes() {
		// The output ends with the value's netlist text and no trailing newline.
		StringBuffer sbuf = new StringBuffer();

		sbuf.append(name + " ");

		for (int i = 0; i < nodeNames.length; i++) {
			sbuf.append(nodeNames[i] + " ");
		}

		for (int i = 0; i < values.length; i++) {
			sbuf.append(values[i].toNetlistString());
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
		final String canstr1 = "Ca n1 n2 1p";
		final String canstr2 = "Cb out GND C=2p";

		SParameterModel can1 = new C(canstr1);
		SParameterModel can2 = new C(canstr2);

		System.out.println(can1.scanNodes());
		System.out.println("  Number of nodes grounded = "
				+ ((C) can1).getGroundedCount());

		System.out.println("Frequency at: " + frequency);
		can1.printSParameters(frequency);

		System.out.println(can2.scanNodes());
		System.out.println("  Number of nodes grounded = "
				+ ((C) can2).getGroundedCount());

		can2.printSParameters(frequency);
	}
}
