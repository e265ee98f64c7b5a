package com.zaldavio.hifreq;

import com.zaldavio.dsp.Complex;

/**
 * A source of S-parameter blocks over frequency.
 */
public interface SParameterSource {

    /**
     * @param frequency the frequency in Hz
     * @return the S-matrix at that frequency
     */
    Complex[][] getSParameters(double frequency);
}
