/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * Eigenvalues and eigenvectors of a general complex square matrix: a Householder reduction to
 * Hessenberg form, shifted QR steps to the Schur form, and back substitution for the vectors.
 * The eigenvalues in D are sorted by decreasing magnitude; column k of X is the eigenvector of
 * the k-th one, of unit length with its largest component real and positive.
 */
public class Eig {

    private static final double EPS = 2.220446049250313e-16;

    public Zdiagmat D;
    public Zmat X;

    public Eig(Zmat A) {
        // Only nr is read, so a non-square A is not rejected here, unlike Jampack, which throws.
        int n = A.nr;
        double[][] hr = new double[n][];
        double[][] hi = new double[n][];
        double[][] qr = new double[n][n];
        double[][] qi = new double[n][n];
        double norm = 0.0;
        for (int i = 0; i < n; i++) {
            hr[i] = A.re[i].clone();
            hi[i] = A.im[i].clone();
            qr[i][i] = 1.0;
            for (int j = 0; j < n; j++) {
                norm = Math.max(norm, Math.hypot(hr[i][j], hi[i][j]));
            }
        }

        // Householder reflections P = I - 2 v v^H / (v^H v) bring A to Hessenberg form P A P
        for (int k = 0; k < n - 2; k++) {
            double alpha = 0.0;
            for (int i = k + 1; i < n; i++) {
                alpha += hr[i][k] * hr[i][k] + hi[i][k] * hi[i][k];
            }
            alpha = Math.sqrt(alpha);
            if (alpha == 0.0) {
                continue;
            }
            double x0 = Math.hypot(hr[k + 1][k], hi[k + 1][k]);
            double[] vr = new double[n];
            double[] vi = new double[n];
            for (int i = k + 1; i < n; i++) {
                vr[i] = hr[i][k];
                vi[i] = hi[i][k];
            }
            vr[k + 1] += x0 == 0.0 ? alpha : alpha * hr[k + 1][k] / x0;
            vi[k + 1] += x0 == 0.0 ? 0.0 : alpha * hi[k + 1][k] / x0;
            double vv = 0.0;
            for (int i = k + 1; i < n; i++) {
                vv += vr[i] * vr[i] + vi[i] * vi[i];
            }
            // from the left on rows k+1.., then from the right on H and on Q
            for (int j = 0; j < n; j++) {
                double sr = 0.0;
                double si = 0.0;
                for (int i = k + 1; i < n; i++) {
                    sr += vr[i] * hr[i][j] + vi[i] * hi[i][j];
                    si += vr[i] * hi[i][j] - vi[i] * hr[i][j];
                }
                for (int i = k + 1; i < n; i++) {
                    hr[i][j] -= 2.0 * (vr[i] * sr - vi[i] * si) / vv;
                    hi[i][j] -= 2.0 * (vr[i] * si + vi[i] * sr) / vv;
                }
            }
            reflectColumns(hr, hi, vr, vi, vv, k + 1);
            reflectColumns(qr, qi, vr, vi, vv, k + 1);
        }

        // shifted QR steps with Givens rotations on the active window [low, high]
        int high = n - 1;
        int iter = 0;
        while (high > 0) {
            int low = high;
            while (low > 0) {
                double s = Math.hypot(hr[low - 1][low - 1], hi[low - 1][low - 1])
                        + Math.hypot(hr[low][low], hi[low][low]);
                if (Math.hypot(hr[low][low - 1], hi[low][low - 1]) <= EPS * (s == 0.0 ? norm : s)) {
                    hr[low][low - 1] = 0.0;
                    hi[low][low - 1] = 0.0;
                    break;
                }
                low--;
            }
            if (low == high) {
                high--;
                iter = 0;
                continue;
            }
            if (++iter > 100 * n) {
                throw new RuntimeException("Eig: QR steps do not converge");
            }
            // Wilkinson shift: the eigenvalue of the trailing 2x2 block nearer its last entry
            double ar = hr[high - 1][high - 1];
            double ai = hi[high - 1][high - 1];
            double dr = hr[high][high];
            double di = hi[high][high];
            double[] root = sqrt((ar - dr) * (ar - dr) / 4.0 - (ai - di) * (ai - di) / 4.0
                    + hr[high - 1][high] * hr[high][high - 1] - hi[high - 1][high] * hi[high][high - 1],
                    (ar - dr) * (ai - di) / 2.0
                    + hr[high - 1][high] * hi[high][high - 1] + hi[high - 1][high] * hr[high][high - 1]);
            double mr = (ar + dr) / 2.0 + root[0];
            double mi = (ai + di) / 2.0 + root[1];
            if (Math.hypot(mr - dr, mi - di) > Math.hypot(mr - 2.0 * root[0] - dr, mi - 2.0 * root[1] - di)) {
                mr -= 2.0 * root[0];
                mi -= 2.0 * root[1];
            }
            if (iter % 10 == 0) {
                // an exceptional shift breaks a cycle
                mr += Math.hypot(hr[high][high - 1], hi[high][high - 1]);
            }
            for (int k = low; k <= high; k++) {
                hr[k][k] -= mr;
                hi[k][k] -= mi;
            }
            double[] c = new double[high];
            double[] sr = new double[high];
            double[] si = new double[high];
            for (int k = low; k < high; k++) {
                double a = Math.hypot(hr[k][k], hi[k][k]);
                double rho = Math.hypot(a, Math.hypot(hr[k + 1][k], hi[k + 1][k]));
                if (rho == 0.0) {
                    c[k] = 1.0;
                    continue;
                }
                // G = [c, s; -conj(s), c] zeroes entry (k+1, k)
                double pr = a == 0.0 ? 1.0 : hr[k][k] / a;
                double pi = a == 0.0 ? 0.0 : hi[k][k] / a;
                c[k] = a / rho;
                sr[k] = (pr * hr[k + 1][k] + pi * hi[k + 1][k]) / rho;
                si[k] = (pi * hr[k + 1][k] - pr * hi[k + 1][k]) / rho;
                for (int j = k; j < n; j++) {
                    double xr = hr[k][j];
                    double xi = hi[k][j];
                    double yr = hr[k + 1][j];
                    double yi = hi[k + 1][j];
                    hr[k][j] = c[k] * xr + sr[k] * yr - si[k] * yi;
                    hi[k][j] = c[k] * xi + sr[k] * yi + si[k] * yr;
                    hr[k + 1][j] = -sr[k] * xr - si[k] * xi + c[k] * yr;
                    hi[k + 1][j] = -sr[k] * xi + si[k] * xr + c[k] * yi;
                }
            }
            for (int k = low; k < high; k++) {
                rotateColumns(hr, hi, k, c[k], sr[k], si[k], Math.min(k + 2, high) + 1);
                rotateColumns(qr, qi, k, c[k], sr[k], si[k], n);
            }
            for (int k = low; k <= high; k++) {
                hr[k][k] += mr;
                hi[k][k] += mi;
            }
        }

        // eigenvectors of the triangular T by back substitution, then X = Q V
        Integer[] order = new Integer[n];
        for (int k = 0; k < n; k++) {
            order[k] = k;
        }
        final double[][] tr = hr;
        final double[][] ti = hi;
        java.util.Arrays.sort(order, (p, q) -> Double.compare(Math.hypot(tr[q][q], ti[q][q]),
                Math.hypot(tr[p][p], ti[p][p])));
        double small = Math.max(EPS * norm, Double.MIN_NORMAL);
        D = new Zdiagmat(n);
        X = new Zmat(n, n);
        for (int col = 0; col < n; col++) {
            int k = order[col];
            D.re[col] = hr[k][k];
            D.im[col] = hi[k][k];
            double[] vr = new double[n];
            double[] vi = new double[n];
            vr[k] = 1.0;
            for (int i = k - 1; i >= 0; i--) {
                double sumr = 0.0;
                double sumi = 0.0;
                for (int j = i + 1; j <= k; j++) {
                    sumr += hr[i][j] * vr[j] - hi[i][j] * vi[j];
                    sumi += hr[i][j] * vi[j] + hi[i][j] * vr[j];
                }
                double er = hr[i][i] - hr[k][k];
                double ei = hi[i][i] - hi[k][k];
                if (Math.hypot(er, ei) < small) {
                    er = small;
                    ei = 0.0;
                }
                double d = er * er + ei * ei;
                vr[i] = -(sumr * er + sumi * ei) / d;
                vi[i] = -(sumi * er - sumr * ei) / d;
                if (Math.hypot(vr[i], vi[i]) > 1.0e100) {
                    for (int j = i; j <= k; j++) {
                        vr[j] *= 1.0e-100;
                        vi[j] *= 1.0e-100;
                    }
                }
            }
            double length = 0.0;
            int largest = 0;
            double[] xr = new double[n];
            double[] xi = new double[n];
            for (int i = 0; i < n; i++) {
                for (int j = 0; j <= k; j++) {
                    xr[i] += qr[i][j] * vr[j] - qi[i][j] * vi[j];
                    xi[i] += qr[i][j] * vi[j] + qi[i][j] * vr[j];
                }
                length += xr[i] * xr[i] + xi[i] * xi[i];
                if (Math.hypot(xr[i], xi[i]) > Math.hypot(xr[largest], xi[largest])) {
                    largest = i;
                }
            }
            // scale by conj(x_largest) / (|x_largest| * length)
            double m = Math.hypot(xr[largest], xi[largest]) * Math.sqrt(length);
            double fr = xr[largest] / m;
            double fi = -xi[largest] / m;
            for (int i = 0; i < n; i++) {
                X.re[i][col] = xr[i] * fr - xi[i] * fi;
                X.im[i][col] = xr[i] * fi + xi[i] * fr;
            }
        }
    }

