package com.zaldavio;

import com.zaldavio.gui.ChartFrame;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Test helper: runs a main as a user does and gives back what it printed or showed.
 */
public final class Mains {

    /** Runs main in a new JVM on this classpath and returns its standard output. */
    public static String run(Class<?> main, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(List.of(args));
        // Error output is merged into the returned text, so messages a main prints to System.err
        // can be checked the same way as normal output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The whole output is read before waiting, because a child that fills its output pipe
        // would block while nobody reads it.
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    /** Runs the code here and returns what it printed to System.out. */
    public static String capture(Runnable code) {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before the code returns.
        System.setOut(new PrintStream(out, true));
        try {
            code.run();
        } finally {
            // Restored in finally so a failing assertion inside the code does not leave System.out
            // redirected for later tests.
            System.setOut(saved);
        }
        return out.toString();
    }

    /** The datasets of the chart windows shown; closes them. */
    public static List<XYSeriesCollection> closeCharts() {
        List<XYSeriesCollection> charts = new ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            // Frame.getFrames also lists frames that were already disposed; the visibility check
            // keeps charts closed by an earlier call out of the result.
            if (frame instanceof ChartFrame && frame.isVisible()) {
                // This assumes a ChartFrame's content pane is a ChartPanel with an XY plot and an
                // XYSeriesCollection; anything else throws ClassCastException.
                ChartPanel panel = (ChartPanel) ((ChartFrame) frame).getContentPane();
                charts.add((XYSeriesCollection) panel.getChart().getXYPlot().getDataset());
                frame.dispose();
            }
        }
        return charts;
    }
}
