/*
 * Holds a complex number in two final doubles; each arithmetic method builds its result from the
 * component formulas, and the paired names (getReal, getImag, magnitude, plus, minus, scale) each
 * delegate to one implementation.
 */
package com.zaldavio.dsp;

/**
 * An immutable complex number; every operation returns a new Complex.
 */
public class Complex {

  private final double re;
  private final double im;

  public Complex(double re) {
    this(re, 0.0);
  }

  public Complex(double re, double im) {
    this.re = re;
    this.im = im;
  }

  public Complex(Complex c) {
    this(c.re, c.im);
  }

  public final double real() {
    return re;
  }

  public final double getReal() {
    return real();
  }

  public final double imag() {
    return im;
  }

  public final double getImag() {
    return imag();
  }

  public final double abs() {
    // Math.hypot avoids overflow in the squares, so (3, 4) gives 5.
    return Math.hypot(re, im);
  }

  public final double magnitude() {
    return abs();
  }

  public final Complex add(Complex c) {
    return new Complex(re + c.re, im + c.im);
  }

  public final Complex plus(Complex c) {
    return add(c);
  }

  public final Complex subtract(Complex c) {
    return new Complex(re - c.re, im - c.im);
  }

  public final Complex minus(Complex c) {
    return subtract(c);
  }

  public final Complex multiply(Complex c) {
    // (a+bi)(c+di) = (ac-bd) + (ad+bc)i, so (1, 2) times (3, 4) gives (-5, 10).
    return new Complex(re * c.re - im * c.im, re * c.im + im * c.re);
  }

  public final Complex divide(Complex c) {
    // d is the squared modulus of c; for c = (0, 1), 1 divided by c gives (0, -1), and a zero c
    // gives NaN or infinite parts rather than an exception.
    double d = c.re * c.re + c.im * c.im;
    return new Complex((re * c.re + im * c.im) / d, (im * c.re - re * c.im) / d);
  }

  public final Complex times(double s) {
    return new Complex(re * s, im * s);
  }

  public final Complex scale(double s) {
    return times(s);
  }

  public final Complex negate() {
    return new Complex(-re, -im);
  }

  public final Complex conjugate() {
    return new Complex(re, -im);
  }

  @Override
  public String toString() {
    return "(" + re + ", " + im + ")";
  }
}
