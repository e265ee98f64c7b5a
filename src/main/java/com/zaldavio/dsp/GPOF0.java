package com.zaldavio.dsp;

import Jampack.Eig;
import Jampack.H;
import Jampack.Inv;
import Jampack.Parameters;
import Jampack.Times;
import Jampack.Z;
import Jampack.Zmat;

import java.util.Vector;

/**
 * Generalized pencil-of-function (matrix pencil) fit of uniformly spaced complex samples to a sum
 * of complex exponentials, f(t) = sum of b_i exp(s_i t), with t counted from the first sample.
 */
public class GPOF0 {

  private static int order = 3;
  private static boolean verbose = false;
  private static boolean hilbertTransform = false;
  // Singular values below this fraction of the largest one are taken as noise.
  private static double tolerance = 1.0e-6;

  private Z[] samples;
  private int pencil;
  private double spacing;

  private Complex[] poles = new Complex[0];
  private Complex[] residues = new Complex[0];

  /**
   * Creates a fit of the samples.
   * @param samples Jampack.Z samples, uniformly spaced
   * @param pencil Pencil parameter; zero or below takes half the number of samples used
   * @param spacing Distance between two samples
   * @param stride Every stride-th sample is used
   */
  public GPOF0(Vector samples, int pencil, double spacing, int stride) {
    // This is the ceiling of size / stride: 10 samples with stride 3 keep indices 0, 3, 6 and 9.
    // Stride must be positive.
    this.samples = new Z[(samples.size() + stride - 1) / stride];
    for (int k = 0; k < this.samples.length; k++) {
      // Every element used must be a Jampack Z, or the cast throws.
      this.samples[k] = (Z) samples.get(k * stride);
    }
    this.pencil = pencil;
    this.spacing = spacing * stride;
  }

  /** The most terms a model has; fewer are fitted where the singular values fall below tolerance. */
  public static void setOrder(int n) {
    order = n;
  }

  /** Prints the fitted terms when on. */
  public static void setVerbose(boolean on) {
    verbose = on;
  }

  /** Only false, the plain complex fit of the samples, is built. */
  public static void setHilbertTransform(boolean on) {
    hilbertTransform = on;
  }

  /**
   * Fits the model: the right singular vectors of the Hankel matrix of the samples give the
   * poles as the eigenvalues of the pencil, and a least-squares fit gives the residues.
   */
  public void fit() {
    // The put and get calls below use zero-based indices.
    if (Parameters.getBaseIndex() != 0) {
      Parameters.setBaseIndex(0);
    }
    int n = samples.length;
    // The default pencil is n / 2, so 20 samples give a 10 x 11 Hankel matrix. l must stay below
    // n.
    int l = pencil > 0 ? pencil : n / 2;
    Zmat y = new Zmat(n - l, l + 1);
    for (int i = 0; i < n - l; i++) {
      for (int j = 0; j <= l; j++) {
        y.put(i, j, samples[i + j]);
      }
    }
    // Right singular vectors of Y are the eigenvectors of Y^H Y, by decreasing singular value.
    Eig svd = new Eig(Times.o(H.o(y), y));
    // Eigenvalues of Y^H Y are squared singular values, hence the square root in the ratio test
    // below.
    double largest = Math.hypot(svd.D.get(0).re, svd.D.get(0).im);
    int m = 0;
    while (m < order && m < l
        && Math.sqrt(Math.hypot(svd.D.get(m).re, svd.D.get(m).im) / largest) > tolerance) {
      m++;
    }
    poles = new Complex[m];
    residues = new Complex[m];
    // With no term kept the arrays stay empty, so evaluate returns zero.
    if (m == 0) {
      return;
    }
    Zmat v1 = new Zmat(l, m);
    Zmat v2 = new Zmat(l, m);
    for (int i = 0; i < l; i++) {
      for (int k = 0; k < m; k++) {
        v1.put(i, k, svd.X.get(i, k));
        // V2 is V1 shifted down by one row, which ties the pencil to a shift of one sample.
        v2.put(i, k, svd.X.get(i + 1, k));
      }
    }
    // The poles z_i = exp(s_i * spacing) are the eigenvalues of V2^H V1 (V1^H V1)^-1.
    Eig pencilEig = new Eig(Times.o(Times.o(H.o(v2), v1), Inv.o(Times.o(H.o(v1), v1))));
    Zmat vandermonde = new Zmat(n, m);
    Zmat data = new Zmat(n, 1);
    for (int k = 0; k < m; k++) {
      Z z = pencilEig.D.get(k);
      // s = ln(z) / spacing. atan2 limits the imaginary part to (-pi, pi] / spacing, so faster
      // oscillations alias.
      poles[k] = new Complex(Math.log(Math.hypot(z.re, z.im)) / spacing,
          Math.atan2(z.im, z.re) / spacing);
      Z power = new Z(1.0);
      for (int i = 0; i < n; i++) {
        vandermonde.put(i, k, power);
        // z^i is built by repeated multiplication for the Vandermonde column.
        power = new Z(power.re * z.re - power.im * z.im, power.re * z.im + power.im * z.re);
      }
    }
    for (int i = 0; i < n; i++) {
      data.put(i, 0, samples[i]);
    }
    // least squares: b = (A^H A)^-1 A^H y
    Zmat vh = H.o(vandermonde);
    Zmat b = Times.o(Inv.o(Times.o(vh, vandermonde)), Times.o(vh, data));
    for (int k = 0; k < m; k++) {
      residues[k] = new Complex(b.get(k, 0).re, b.get(k, 0).im);
      if (verbose) {
        System.out.println("GPOF0 term " + k + ": b=" + residues[k] + ", s=" + poles[k]);
      }
    }
  }

  /**
   * @param t Offset from the first sample
   * @return the model's value at t
   */
  public Complex evaluate(double t) {
    Complex sum = new Complex(0.0);
    for (int k = 0; k < poles.length; k++) {
      double magnitude = Math.exp(poles[k].real() * t);
      Complex e = new Complex(magnitude * Math.cos(poles[k].imag() * t),
          magnitude * Math.sin(poles[k].imag() * t));
      sum = sum.add(residues[k].multiply(e));
    }
    return sum;
  }
}
