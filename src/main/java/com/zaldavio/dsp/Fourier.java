package com.zaldavio.dsp;

import com.zaldavio.fft.JavaFFT;
import com.zaldavio.gui.ChartFrame;
import com.zaldavio.math.MathUtils;
import com.zaldavio.math.interpolate.InterpolateDoubleSpline0;

import org.jfree.data.xy.XYSeries;

public class Fourier {

  private double[] timeSamples;
  private double[] signalSamples;
  private double timeSpacing;
  double timeStep;

  private double[] freqSamples;
  private Complex[] spectrum;
  double freqSpacing;
  private double freqStep;

  private static double decayRate = 2.5;
  private static double angularFrequency = 5.6;

  public Fourier() {}

  /**
   * Creates an object for the forward DFT from a time sequence.
   * @param timeSamples Time sequence
   * @param signalSamples Signal sequence
   */
  private Fourier(double[] timeSamples, double[] signalSamples) {
    this.timeSamples = timeSamples.clone();
    // Only the first two points set the spacing, so the times must be uniform and hold at least
    // two points.
    this.timeSpacing = this.timeSamples[1] - this.timeSamples[0];
    this.signalSamples = signalSamples.clone();
  }

  /**
   * Compute the DFT with interpolation/padding
   * @param samplesPerSecond Requested sampling rate; the transform uses a fixed step of 0.0025
   *                         and a fixed rate of 200 for sizing
   * @return A complex discrete spectrum
   */
  private Complex[] computeSpectrum(double samplesPerSecond) {

    timeStep = 0.0025;
    // points in the original time sequence
    int n0 = timeSamples.length;
    int n;
    double x;
    double[] complexArray;

    // Interpolation is used only when the fixed step 0.0025 is finer than the input spacing;
    // otherwise the input is used as is and padded with zeros.
    if (timeStep < timeSpacing) { // check if sampling rate for transform is finer
        // Expand to a finer sampling
        n = MathUtils.nextPowerOfTwo(1.0 + 2.0 * (n0 - 1) * 200.0 * timeSpacing);
        // Use cubic spline to interpolate
        InterpolateDoubleSpline0 interpol = new InterpolateDoubleSpline0(timeSamples, signalSamples);
        // Create a spectrum filled with zeros
        complexArray = new double[2 * n];
        // For each sample point, get the interpolated signal and insert it to the real part of the data,
        //  then fill the imag part with zeros
        for (int i = 0; i < n; i++) {
          // Interpolation starts at x = 0, so the input is assumed to begin at time zero.
          x = i * timeStep;
          complexArray[2 * i] = interpol.interpolate(x);
          complexArray[2 * i + 1] = 0.0;
        }
    } else {
      // Just pad with zeros to the next power of 2
      n = MathUtils.nextPowerOfTwo(n0);
      // In this branch the transform keeps the input spacing, so freqStep below depends on that
      // spacing.
      timeStep = timeSpacing;

      // Create a discrete spectrum
      complexArray = new double[2 * n];
      for (int i = 0; i < n; i++) {
        if (i < n0) {
          complexArray[2 * i] = signalSamples[i];
        } else { // Pad with zeros
          complexArray[2 * i] = 0.0;
        }
        complexArray[2 * i + 1] = 0.0;
      }

    }
    // Frequency spacing of the resulting spectrum
    freqStep = 1.0 / n / timeStep;
    // Forward DFT
    JavaFFT.complexDFT(complexArray, -1);

    // Only bins 0..n/2 are kept: for real input the upper half holds conjugates of these, so they
    // carry no new information. For n = 1024 this gives 513 bins.
    Complex[] spectrum = new Complex[n / 2 + 1];
    // The spectrum is symmetrical, only take the left half up to n/2
    for (int i = 0; i <= n / 2; i++) {
      // The raw DFT sum is multiplied by timeStep so the bins approximate the continuous transform
      // integral instead of a plain sum.
      spectrum[i] = new Complex(timeStep * complexArray[2 * i],
              timeStep * complexArray[2 * i + 1]);
    }
    return spectrum;
  }

  /**
   * Creates an object for the inverse DFT, with the specified spectrum and sampling frequencies.
   * @param freqSamples Frequency samples for the spectrum, must be increasing uniformly
   * @param spectrum Complex spectrum
   */
  public Fourier(double[] freqSamples, Complex[] spectrum) {
    this.freqSamples =  freqSamples.clone();
    // The spacing comes from the first two points only; at least two uniformly spaced frequencies
    // are required.
    this.freqSpacing = this.freqSamples[1] - this.freqSamples[0];
    this.spectrum = spectrum.clone();
  }

