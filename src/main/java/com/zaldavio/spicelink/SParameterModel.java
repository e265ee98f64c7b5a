package com.zaldavio.spicelink;

import com.zaldavio.dsp.Complex;

/**
 * A circuit element that gives an S-parameter block.
 *
 */
public interface SParameterModel {
    /**
     * Compute the S-matrix of the element.
     *
     * @param frequency
     *            the frequency in Hz
     *
     * @return the S-matrix referred to the reference impedance
     */
    Complex[][] sParameters(double frequency);

    /**
     * Print the S-matrix to stdout.
     *
     * @param frequency
     *            the frequency in Hz
     */
    void printSParameters(double frequency);

    /**
     * Return the element as a netlist line.
     *
     * @return the scanned string
     */
    String scanNodes();
}
