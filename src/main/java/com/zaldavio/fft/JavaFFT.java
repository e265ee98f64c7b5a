package com.zaldavio.fft;

/**
 * In-place radix-2 fast Fourier transform of an interleaved array {re0, im0, re1, im1, ...}
 * whose length is twice a power of two. The exponent carries the sign isign, and no scaling is
 * applied in either direction.
 */
public class JavaFFT {

  /**
   * Forward transform as Fourier calls it; the same transform as complexFourierTransform.
   */
  public static void complexDFT(double[] data, int isign) {
    complexFourierTransform(data, isign);
  }

  /**
   * Replaces data[2k], data[2k+1] by the sum over j of x[j] exp(isign * 2 pi i j k / n).
   */
  public static void complexFourierTransform(double[] data, int isign) {
    // There are n complex points, and the bit reversal and the butterflies need n to be a power of
    // two.
    int n = data.length / 2;
    // bit-reversal permutation
    for (int i = 0, j = 0; i < n; i++) {
      // The i < j test swaps each pair only once.
      if (i < j) {
        double tr = data[2 * i];
        double ti = data[2 * i + 1];
        data[2 * i] = data[2 * j];
        data[2 * i + 1] = data[2 * j + 1];
        data[2 * j] = tr;
        data[2 * j + 1] = ti;
      }
      // This adds one to j in bit-reversed order: it clears the leading set bits from the top,
      // then sets the first clear one.
      int bit = n >> 1;
      for (; bit >= 1 && (j & bit) != 0; bit >>= 1) {
        j ^= bit;
      }
      j |= bit;
    }
    // butterflies
    for (int len = 2; len <= n; len <<= 1) {
      double theta = isign * 2.0 * Math.PI / len;
      for (int k = 0; k < len / 2; k++) {
        double wr = Math.cos(theta * k);
        double wi = Math.sin(theta * k);
        for (int start = k; start < n; start += len) {
          int a = 2 * start;
          int b = 2 * (start + len / 2);
          double tr = wr * data[b] - wi * data[b + 1];
          double ti = wr * data[b + 1] + wi * data[b];
          data[b] = data[a] - tr;
          data[b + 1] = data[a + 1] - ti;
          data[a] += tr;
          data[a + 1] += ti;
        }
      }
    }
  }
}
