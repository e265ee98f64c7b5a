/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * A mutable complex number. The operations set this number and return it.
 */
public class Z {

    /** The constant one; treat it as read-only. */
    public static final Z ONE = new Z(1.0, 0.0);

    public double re;
    public double im;

    public Z() {
        this(0.0, 0.0);
    }

    public Z(double re) {
        this(re, 0.0);
    }

    public Z(double re, double im) {
        this.re = re;
        this.im = im;
    }

    /** Sets this to the principal square root of a (real part not negative). */
    public Z Sqrt(Z a) {
        double r = Math.sqrt((Math.hypot(a.re, a.im) + Math.abs(a.re)) / 2.0);
        if (r == 0.0) {
            re = 0.0;
            im = 0.0;
        } else if (a.re >= 0.0) {
            im = a.im / (2.0 * r);
            re = r;
        } else {
            re = Math.abs(a.im) / (2.0 * r);
            im = a.im >= 0.0 ? r : -r;
        }
        return this;
    }

    /** Sets this to s times a. */
    public Z Times(double s, Z a) {
        re = s * a.re;
        im = s * a.im;
        return this;
    }
}
