/*
 * Static helpers that treat a Short2DArray as a matrix indexed (column x, row y), with width as
 * columns and height as rows. Element-wise operations pair a plain form, which runs the Inplace
 * form on left.copy() or arg.copy(), with an Inplace form that writes into its first array
 * argument and returns it. Size mismatches throw IllegalArgumentException before any cell is
 * written. Java computes short arithmetic in int, so every result is cast back to short and keeps
 * only the low 16 bits. mul fills a zero matrix from newMatrix, and transposition is delegated to
 * Short2DArray.
 */
package de.zalvanor.array2dops.matrix;

import de.zalvanor.array2dops.geom.Transformation;
import de.zalvanor.array2dops.model.Short2DArray;

public class ShortMatrix {
    public static Short2DArray newMatrix(int columns, int rows) {
        // The cast is needed because fill takes a short; zero cells give newUnitMatrix its
        // off-diagonal entries.
        return Short2DArray.newInstance(columns, rows).fill((short) 0);
    }

    public static Short2DArray newMatrix(short[] data, int columns, int rows) {
        // No fill is applied, so cells hold exactly what data provides via
        // Short2DArray.newInstance.
        return Short2DArray.newInstance(data, columns, rows);
    }

    public static Short2DArray newUnitMatrix(int size) {
        var matrix = newMatrix(size, size);
        // Only diagonal cells get (short) 1; size 0 produces an empty matrix.
        for (var i=0; i<size; ++i) {
            matrix.setUnsafe(i, i, (short) 1);
        }
        return matrix;
    }

    public static Short2DArray add(Short2DArray left, Short2DArray right) {
        // Failing here avoids copying left when sizes differ.
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return addInplace(left.copy(), right);
    }

    public static Short2DArray addInplace(Short2DArray left, Short2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // Cells are read before they are written, so one array may be both arguments. l + r is an
        // int, and the cast wraps it: 30000 + 10000 = 40000 is stored as -25536.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                short l = left.getUnsafe(x, y);
                short r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, (short) (l + r));
            }
        }
        return left;
    }

    public static Short2DArray sub(Short2DArray left, Short2DArray right) {
        if (left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        return subInplace(left.copy(), right);
    }

    public static Short2DArray subInplace(Short2DArray left, Short2DArray right) {
        int w = left.getWidth();
        int h = left.getHeight();
        if (w != right.getWidth() || h != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        // l - r also wraps through the cast, e.g. -30000 - 10000 stores 25536.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                short l = left.getUnsafe(x, y);
                short r = right.getUnsafe(x, y);
                left.setUnsafe(x, y, (short) (l - r));
            }
        }
        return left;
    }

    public static Short2DArray scalarMul(short factor, Short2DArray arg) {
        return scalarMulInplace(factor, arg.copy());
    }

    public static Short2DArray scalarMulInplace(short factor, Short2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        // factor * r is computed as an int and truncated, so 200 * 200 stores -25536.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                short r = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, (short) (factor * r));
            }
        }
        return arg;
    }

    public static Short2DArray mul(Short2DArray left, Short2DArray right) {
        // Left's column count must equal right's row count; the result takes right's column count
        // and left's row count.
        if (left.getWidth() != right.getHeight()) {
            throw new IllegalArgumentException("Incompatible matrices sizes");
        }
        int w = right.getWidth();
        int h = left.getHeight();
        int n = left.getWidth();
        var result = newMatrix(w, h);
        for (var x = 0; x < w; ++x) {
            for (var y = 0; y < h; ++y) {
                // v += l * r implicitly casts back to short on each step, so the running sum wraps
                // as it goes: two terms of 200 * 200 end at -51072 cut to 16 bits, which is 14464.
                // With n equal to 0 the cell stays 0.
                short v = 0;
                for (var i = 0; i < n; i++) {
                    short l = left.getUnsafe(i, y);
                    short r = right.getUnsafe(x, i);
                    v += l * r;
                }
                result.setUnsafe(x, y, v);
            }
        }
        return result;
    }

    public static Short2DArray negate(Short2DArray arg) {
        return negateInplace(arg.copy());
    }

    public static Short2DArray negateInplace(Short2DArray arg) {
        int w = arg.getWidth();
        int h = arg.getHeight();
        // Short.MIN_VALUE negates to 32768 as an int, and the cast turns that back into -32768.
        for (var x=0; x<w; ++x) {
            for (var y=0; y<h; ++y) {
                short v = arg.getUnsafe(x, y);
                arg.setUnsafe(x, y, (short) -v);
            }
        }
        return arg;
    }

    public static Short2DArray transpose(Short2DArray arg) {
        // copyTransform yields the transposed result, and transposeInplace relies on
        // shallowTransform.
        return arg.copyTransform(Transformation.TRANSPOSE);
    }

    public static Short2DArray transposeInplace(Short2DArray arg) {
        return arg.shallowTransform(Transformation.TRANSPOSE);
    }
}
