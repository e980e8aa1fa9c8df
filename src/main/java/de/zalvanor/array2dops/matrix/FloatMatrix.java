/*
 * Static helpers that treat a Float2DArray as a matrix whose x index is the column and y index the
 * row, so width is the column count and height the row count. Each element-wise operation comes in
 * a pair: the plain form runs the Inplace form on left.copy() or arg.copy() and returns that,
 * while the Inplace form writes into its first array argument and returns it for chaining. Size
 * mismatches throw IllegalArgumentException before any cell is touched. mul builds its result with
 * newMatrix, and both transpose forms hand the work to Float2DArray's transform methods.
 */
package de.zalvanor.array2dops.matrix;

import de.zalvanor.array2dops.geom.Transformation;
import de.zalvanor.array2dops.model.Float2DArray;

public class FloatMatrix {
    public static Float2DArray newMatrix(int columns, int rows) {
        // fill(0.0f) makes every cell start at zero, which newUnitMatrix relies on for all its
        // off-diagonal entries.
        return Float2DArray.newInstance(columns, rows).fill(0.0f);
    }

    public static Float2DArray newMatrix(float[] data, int columns, int rows) {
        // Unlike the sized overload this one does not fill, so cells hold whatever data holds; how
        // data maps to cells is left to Float2DArray.newInstance.
        return Float2DArray.newInstance(data, columns, rows);
    }

    public static Float2DArray newUnitMatrix(int size) {
        var matrix = newMatrix(size, size);
        // Only the diagonal is set: for size 3 the ones land at (0,0), (1,1) and (2,2). Size 0
        // skips the loop.
        for (var i=0; i<size; ++i) {
            matrix.setUnsafe(i, i, 1.0f);
        }
        return matrix;
    }


    public static Float2DArray add(Float2DArray left, Float2DArray right) {
        // Checked here as well as in addInplace so that a mismatch throws before left is copied.
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return addInplace(left.copy(), right);
    }

    public static Float2DArray addInplace(Float2DArray left, Float2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // Each cell is read before it is written, so left and right may be the same array: adding
        // a matrix to itself doubles it. Sums follow float rules and overflow to infinity.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                float l = left.getUnsafe(x, y);
                float r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, l + r);
            }
        }
        return left;
    }

    public static Float2DArray sub(Float2DArray left, Float2DArray right) {
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return subInplace(left.copy(), right);
    }

    public static Float2DArray subInplace(Float2DArray left, Float2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // Passing the same array as left and right turns every finite cell into 0.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                float l = left.getUnsafe(x, y);
                float r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, l - r);
            }
        }
        return left;
    }

    public static Float2DArray scalarMul(float factor, Float2DArray arg) {
        // No size check is needed for a scalar; only the copy is scaled.
        return scalarMulInplace(factor, arg.copy());
    }

    public static Float2DArray scalarMulInplace(float factor, Float2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                float r = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, factor * r);
            }
        }
        return arg;
    }

    public static Float2DArray mul(Float2DArray left, Float2DArray right) {
        // Requires left's column count to equal right's row count; a 3-column, 2-row left times a
        // 4-column, 3-row right gives 4 columns and 2 rows.
        if (left.getWidth() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        int w = right.getWidth();
        int h = left.getHeight();
        int n = left.getWidth();
        var result = newMatrix(w, h);
        for (var x = 0; x < w; ++x) {
            for (var y = 0; y < h; ++y) {
                // Cell (x, y) is the dot product of row y of left with column x of right, summed
                // for i from 0 upward, so float rounding follows that order. When n is 0 the sum
                // stays 0.
                float v = 0.0f;
                for (var i = 0; i < n; i++) {
                    float l = left.getUnsafe(i, y);
                    float r = right.getUnsafe(x, i);
                    v += l * r;
                }
                result.setUnsafe(x, y, v);
            }
        }
        return result;
    }

    public static Float2DArray negate(Float2DArray arg) {
        return negateInplace(arg.copy());
    }

    public static Float2DArray negateInplace(Float2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                float v = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, -v);
            }
        }
        return arg;
    }

    public static Float2DArray transpose(Float2DArray arg) {
        // copyTransform with TRANSPOSE builds the result; transposeInplace uses shallowTransform
        // instead, and what each shares with arg is decided by Float2DArray.
        return arg.copyTransform(Transformation.TRANSPOSE);
    }

    public static Float2DArray transposeInplace(Float2DArray arg) {
        return arg.shallowTransform(Transformation.TRANSPOSE);
    }

}
