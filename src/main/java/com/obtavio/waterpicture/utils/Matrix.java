/*
 * Stores a rows by cols grid of doubles and builds new matrices from it by transposing,
 * multiplying and inverting, so these steps can be chained without touching the operands. The
 * sizes are taken as given at construction, and multiply and inverse check them before they work.
 * Failures come out as a plain checked Exception: one for a size mismatch and one for a matrix too
 * close to singular.
 */
package com.obtavio.waterpicture.utils;

/**
 * A small dense matrix for the least-squares fit in HistogramAnalysisAlg.
 */
public class Matrix {
    private final int rows;
    private final int cols;
    private final double[][] data;

    /**
     * The array is kept by reference rather than copied, so later writes to it show through this
     * matrix.
     */
    public Matrix(int rows, int cols, double[][] data) {
        this.rows = rows;
        this.cols = cols;
        this.data = data;
    }

    public double getValue(int r, int c) {
        return data[r][c];
    }

    /**
     * Entry (i, j) moves to (j, i), so a 3x2 matrix gives a new 2x3 one.
     */
    public Matrix transpose() {
        double[][] t = new double[cols][rows];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                t[j][i] = data[i][j];
            }
        }
        return new Matrix(cols, rows, t);
    }

    public Matrix multiply(Matrix m) throws Exception {
        // The inner sizes must agree: a 2x3 matrix times a 3x1 one gives 2x1, while 2x3 times 2x3
        // throws.
        if (cols != m.rows) {
            throw new Exception("matrix sizes do not match");
        }
        // Each entry p[i][j] is the dot product of row i of this matrix and column j of m.
        double[][] p = new double[rows][m.cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < m.cols; j++) {
                double s = 0;
                for (int k = 0; k < cols; k++) {
                    s += data[i][k] * m.data[k][j];
                }
                p[i][j] = s;
            }
        }
        return new Matrix(rows, m.cols, p);
    }

    /** The inverse of this n x n matrix, by Gauss-Jordan elimination with partial pivoting. */
    public Matrix inverse(int n) throws Exception {
        // The n argument must match both sizes, so a 2x3 matrix fails here for any n.
        if (rows != n || cols != n) {
            throw new Exception("not an " + n + "x" + n + " matrix");
        }
        // Each row becomes [row of A | row of the identity], 2n wide, so the row steps that turn
        // the left half into the identity turn the right half into the inverse; data itself is
        // left untouched.
        double[][] a = new double[n][2 * n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(data[i], 0, a[i], 0, n);
            a[i][n + i] = 1;
        }
        for (int c = 0; c < n; c++) {
            // Partial pivoting takes the row at or below c with the largest absolute entry in
            // column c, which keeps the divisor below as large as possible.
            int p = c;
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
            }
            // If even the largest candidate is under 1e-12, the column has no usable pivot and the
            // matrix is treated as singular.
            if (Math.abs(a[p][c]) < 1e-12) {
                throw new Exception("singular matrix");
            }
            // The rows are swapped by reference, so no entries are copied.
            double[] tmp = a[c]; a[c] = a[p]; a[p] = tmp;
            double d = a[c][c];
            // Dividing by the pivot makes a[c][c] exactly 1 before it is used to clear the column.
            for (int j = 0; j < 2 * n; j++) a[c][j] /= d;
            // Rows both above and below c are cleared, so no back-substitution is needed
            // afterwards. For [[0,1],[1,0]], column 0 pivots on row 1, the swap gives the identity
            // on the left, and the result is [[0,1],[1,0]] again.
            for (int r = 0; r < n; r++) {
                // Rows already zero in column c are skipped because subtracting zero times the
                // pivot row would change nothing.
                if (r == c || a[r][c] == 0) continue;
                double f = a[r][c];
                for (int j = 0; j < 2 * n; j++) a[r][j] -= f * a[c][j];
            }
        }
        // Once every column has been cleared, the right half of each row holds the inverse.
        double[][] inv = new double[n][n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(a[i], n, inv[i], 0, n);
        }
        return new Matrix(n, n, inv);
    }
}
