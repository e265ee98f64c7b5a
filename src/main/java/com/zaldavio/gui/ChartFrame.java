package com.zaldavio.gui;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A window holding one XY line chart of the series it is built from. The title and axis labels
 * are set statically and apply to the frames built after them.
 */
public class ChartFrame extends JFrame {

  private static String chartTitle;
  private static String xAxisLabel;
  private static String yAxisLabel;

  public ChartFrame(XYSeries[] series) {
    // The title and labels are read here, so later static changes leave this frame as it is.
    super(chartTitle);
    XYSeriesCollection dataset = new XYSeriesCollection();
    for (int i = 0; i < series.length; i++) {
      dataset.addSeries(series[i]);
    }
    JFreeChart chart = ChartFactory.createXYLineChart(chartTitle, xAxisLabel, yAxisLabel, dataset);
    setContentPane(new ChartPanel(chart));
    // Closing one chart disposes only that window, and other frames stay open.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
  }

  public static void setChartTitle(String title) {
    chartTitle = title;
  }

  public static void setXAxisLabel(String label) {
    xAxisLabel = label;
  }

  public static void setYAxisLabel(String label) {
    yAxisLabel = label;
  }
}
