/*
 * Runs InterpolateDoubleSOE's main and takes the chart data holding an "SOE fit" series. It checks
 * that the fit has one point per integer abscissa 0..99 and matches each of the 100 original
 * samples to within 1e-9.
 */
package com.zaldavio.math.interpolate;

import static org.junit.Assert.assertEquals;

import com.zaldavio.Mains;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Test;

/** InterpolateDoubleSOE.main: the GPOF fit it draws over its 100 samples. */
public class InterpolateDoubleSOETest {

    @Test
    public void mainDrawsAFitLyingOnTheSamples() {
        InterpolateDoubleSOE.main(new String[0]);
        // closeCharts yields the chart datasets main made; get() throws if none has the fit
        // series.
        XYSeriesCollection chart = Mains.closeCharts().stream()
                .filter(c -> c.getSeriesIndex("SOE fit") >= 0).findFirst().get();
        XYSeries data = chart.getSeries("Original Sequence");
        XYSeries fit = chart.getSeries("SOE fit");
        assertEquals(100, data.getItemCount());
        assertEquals(100, fit.getItemCount());
        for (int i = 0; i < 100; i++) {
            assertEquals(i, fit.getX(i).doubleValue(), 0.0);
            assertEquals(data.getY(i).doubleValue(), fit.getY(i).doubleValue(), 1e-9);
        }
    }
}
