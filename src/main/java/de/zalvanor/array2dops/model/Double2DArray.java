package de.zalvanor.array2dops.model;

import de.zalvanor.array2dops.geom.Transformation;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.DoubleBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Dense 2-dimensional array with double entries 
 * 
 * The classic row-major order is used to access the data, i.e.
 * <pre>{@code
 *   double value = array[row * width + column];
 * }</pre>
 *
 * <p>The array provides a rich set of operators for accessing, copying, filling etc., see the {@code default} accessors
 * in this class. The actual implementation may override these methods for performance reasons. 
 *
 * <p>The value of a {@code Double2DArray} is given by the dimensions (width, height) and the entries that are
 * classed in row-major order. Equality (see {@link #equals(Object)} is defined on that property solely. 
 */
public interface Double2DArray extends Serializable {

    /**
     * Creates a new Double2DArray with zero size, for use in serialization frameworks
     */
    static Double2DArray newInstance() {
        return new Double2DArrayImpl();
    }

    /**
     * Creates a new Double2DArray with given dimensions.
     *
     * <p>After creation, all entries are zero. Use {@link #fill(double)} to fill it by a given value.
     */
    static Double2DArray newInstance(int width, int height) {
        return new Double2DArrayImpl(width, height);
    }

    /**
     * Creates a new Double2DArray with the given data
     * @param data the data in row-major order
     * @param width width of the array
     * @param height height of the array
     */
    static Double2DArray newInstance(double[] data, int width, int height) {
        return new Double2DArrayImpl(data, width, height);
    }

    /**
     * Whether or not the implementation has access to the underlying array.
     */
    default boolean isArrayOwner() {
        return false;
    }

    /**
     * Returns the underlying array in rowmajor layout if {@code isArrayOwner() == true}, throws
     * UnsupportedOperationException otherwise
     */
    default double[] getData() {
        throw new UnsupportedOperationException("Not array owner");
    }

    /**
     * Provides an array in row-major order that represents the content of the {@code Double2DArray}. Note: this creates
     * a copy of the array!
     */
    default double[] toArray() {
        final int w = getWidth();
        final int h = getHeight();
        // w*h is an int product and is not checked for overflow. For a zero width or height the
        // result is an empty array.
        final double[] array = new double[w * h];
        for (int x=0; x<w; ++x) {
            for (int y=0; y<h; ++y) {
                // Index x+w*y is the row-major position, so column 2 of row 1 in a 4-wide array
                // lands at 2+4*1 = 6. The loop runs column by column, but the result layout
                // matches getData() of an owner.
                array[x+w*y] = getUnsafe(x, y);
            }
        }
        return array;
    }

    /**
     * Provides a {@link DoubleBuffer} that represents the content of the {@code Double2DArray}.
     *
     * If {@code copy} is set, the resulting {@code DoubleBuffer} wraps a copy of the data. Otherwise it depends on the
     * implementation whether a wrapper of the underlying data is returned; implementations that do not "own" their
     * array throw an {@link UnsupportedOperationException}.
     *
     * If a  wrapper is wanted, calling {@link #getData()} is faster and avoids copying the data when wrapping a
     * {@code DoubleBuffer} around the result.
     *
     * @param copy whether or not the data is copied
     * @return a {@code DoubleBuffer}
     */
    default DoubleBuffer toDoubleBuffer(boolean copy) {
        if (copy) {
            return DoubleBuffer.wrap(toArray());
        } else {
            throw new UnsupportedOperationException("Not supported");
        }
    }

    /**
     * Returns the width of the array
     */
    int getWidth();

    /**
     * Returns the height of the array
     */
    int getHeight();

    /**
     * Whether or not a given coordinate is a valid in the array
     */
    default boolean isCoordinateInArray(int x, int y) {
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
    }

    /**
     * Whether or not a given rectangular region is a valid in the array
     */
    default boolean isRegionInArray(int x, int y, int width, int height) {
        return x >= 0 && y >= 0 && width >= 0 && height >= 0 && x + width <= getWidth() &&
                y + height <= getHeight();
    }

    /**
     * Returns the value at position ({@code x}, {@code y})
     *
     * If the coordinate does not belong to the range of the array a {@link ArrayIndexOutOfBoundsException} is thrown.
     */
    default double get(int x, int y) {
        if (!isCoordinateInArray(x, y)) {
            throw new ArrayIndexOutOfBoundsException(String.format("x=%d, y=%d are not in array with size width=%d and height=%d", x, y, getWidth(), getHeight()));
        }
        return getUnsafe(x, y);
    }

    /**
     * Returns the value at position ({@code x}, {@code y}) without range check. If the coordinate does not belong to the
     * range of the array undefined behaviour occurs.
     */
    double getUnsafe(int x, int y);

    /**
     * Sets the value at position ({@code x}, {@code y})
     *
     * If the coordinate does not belong to the range of the array a {@link ArrayIndexOutOfBoundsException} is thrown.
     *
     * @param value new value
     * @return this
     */
    default Double2DArray set(int x, int y, double value) {
        if (!isCoordinateInArray(x, y)) {
            throw new ArrayIndexOutOfBoundsException(String.format("x=%d, y=%d are not in array with size width=%d and height=%d", x, y, getWidth(), getHeight()));
        }
        setUnsafe(x, y, value);
        return this;
    }

    /**
     * Sets the value at position ({@code x}, {@code y}) without range check. If the coordinate does not belong to the
     * range of the array undefined behaviour occurs.
     *
     * @param value new value
     */
    void setUnsafe(int x, int y, double value);


    /**
     * Whether or not the array is read only, i.e. at least one method {@link #setUnsafe(int, int, double)} throws a
     * {@link UnsupportedOperationException}.
     */
    default boolean isReadOnly() {
        return false;
    }

    /**
     * Returns a read-only version of the array.
     */
    default Double2DArray toReadOnly() {
        return new ReadOnlyDouble2DArrayImpl(this);
    }

    /**
     * Returns a new array that is an exact copy of his array with the same dimensions and content.
     *
     * The new array is an owner, see {@link #isArrayOwner()}.
     */
    default Double2DArray copy() {
        return newInstance(toArray(), getWidth(), getHeight());
    }

    /**
     * Returns a sub array of this array that frames the given region.
     *
     * Note that this method does not copy the array, the sub array uses the data of the parent array. If ownership is
     * needed, use {@link #copyRegion(int, int, int, int)}.
     *
     * If the given dimensions do not fit into this array {@link ArrayIndexOutOfBoundsException} is thrown.
     *
     * @param x leftmost target position
     * @param y topmost target position
     * @param width width of the region, must not be negative
     * @param height height of the region, must not be negative
     * @return a view on the region
     * @throws ArrayIndexOutOfBoundsException if the given dimension are not valid for the array
     */
    default Double2DArray shallowRegion(int x, int y, int width, int height) {
        // The full region is returned as this itself, not as a wrapper, so callers must not assume
        // the result is a distinct object.
        if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
            return this;
        }
        // The check runs after the identity shortcut, so an exact full-size request never reaches
        // it.
        if (!isRegionInArray(x, y, width, height)) {
            throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, width, height, getWidth(), getHeight()));
        }
        return new SubDouble2DArrayImpl(this, x, y, width, height);
    }


    /**
     * Returns a new array that has the same dimension and content as the rectangular region given by the arguments. In
     * contrast to {@link #shallowRegion(int, int, int, int)}, the new array owns its own data.
     *
     * If the given dimensions do not fit into this array {@link ArrayIndexOutOfBoundsException} is thrown.
     *
     * @param x leftmost target position
     * @param y topmost target position
     * @param width width of the region, must not be negative
     * @param height height of the region, must not be negative
     * @return a whole array of the region
     * @throws ArrayIndexOutOfBoundsException if the given dimension are not valid for the array
     */
    default Double2DArray copyRegion(int x, int y, int width, int height) {
        // A full-size request goes through copy(), which yields an owning array built from
        // toArray().
        if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
            return copy();
        }
        if (!isRegionInArray(x, y, width, height)) {
            throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, width, height, getWidth(), getHeight()));
        }
        final Double2DArrayImpl region = new Double2DArrayImpl(width, height);
        for (int dx = 0; dx < width; ++dx) {
            for (int dy = 0; dy < height; ++dy) {
                // Source coordinates are offset by the region origin. Region (1,2) sized 3x2 reads
                // source columns 1..3 and rows 2..3 into target 0..2 and 0..1.
                region.setUnsafe(dx, dy, getUnsafe(dx+x, dy+y));
            }
        }
        return region;
    }


    /**
     * Returns a view to the array that shows a transformed version.
     * @param transformation transformation to apply
     * @return view on the transformed array
     */
    default Double2DArray shallowTransform(Transformation transformation) {
        // This is a reference comparison with the IDENTITY constant. Another transformation that
        // happens to be equivalent still gets wrapped in a view.
        if (transformation == Transformation.IDENTITY) {
            return this;
        }
        return new TransformDouble2DArrayImpl(this, transformation);
    }

    /**
     * Returns a copy of the array that has the transformation applied. The result is not backed by the data of this
     * array, a new representation is computed.
     * @param transformation transformation to apply
     * @return transformed copy of the array
     */
    default Double2DArray copyTransform(Transformation transformation) {
        // The view is built first and then copied, so the result owns fresh data and is
        // independent of later writes to this array.
        return shallowTransform(transformation).copy();
    }


    /**
     * Fills the whole array by the given value
     * @param value the value of each entry
     * @return this
     */
    default Double2DArray fill(double value) {
        final int w = getWidth();
        final int h = getHeight();
        for (int x=0; x<w; ++x) {
            for (int y=0; y<h; ++y) {
                setUnsafe(x,y, value);
            }
        }
        return this;
    }

    /**
     * Fills a rectangular region of the array by a given value
     * @param x leftmost target position
     * @param y topmost target position
     * @param width width of the region, must not be negative
     * @param height height of the region, must not be negative
     * @param value the value to set
     * @return this
     * @throws ArrayIndexOutOfBoundsException if the given dimension are not valid for the array
     */
    default Double2DArray fillRegion(int x, int y, int width, int height, double value) {
        if (!isRegionInArray(x, y, width, height)) {
            throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, width, height, getWidth(), getHeight()));
        }
        // The loop bounds are absolute coordinates, from x to x+width-1 and from y to y+height-1.
        // Zero width or height writes nothing but still passes the region check.
        for (int x2=x; x2<x+width; ++x2) {
            for (int y2=y; y2<y+height; ++y2) {
                setUnsafe(x2, y2, value);
            }
        }
        return this;
    }

    /**
     * Fills the whole array (or a rectangular region, if the {@code value} array has less dimensions) with the values
     * of the array given by {@code value}.
     * @param x leftmost target position
     * @param y topmost target position
     * @param value the value to set
     * @throws ArrayIndexOutOfBoundsException if the given dimension are not valid for the array
     */
    default Double2DArray fillFrom(int x, int y, Double2DArray value) {
        final int w = value.getWidth();
        final int h = value.getHeight();
        // The whole source must fit at (x, y). Partial overlap is rejected, not clipped.
        if (!isRegionInArray(x, y, w, h)) {
            throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, w, h, getWidth(), getHeight()));
        }
        for (int dx=0; dx<w; ++dx) {
            for (int dy=0; dy<h; ++dy) {
                // Writes happen through setUnsafe, so a read-only target fails here. If value
                // shares data with this array, overlapping cells may be read after they were
                // already overwritten.
                setUnsafe(dx+x, dy+y, value.getUnsafe(dx, dy));
            }
        }
        return this;
    }



    /**
     * Prints the array to standard out, compare {@link #print(PrintWriter)}
     */
    default void print() {
        // The writer is flushed but not closed, so System.out stays open after printing.
        final PrintWriter out =new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8));
        print(out);
        out.flush();
    }

    /**
     * Prints the array to the given out writer. Entries in a row are separated by ", " entries, rows are separated
     * by "\n", leading to a "list of the lines" output.
     */
    default void print(PrintWriter out) {
        print(out, ", ", "\n");
    }

    /**
     * Returns a string representation of the array, using the same separators as {@link #print(PrintWriter)}.
     */
    default String printToString() {
        return printToString(", ", "\n");
    }

    /**
     * Returns a string representation of the array. With {@code cellSep} and {@code rowSep} separators between entries
     * and row can be explicitly set. There is no ending separator at the end of each row or at the last row.
     */
    default String printToString(String cellSep, String rowSep) {
        // Closing a StringWriter has no effect on its buffer, so toString stays valid inside the
        // try. The IOException wrapper only satisfies the checked signature of close.
        try(StringWriter out = new StringWriter()) {
            print(new PrintWriter(out), cellSep, rowSep);
            out.flush();
            return out.toString();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }


    /**
     * Prints the array to the given out writer. Entries in a row are separated by the {@code cellSep}, rows by
     * {@code rowSep}. That way, it is possible to obtain different list or array layouts, e.g. by using {@code cellSep=","}
     * and {@code rowSep="\n"} to print a CSV without field quoting.
     */
    default void print(PrintWriter out, String cellSep, String rowSep) {
        for (int y=0; y<getHeight(); ++y) {
            for (int x=0; x<getWidth(); ++x) {
                // Each entry is printed with PrintWriter's default double text form.
                out.print(getUnsafe(x, y));
                // The separator is omitted after the last cell of each row and after the last row.
                // A 0-height array prints nothing, and a 0-width array prints only row separators.
                if (x+1<getWidth()) {
                    out.print(cellSep);
                }
            }
            if (y+1<getHeight()) {
                out.print(rowSep);
            }
        }
    }


    /**
     * Equality is defined by size and content, i.e. two arrays are defined to be equal, if width and height are equal
     * and all content is equal.
     *
     * <p>Note that this does not define ownership or read-only-status, so a {@link SubDouble2DArrayImpl} and a {@link Double2DArrayImpl}
     * that contains the same data are equal.
     */
    default boolean defaultEquals(Object o) {
        if (this == o) return true;
        // Any Double2DArray implementation can compare equal, regardless of its concrete class.
        if (!(o instanceof Double2DArray that)) return false;
        final int w = getWidth();
        final int h = getHeight();
        if (w != that.getWidth() || h != that.getHeight()) {
            return false;
        }
        for (int x=0; x<w; ++x) {
            for (int y=0; y<h; ++y) {
                // Compared as Double.equals does, so NaN equals NaN while 0.0 and -0.0 differ, in line
                // with hashing through boxed Double.
                if (Double.compare(getUnsafe(x, y), that.getUnsafe(x, y)) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hash is defined by size and content, i.e. two arrays have the same hash code, if width and height are equal
     * and all content is equal.
     *
     * <p>Note that this only includes size and content, so a {@link SubDouble2DArrayImpl} and a {@link Double2DArrayImpl}
     * that contains the same data have the same hash code.
     */
    default int defaultHashCode() {
        final int w = getWidth();
        final int h = getHeight();
        // The seed depends on the dimensions, so a 2x3 and a 3x2 array with the same entries still
        // start from different hashes.
        int result = Objects.hash(w, h);
        for (int x=0; x<w; ++x) {
            for (int y = 0; y < h; ++y) {
                // Cells are visited column by column, from x then y, and every implementation uses
                // the same order, so equal arrays of any kind hash alike.
                result = result * 31 + Objects.hash(getUnsafe(x,y));
            }
        }
        return result;
    }

}