  /**
   * Generate a inverse DFT with interpolation
   *
   * @param timeSamplesPerSecond Sampling rate to be used for the transform
   * @return a time series by fft
   */
  public final double[] inverseTransform(double timeSamplesPerSecond) {

    // The parameter sets the frequency step as its reciprocal: 5.12 gives freqStep = 0.1953125.
    freqStep = 1.0 / timeSamplesPerSecond;
    int n;
    Complex[] cSpectrum;
    // points in the original spectrum
    int n0 = freqSamples.length;

    // Interpolate only when the requested frequency step is finer than the spacing of the given
    // samples; otherwise reuse them and pad with zeros.
    if (freqStep < freqSpacing) {
      // Need to expand to a finer sampling, use interpolation
      n = MathUtils.nextPowerOfTwo(2.0 * (n0 - 1) * freqSpacing * timeSamplesPerSecond);
      // Use cubic spline to interpolate
      double[] real = new double[n0];
      double[] imag = new double[n0];
      for (int i = 0; i < n0; i++) {
        real[i] = spectrum[i].getReal();
        imag[i] = spectrum[i].getImag();
      }
      InterpolateDoubleSpline0 realCoef = new InterpolateDoubleSpline0(freqSamples, real);
      InterpolateDoubleSpline0 imagCoef = new InterpolateDoubleSpline0(freqSamples, imag);

      // Create a discrete spectrum based on the original spectrum
      cSpectrum = new Complex[n];
      // Only indices 0..n/2 are filled here; the loop after the branch mirrors the rest as
      // conjugates.
      for (int i = 0; i <= n / 2; i++) {
        double x = i * freqStep;
        double re = realCoef.interpolate(x);
        double im = imagCoef.interpolate(x);
        cSpectrum[i] = new Complex(re, im);
      }

    } else {
      // Just pad with zeros to the next power of 2
      n = MathUtils.nextPowerOfTwo(2.0 * (n0 - 1));
      freqStep = freqSpacing;

      // Create a discrete spectrum
      cSpectrum = new Complex[n];
      for (int i = 0; i <= n / 2; i++) {
        if (i < n0) {
          cSpectrum[i] = new Complex(spectrum[i]);
        } else { // Pad with zeros
          cSpectrum[i] = new Complex(0.0);
        }
      }
    }

    // Add the symmetrical part to the spectrum
    for (int i = n / 2 + 1; i < n; i++) {
      // Use conjugate of the first half
      cSpectrum[i] = cSpectrum[n - i].conjugate();
    }

    // Time spacing is the reciprocal of the total frequency span: n = 1024 and freqStep =
    // 0.1953125 give timeStep = 0.005.
    timeStep = 1.0 / n / freqStep;

    // Generate a signal using FFT
    // use twice the array length for packing real into complex
    double[] complexArray = new double[2 * n];  // For holding the complex array

    //copy the cSpectrum into the complexArray
    for (int i = 0; i < n; i++) {
      complexArray[2 * i] = cSpectrum[i].getReal();
      complexArray[2 * i + 1] = cSpectrum[i].getImag();
    }

    // Transform back to the time domain
    JavaFFT.complexFourierTransform(complexArray, 1);

    // collect the real part (even elements) to a double array for returning
    double[] ret = new double[n];
    for (int i = 0; i < n; i++) {
      // Scaling by freqStep makes this sum approximate the continuous inverse integral, pairing
      // with the timeStep scaling in computeSpectrum.
      ret[i] = freqStep * complexArray[2 * i];
    }
    return ret;
  }

  public static void main(String[] args) {

    // Create a series of time sequence (points are equally spaced)
    XYSeries[] data = new XYSeries[2];
    data[0] = new XYSeries("Time Sequence (Original)");

    // Create a time sequence
    int n0 = 1024;
    double[] tSequence = new double[n0];
    double[] dSequence = new double[n0];
    for (int i = 0; i < n0; i++) {
      tSequence[i] = i * 0.005;
      double t = tSequence[i];
      dSequence[i] = Math.exp(-decayRate * t) * Math.sin(angularFrequency * t);
      data[0].add(tSequence[i], dSequence[i]);
    }


    // Generate the discrete spectrum and plot it in a separate Frame
    Fourier f = new Fourier(tSequence, dSequence);
    Complex[] spectrum = f.computeSpectrum(200.0);

    System.out.println("Forward transform: dt0=" + f.timeSpacing + ", df=" + f.freqStep);

    // Create data for the spectrum and plot it
    double df = f.freqStep;
    XYSeries[] fft = new XYSeries[2];
    double[] frequencies = new double[spectrum.length];

    // Put the points from the FFT into the series
    fft[0] = new XYSeries("Freq Sequence (Real)");
    fft[1] = new XYSeries("Freq Sequence (Imag)");
    for (int i = 0; i < spectrum.length; i++) {
      frequencies[i] = i * df;
      fft[0].add(frequencies[i], spectrum[i].getReal());
      fft[1].add(frequencies[i], spectrum[i].getImag());
    }
    // Title and axis labels are set statically before each frame is created, so they are applied
    // to the frame built next.
    ChartFrame.setChartTitle("X'formed Sequence");
    ChartFrame.setXAxisLabel("Frequency");
    ChartFrame.setYAxisLabel("Spectrum");
    ChartFrame fftFrame = new ChartFrame(fft);
    fftFrame.setVisible(true);


    // Run the inverse transform from this spectrum and plot the time series in yet another Frame
    Fourier inv = new Fourier(frequencies, spectrum);
    // 5.12 gives freqStep = 1 / 5.12, which is finer than the forward spacing of about 0.0977, so
    // the inverse also interpolates.
    double[] derived = inv.inverseTransform(5.12);
    double dt = inv.timeStep;
    System.out.println("Inverse transform: df0=" + inv.freqSpacing + ", dt=" + inv.timeStep);

    // Create data for the derived signal and plot it
    data[1] = new XYSeries("Time Sequence (Derived)");
    for (int i = 0; i < derived.length; i++)
        data[1].add(i * dt, derived[i]);
    ChartFrame.setChartTitle("Time Sequnces");
    ChartFrame.setXAxisLabel("Time");
    ChartFrame.setYAxisLabel("x(t)");
    ChartFrame dataFrame = new ChartFrame(data);
    dataFrame.setVisible(true);
  }

}
// Fourier Transforms
