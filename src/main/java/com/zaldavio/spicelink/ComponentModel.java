package com.zaldavio.spicelink;

import Jampack.Parameters;
import Jampack.Z;
import Jampack.Zmat;

import com.zaldavio.dsp.Complex;

/**
 * Base class for component models.
 *
 */
public class ComponentModel {
    /**
     * Stores the name of a particular instance of a component model
     */
    String name;

    /**
     * Stores the component value array for a particular instance of a component
     * model
     */
    ComponentValue[] values;

    /**
     * Stores the node name array for a particular instance of a component model
     */
    String[] nodeNames;

    /** Stores the boolean flags indicating whether a node is grounded */
    boolean[] groundedFlags;

    /** The default reference impedance */
    static double referenceImpedance = 50.0;

    /**
     * S-matrix for the circuit element.
     */
    Complex[][] sMatrix;

    /**
     * Space-separated ungrounded names, filled in by classifyNodes on first use.
     */
    private String ungroundedNodes;

    /** Indicates whether the initialization has finished. */
    private boolean initialized = false;

    /** Number of grouded nodes */
    int groundedCount = 0;

    /**
     * Scan through all the nodes and see which are grounded and which are
     * ungrounded, indentify grounded nodes index and count. Additionally, list
     * all the ungrounded nodes in a string.
     */
    private void classifyNodes() {
        StringBuffer unGroundedBuf = new StringBuffer();

        // Node classification runs once; nodeNames must be set before the first call, and later
        // changes to nodeNames are not reflected.
        groundedFlags = new boolean[nodeNames.length];

        for (int i = 0; i < nodeNames.length; i++) {
            String upName = getNodeName(i);

            // Node "0" and "GND" in any letter case count as ground.
            if (!upName.equals("0") && !upName.toUpperCase().equals("GND")) {
                groundedFlags[i] = false;
                unGroundedBuf.append(upName + " ");
            } else {
                groundedFlags[i] = true;
                // groundedCount is only incremented here, and the initialized flag keeps this loop
                // from running twice and double counting.
                groundedCount++;
            }
        }

        ungroundedNodes = unGroundedBuf.toString();

        initialized = true;
    }

    /**
     * Return the ungrounded node names in the following format:
     * <node1> <node2> <node3>...
     *
     * @return the ungrounded node names in a string
     */
    public String getUngroundedNodes() {
        // lazy init
        if (!initialized) {
            classifyNodes();
        }

        return ungroundedNodes;
    }

    /**
     * Get the number of grounded nodes in the circuit element.
     *
     * @return number of grounded nodes in the circuit element
     */
    public final int getGroundedCount() {
        // lazy init
        if (!initialized) {
            // Subclasses that read groundedFlags directly must call this first, since the flags
            // array exists only after classification.
            classifyNodes();
        }

        return groundedCount;
    }

    /**
     * Get index-th nodename of this circuit element.
     *
     * @param index
     *            the index of the node
     *
     * @return the index-th nodename in the string.
     */
    public final String getNodeName(int index) {
        if ((index < nodeNames.length) && (index >= 0)) {
            return nodeNames[index];
        }

        System.out.println("Illegal index for nodeName.");

        // An out-of-range index yields an empty string rather than an exception, and callers
        // comparing it to "0" or "GND" treat it as ungrounded.
        return "";
    }

    /**
     * Get the value of certain component by its name.
     *
     * @param name
     *            the name of the component
     *
     * @return the value of certain component
     */
    public final String getValueByName(String name) {
        // With no match, or duplicate names, the first matching entry wins and absence gives "".
        String val = "";

        for (int i = 0; i < values.length; i++) {
            if (values[i].getName().equals(name)) {
                val = values[i].getValue();

                break;
            }
        }

        return val;
    }

    /**
     * Reset the base index of the JAMPACK library to 0.
     */
    public static void resetBaseIndex() {
        try {
            // Returning early avoids changing the shared JAMPACK setting when it is already 0,
            // which the zero-based get and put calls here rely on.
            if (Parameters.getBaseIndex() == 0) {
                return;
            }

            Parameters.setBaseIndex(0);
        } catch (Exception e) {
            System.out.println("Error: " + e.toString());
        }
    }

    /**
     * Convert a Zmat to Complex array.
     *
     * @param mat
     *            a Zmat for JAMPACK
     *
     * @return the corresponding Complex array
     */
    public static Complex[][] toComplexArray(Zmat mat) {
        final int nr = mat.nr;
        final int nc = mat.nc;
        // The result is indexed from 0 regardless of the Zmat's own base index.
        final Complex[][] retval = new Complex[nr][nc];

        for (int i = 0; i < nr; i++) {
            for (int j = 0; j < nc; j++) {
                Z ele = mat.get(i, j);
                retval[i][j] = new Complex(ele.re, ele.im);
            }
        }

        return retval;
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
