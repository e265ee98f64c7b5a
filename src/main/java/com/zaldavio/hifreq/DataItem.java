package com.zaldavio.hifreq;

import Jampack.Inv;
import Jampack.Times;
import Jampack.Z;
import Jampack.Zmat;

import com.zaldavio.dsp.Complex;
import com.zaldavio.math.interpolate.LinearInterpolator;
import com.zaldavio.spicelink.ComponentModel;

/**
 * Network data over a frequency sweep: row r * m + c of data holds entry (r, c) of the m x m
 * matrix at each sweep point. It gives S-parameters from its Y data, referred to its impedance.
 */
public final class DataItem implements SParameterSource {

    private final String type;
    private final String unit;
    private final double referenceImpedance;
    private final int size;
    private final LinearInterpolator[] entries;

    public DataItem(double[] frequencies, String type, Complex[][] data, double referenceImpedance, String unit) {
        this.type = type;
        this.unit = unit;
        this.referenceImpedance = referenceImpedance;
        // data.length must be a perfect square; 16 rows give a 4 x 4 matrix.
        size = (int) Math.round(Math.sqrt(data.length));
        entries = new LinearInterpolator[data.length];
        for (int k = 0; k < data.length; k++) {
            entries[k] = new LinearInterpolator(frequencies, data[k]);
        }
    }

    /**
     * S = (I - Z0 Y)(I + Z0 Y)^-1, with Y interpolated linearly between sweep points; a
     * frequency outside the sweep takes the nearest end.
     */
    @Override
    public Complex[][] getSParameters(double frequency) {
        ComponentModel.resetBaseIndex();
        Zmat minus = new Zmat(size, size);
        Zmat plus = new Zmat(size, size);
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                // Y is normalized by Z0. With 50 ohms a diagonal Y of 0.02 S gives 1, so that S
                // entry is (1 - 1) / (1 + 1) = 0.
                Complex y = entries[r * size + c].interpolate(frequency).times(referenceImpedance);
                double one = r == c ? 1.0 : 0.0;
                minus.put(r, c, new Z(one - y.real(), -y.imag()));
                plus.put(r, c, new Z(one + y.real(), y.imag()));
            }
        }
        // Inv throws if I + Z0 Y is singular.
        return ComponentModel.toComplexArray(Times.o(minus, Inv.o(plus)));
    }
}