    /** a = a P on the columns from..n-1, with P = I - 2 v v^H / vv. */
    private static void reflectColumns(double[][] ar, double[][] ai, double[] vr, double[] vi,
            double vv, int from) {
        int n = vr.length;
        for (int i = 0; i < ar.length; i++) {
            double sr = 0.0;
            double si = 0.0;
            for (int j = from; j < n; j++) {
                sr += ar[i][j] * vr[j] - ai[i][j] * vi[j];
                si += ar[i][j] * vi[j] + ai[i][j] * vr[j];
            }
            for (int j = from; j < n; j++) {
                ar[i][j] -= 2.0 * (sr * vr[j] + si * vi[j]) / vv;
                ai[i][j] -= 2.0 * (si * vr[j] - sr * vi[j]) / vv;
            }
        }
    }

    /** Columns k and k+1 of rows 0..rows-1 times G^H = [c, -s; conj(s), c]. */
    private static void rotateColumns(double[][] ar, double[][] ai, int k, double c, double sr,
            double si, int rows) {
        for (int i = 0; i < rows; i++) {
            double xr = ar[i][k];
            double xi = ai[i][k];
            double yr = ar[i][k + 1];
            double yi = ai[i][k + 1];
            ar[i][k] = xr * c + yr * sr + yi * si;
            ai[i][k] = xi * c + yi * sr - yr * si;
            ar[i][k + 1] = -(xr * sr - xi * si) + yr * c;
            ai[i][k + 1] = -(xr * si + xi * sr) + yi * c;
        }
    }

    /** The principal square root of re + i im. */
    private static double[] sqrt(double re, double im) {
        Z z = new Z().Sqrt(new Z(re, im));
        return new double[] {z.re, z.im};
    }
}
