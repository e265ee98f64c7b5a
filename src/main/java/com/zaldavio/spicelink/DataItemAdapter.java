package com.zaldavio.spicelink;

import com.zaldavio.dsp.Complex;
import com.zaldavio.hifreq.SParameterSource;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * DataItemAdapter builds a circuit element from a named data item that
 * supplies S-parameters.
 * 
 */
public class DataItemAdapter extends ComponentModel implements
		SParameterModel {

	/** name of the subCircuit Data Item */
	private String dataItemName;
	
	/** 
	 * the DataItems, keyed by name.
	 */
	private static Hashtable dataItems;

	/**
	 * Construct a new DataItemAdapter, filling in name, nodeNames, and values
	 * 
	 * @param specification
	 *            the specification string for the circuit element.
	 */
	public DataItemAdapter(String specification) {
		// specification format: X<name> <nodes> <Data Item Name>
		StringTokenizer st = new StringTokenizer(specification);
		// All tokens but the first and last are node names, so "X1 a b item" gives two nodes.
		int tokenNum = st.countTokens();

		this.name = st.nextToken();
		// A specification with fewer than two tokens gives a negative array size and throws.
		this.nodeNames = new String[tokenNum - 2];

		for (int i = 0; i < tokenNum - 2; i++) {
			nodeNames[i] = st.nextToken();
		}

		this.dataItemName = st.nextToken();

		// generate the component values
		this.values = new ComponentValue[1];
		values[0] = new ComponentValue("ADAPTER", "DataItem", dataItemName,
				2, null, true, "S-parameters");
	}
	
	/**
	 * Associate a set of DataItems with their names with this component.
	 * 
	 * @param dItems
	 *            a Hashtable containing the DataItems keyed by name.
	 */
	public static void setDataItems(Hashtable dItems) {
		// The table is static, so every adapter shares the same map and it must be set before
		// sParameters is called.
		dataItems = dItems;
	}

	@Override
	public final Complex[][] sParameters(double frequency) {
		// A name missing from the table yields null and a NullPointerException; a value not
		// implementing SParameterSource throws ClassCastException.
		sMatrix = ((SParameterSource) dataItems.get(dataItemName))
				.getSParameters(frequency);

		// The matrix size comes from the data source and is not checked against the number of
		// nodes.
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

		// A null result from the source makes this loop throw.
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
	 * <componentName> <node1> ... <nodeN> <dataItemName>
	 *
	 * @return the scanned string
	 */
	@Override
	public final String scanNodes() {
		final StringBuffer sbuf = new StringBuffer();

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
	}
}
