/*
 * Static helpers that treat a Long2DArray as a matrix with x as the column and y as the row, so
 * width counts columns and height counts rows. Each element-wise operation has a plain form that
 * runs its Inplace twin on left.copy() or arg.copy(), and an Inplace form that overwrites its
 * first array argument and returns it. Size mismatches raise IllegalArgumentException before cells
 * change. Arithmetic is 64-bit and wraps modulo 2^64 on overflow. mul fills a newly created zero
 * matrix from newMatrix, and transposition is done by Long2DArray's transform methods.
 */
package de.zalvanor.array2dops.matrix;

import de.zalvanor.array2dops.geom.Transformation;
import de.zalvanor.array2dops.model.Long2DArray;

public class LongMatrix {
    public static Long2DArray newMatrix(int columns, int rows) {
        // All cells start at 0L, which newUnitMatrix depends on for every entry off the diagonal.
        return Long2DArray.newInstance(columns, rows).fill(0L);
    }

    public static Long2DArray newMatrix(long[] data, int columns, int rows) {
        // This overload skips the zero fill; cells take their values from data through
        // Long2DArray.newInstance.
        return Long2DArray.newInstance(data, columns, rows);
    }

    public static Long2DArray newUnitMatrix(int size) {
        var matrix = newMatrix(size, size);
        // Writes 1L only where column equals row, e.g. (0,0), (1,1), (2,2) for size 3.
        for (var i=0; i<size; ++i) {
            matrix.setUnsafe(i, i, 1L);
        }
        return matrix;
    }

    public static Long2DArray add(Long2DArray left, Long2DArray right) {
        // The same check runs again inside addInplace; doing it here stops a mismatch before left
        // is copied.
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return addInplace(left.copy(), right);
    }

    public static Long2DArray addInplace(Long2DArray left, Long2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // Reading each cell before writing it lets left and right be one array, which doubles it.
        // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                long l = left.getUnsafe(x, y);
                long r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, l + r);
            }
        }
        return left;
    }

    public static Long2DArray sub(Long2DArray left, Long2DArray right) {
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return subInplace(left.copy(), right);
    }

    public static Long2DArray subInplace(Long2DArray left, Long2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // If left and right are the same array, every cell ends up 0.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                long l = left.getUnsafe(x, y);
                long r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, l - r);
            }
        }
        return left;
    }

    public static Long2DArray scalarMul(long factor, Long2DArray arg) {
        return scalarMulInplace(factor, arg.copy());
    }

    public static Long2DArray scalarMulInplace(long factor, Long2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        // factor * r wraps on overflow; a factor of 0 clears the matrix.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                long r = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, factor * r);
            }
        }
        return arg;
    }

    public static Long2DArray mul(Long2DArray left, Long2DArray right) {
        // Left's width must equal right's height; a 3-column, 1-row left times a 1-column, 3-row
        // right gives a single cell.
        if (left.getWidth() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        int w = right.getWidth();
        int h = left.getHeight();
        int n = left.getWidth();
        var result = newMatrix(w, h);
        for (var x = 0; x < w; ++x) {
            for (var y = 0; y < h; ++y) {
                // The dot product of row y of left and column x of right accumulates in a long
                // that wraps on overflow. An n of 0 leaves the cell at 0.
                long v = 0L;
                for (var i = 0; i < n; i++) {
                    long l = left.getUnsafe(i, y);
                    long r = right.getUnsafe(x, i);
                    v += l * r;
                }
                result.setUnsafe(x, y, v);
            }
        }
        return result;
    }

    public static Long2DArray negate(Long2DArray arg) {
        return negateInplace(arg.copy());
    }

    public static Long2DArray negateInplace(Long2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        // Long.MIN_VALUE has no positive counterpart, so negating it yields Long.MIN_VALUE.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                long v = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, -v);
            }
        }
        return arg;
    }

    public static Long2DArray transpose(Long2DArray arg) {
        // The result comes from copyTransform, while transposeInplace calls shallowTransform.
        return arg.copyTransform(Transformation.TRANSPOSE);
    }

    public static Long2DArray transposeInplace(Long2DArray arg) {
        return arg.shallowTransform(Transformation.TRANSPOSE);
    }

}
