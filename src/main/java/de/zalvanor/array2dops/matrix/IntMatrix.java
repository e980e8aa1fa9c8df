/*
 * Static helpers that treat an Int2DArray as a matrix indexed (column x, row y), with width as the
 * column count and height as the row count. Element-wise operations come in pairs: the plain form
 * applies the Inplace form to left.copy() or arg.copy(), and the Inplace form writes into its
 * first array argument and returns it. Size mismatches throw IllegalArgumentException before any
 * cell changes. All arithmetic is plain int arithmetic, so results wrap modulo 2^32 instead of
 * failing. mul builds a new zero-filled result via newMatrix, and transposition is left to
 * Int2DArray's transform methods.
 */
package de.zalvanor.array2dops.matrix;

import de.zalvanor.array2dops.geom.Transformation;
import de.zalvanor.array2dops.model.Int2DArray;

public class IntMatrix {
    public static Int2DArray newMatrix(int columns, int rows) {
        // Zero fill gives newUnitMatrix its off-diagonal zeros.
        return Int2DArray.newInstance(columns, rows).fill(0);
    }

    public static Int2DArray newMatrix(int[] data, int columns, int rows) {
        // No fill happens here; cell contents come straight from data through
        // Int2DArray.newInstance.
        return Int2DArray.newInstance(data, columns, rows);
    }

    public static Int2DArray newUnitMatrix(int size) {
        var matrix = newMatrix(size, size);

        // Sets only the diagonal: for size 2 the ones go to (0,0) and (1,1). Size 0 leaves an
        // empty matrix.
        for (var i=0; i<size; ++i) {
            matrix.setUnsafe(i, i, 1);
        }
        return matrix;
    }

    public static Int2DArray add(Int2DArray left, Int2DArray right) {
        // Checked before the copy so a mismatch fails without copying left.
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return addInplace(left.copy(), right);
    }

    public static Int2DArray addInplace(Int2DArray left, Int2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // A cell is read before it is written, so left and right may be the same array. Sums wrap:
        // Integer.MAX_VALUE + 1 stores Integer.MIN_VALUE.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                int l = left.getUnsafe(x, y);
                int r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, l + r);
            }
        }
        return left;
    }

    public static Int2DArray sub(Int2DArray left, Int2DArray right) {
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return subInplace(left.copy(), right);
    }

    public static Int2DArray subInplace(Int2DArray left, Int2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // With the same array as both arguments every cell becomes exactly 0.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                int l = left.getUnsafe(x, y);
                int r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, l - r);
            }
        }
        return left;
    }

    public static Int2DArray scalarMul(int factor, Int2DArray arg) {
        return scalarMulInplace(factor, arg.copy());
    }

    public static Int2DArray scalarMulInplace(int factor, Int2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        // factor * r wraps on overflow; factor 0 zeroes the matrix and -1 negates it.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                int r = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, factor * r);
            }
        }
        return arg;
    }

    public static Int2DArray mul(Int2DArray left, Int2DArray right) {
        // Left's column count must match right's row count; 2 columns by 3 rows times 4 columns by
        // 2 rows yields 4 columns by 3 rows.
        if (left.getWidth() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        int w = right.getWidth();
        int h = left.getHeight();
        int n = left.getWidth();
        var result = newMatrix(w, h);
        for (var x = 0; x < w; ++x) {
            for (var y = 0; y < h; ++y) {
                // Each cell sums left(i, y) * right(x, i) over i in int; products and the running
                // total wrap silently. With n equal to 0 every cell stays 0.
                int v = 0;
                for (var i = 0; i < n; i++) {
                    int l = left.getUnsafe(i, y);
                    int r = right.getUnsafe(x, i);
                    v += l * r;
                }
                result.setUnsafe(x, y, v);
            }
        }
        return result;
    }

    public static Int2DArray negate(Int2DArray arg) {
        return negateInplace(arg.copy());
    }

    public static Int2DArray negateInplace(Int2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        // Negating Integer.MIN_VALUE gives Integer.MIN_VALUE again, because its positive value
        // does not fit in an int.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                int v = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, -v);
            }
        }
        return arg;
    }

    public static Int2DArray transpose(Int2DArray arg) {
        // Builds the result with copyTransform, whereas transposeInplace uses shallowTransform.
        return arg.copyTransform(Transformation.TRANSPOSE);
    }

    public static Int2DArray transposeInplace(Int2DArray arg) {
        return arg.shallowTransform(Transformation.TRANSPOSE);
    }
}
