package de.zalvanor.array2dops.model;

import de.zalvanor.array2dops.geom.Transformation;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Representation of an array of {@code int}.
 */
public interface Int2DArray extends Serializable {

  /**
   * Creates an empty 0x0 array.
   */
  static Int2DArray newInstance() {
    return new Int2DArrayImpl();
  }

  static Int2DArray newInstance(int width, int height) {
    return new Int2DArrayImpl(width, height);
  }

  /**
   * The data array must have exactly width*height elements in row-major order and is used without
   * copying.
   */
  static Int2DArray newInstance(int[] data, int width, int height) {
    return new Int2DArrayImpl(data, width, height);
  }

  /**
   * Checks if the Array is owner of the underlying array of int. Even if the return value is
   * {@code true} the array can be changed externally. For example in {@link SubInt2DArrayImpl}.
   *
   * @return {@code true} if the array is owner
   */
  default boolean isArrayOwner() {
    // Only implementations backed by their own array return true. getData relies on this.
    return false;
  }

  /**
   * Returns the internal raw java array of {@code int} if this array is owner i.e.
   * {@link #isArrayOwner()} returns {@code true}
   *
   * @return The internal array of {@code int}
   * @throws UnsupportedOperationException If this array is not the owner of the data.
   */
  default int[] getData() {
    throw new UnsupportedOperationException("Not array owner");
  }

  /**
   * Returns a new java array of {@code int} for the data in this {@link Int2DArray}.
   * <p>
   * The returned array has the size width x height.
   *
   * @return The array of {@code int}
   */
  default int[] toArray() {
    // The result is row-major (index x + w*y), the same layout newInstance(int[], w, h) expects,
    // so copy() can pass it straight through.
    int w = getWidth();
    int h = getHeight();
    int[] array = new int[w * h];
    for (int x = 0; x < w; ++x) {
      for (int y = 0; y < h; ++y) {
        array[x + w * y] = getUnsafe(x, y);
      }
    }
    return array;
  }

  /**
   * Returns an {@link IntBuffer} with the data of this array.
   *
   * @param copy If set to {@code true} the buffer wraps a copy of the data. If set to
   *             {@code false} the buffer may wrap the underlying data.
   * @return The buffer
   * @throws UnsupportedOperationException If {@code copy} is {@code false} and the implementation
   *                                       does not support it
   */
  default IntBuffer toIntBuffer(boolean copy) {
    if (copy) {
      return IntBuffer.wrap(toArray());
    }
    // Sharing the data is only possible for implementations that own an array, so the default
    // supports copies only.
    throw new UnsupportedOperationException("Not supported");
  }

  /**
   * Returns the width of this array.
   *
   * @return The width
   */
  int getWidth();

  /**
   * Returns the height of this array.
   *
   * @return The height
   */
  int getHeight();

  /**
   * Checks if a coordinate x and y is within the array dimensions with x = [0,width] and y = [0,
   * height].
   *
   * @param x The x coordinate
   * @param y The y coordinate
   * @return {@code true} if the coordinate is within array
   */
  default boolean isCoordinateInArray(int x, int y) {
    // Both ranges are half-open: x runs from 0 to width-1 and y from 0 to height-1.
    return x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
  }

  /**
   * Checks if a region x, y , width, height is within the array dimensions
   *
   * @param x      The x coordinate of the region
   * @param y      The y coordinate of the region
   * @param width  The width of the region
   * @param height The height of the region
   * @return {@code true} if the region is within array
   */
  default boolean isRegionInArray(int x, int y, int width, int height) {
    // Zero-sized regions pass. For example, width 0 at x == getWidth() is accepted and then copies
    // or fills nothing.
    return x >= 0 && y >= 0 && width >= 0 && height >= 0 && x + width <= getWidth()
        && y + height <= getHeight();
  }

  /**
   * Returns the int value at coordinate (x,y) in this array.
   * <p>
   * The coordinates of (x,y) must be within the array x in [0, width] and y in [0, height]. The
   * width and the height can be determined by {@link #getWidth()} and {@link #getHeight()}
   * respectively.
   *
   * @param x The x coordinate in this array
   * @param y The y coordinate in this array
   * @return The value at coordinate (x,y) in this array
   * @throws ArrayIndexOutOfBoundsException If x and/or y are not within the array
   */
  default int get(int x, int y) {
    // The bounds check comes first because getUnsafe may read a wrong cell instead of failing.
    if (!isCoordinateInArray(x, y)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("x=%d, y=%d are not in array with size width=%d and height=%d", x, y,
              getWidth(), getHeight()));
    }
    return getUnsafe(x, y);
  }

  /**
   * Returns the int value at coordinate (x,y) in this array.
   * <p>
   * It must be ensured that the coordinates of (x,y) are within the array x in [0, width] and y in
   * [0, height]. The width and the height can be determined by {@link #getWidth()} and
   * {@link #getHeight()} respectively.
   *
   * @param x The x coordinate in this array
   * @param y The y coordinate in this array
   * @return The value at coordinate (x,y) in this array
   */
  int getUnsafe(int x, int y);

  /**
   * Set the int at coordinate (x,y) to this array.
   * <p>
   * The coordinates of (x,y) must be within the array x in [0, width] and y in  [0, height]. The
   * width and the height can be determined by {@link #getWidth()} and {@link #getHeight()}
   * respectively.
   *
   * @param x     The x coordinate in this array
   * @param y     The y coordinate in this array
   * @param value The int value
   * @return {@code this} object
   * @throws ArrayIndexOutOfBoundsException If x and/or y are not within the array
   */
  default Int2DArray set(int x, int y, int value) {
    // Same guard as in get, because setUnsafe may write into a wrong cell instead of failing.
    if (!isCoordinateInArray(x, y)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("x=%d, y=%d are not in array with size width=%d and height=%d", x, y,
              getWidth(), getHeight()));
    }
    setUnsafe(x, y, value);
    return this;
  }

  /**
   * Set the int at coordinate (x,y) to this array.
   * <p>
   * It must be ensured that the coordinates of (x,y) are within the array x in [0, width] and y in
   * [0, height]. The width and the height can be determined by {@link #getWidth()} and
   * {@link #getHeight()} respectively.
   *
   * @param x     The x coordinate in this array
   * @param y     The y coordinate in this array
   * @param value The int value
   */
  void setUnsafe(int x, int y, int value);

  /**
   * Checks if this array is read-only.
   *
   * @return {@code true} if this array is read-only
   */
  default boolean isReadOnly() {
    return false;
  }

  /**
   * Returns a new {@link Int2DArray} that represents this array but is read-only.
   * <p>
   * The implementation may return the same instance if this is already a read-only implementation.
   *
   * @return A read-only instance of this data
   */
  default Int2DArray toReadOnly() {
    // This always wraps, even when the instance is already read-only. Overriding implementations
    // may return themselves.
    return new ReadOnlyInt2DArrayImpl(this);
  }

  /**
   * Returns a copy of this array.
   *
   * @return The copy
   */
  default Int2DArray copy() {
    // The copy is always a new array-owning instance, whatever kind of view this is.
    return newInstance(toArray(), getWidth(), getHeight());
  }

  /**
   * Returns a new {@link Int2DArray} that lazy represents a region in this array. The following
   * applies: <ul> <li>{@code this.shallowRegion(0,0,this.getWidth(),this.getHeight())} returns the
   * same instance. <li>{@code this.shallowRegion(x,y,XXX)==this.shallowRegion(0,0,XXX).shallowRegion(x,y,XXX)</li>
   * <li>Changing a value in the region is also changing the value here an in other array
   * instances.</li> </ul> <p>
   * It must be ensured that the region (x,y,width,height) is within the array x in [0, width] and y
   * in [0, height]. The width and the height can be determined by {@link #getWidth()} and
   * {@link #getHeight()} respectively.
   *
   * @param x      The start x coordinate of the region in this array
   * @param y      The start y coordinate of the region in this array
   * @param width  The width of the region
   * @param height The height of the region
   * @return A new {@link Int2DArray} that lazy represents this array
   * @throws ArrayIndexOutOfBoundsException If the region is not in range
   */
  default Int2DArray shallowRegion(int x, int y, int width, int height) {
    // A full-size region returns this instance itself, not a wrapper, so writes through either
    // reach the same cells.
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      // the same size
      return this;
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, width, height, getWidth(), getHeight()));
    }
    // The view keeps a reference to this array and its offset, so no data is copied and changes
    // are visible both ways.
    return new SubInt2DArrayImpl(this, x, y, width, height);
  }

  /**
   * Returns a new {@link Int2DArray} that is a copy of the region in this array.
   * <p>
   * It must be ensured that the region (x,y,width,height) is within the array x in [0, width] and y
   * in [0, height]. The width and the height can be determined by {@link #getWidth()} and
   * {@link #getHeight()} respectively.
   *
   * @param x      The start x coordinate of the region in this array
   * @param y      The start y coordinate of the region in this array
   * @param width  The width of the region
   * @param height The height of the region
   * @return A new {@link Int2DArray} with a copy of the region
   * @throws ArrayIndexOutOfBoundsException If the region is not in range
   */
  default Int2DArray copyRegion(int x, int y, int width, int height) {
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      // the same size
      return copy();
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, width, height, getWidth(), getHeight()));
    }
    // The region is an owning array, so later changes to this array do not reach it.
    var region = new Int2DArrayImpl(width, height);
    for (int dx = 0; dx < width; ++dx) {
      for (int dy = 0; dy < height; ++dy) {
        region.setUnsafe(dx, dy, getUnsafe(dx + x, dy + y));
      }
    }
    return region;
  }

  /**
   * Returns a new {@link Int2DArray} that represents a transformed version of this array.
   *
   * @param transformation The transformation
   * @return A new {@link Int2DArray}
   */
  default Int2DArray shallowTransform(Transformation transformation) {
    // This is an identity comparison. Only the IDENTITY constant skips the wrapper.
    if (transformation == Transformation.IDENTITY) {
      return this;
    }
    return new TransformInt2DArrayImpl(this, transformation);
  }

  /**
   * Returns a new {@link Int2DArray} that is a transformed copy of  this array.
   *
   * @param transformation The transformation
   * @return A new {@link Int2DArray}
   */
  default Int2DArray copyTransform(Transformation transformation) {
    // Copying reads through the transformed view, so the result takes the transformed width and
    // height and is detached from this array.
    return shallowTransform(transformation).copy();
  }

  /**
   * Fills the array with the same int value.
   *
   * @param value The value
   */
  default Int2DArray fill(int value) {
    int w = getWidth();
    int h = getHeight();
    for (int x = 0; x < w; ++x) {
      for (int y = 0; y < h; ++y) {
        setUnsafe(x, y, value);
      }
    }
    return this;
  }

  /**
   * Fill a region in this array with the same int value.
   * <p>
   * The region must be within this array region otherwise an exception is thrown.
   *
   * @param x      The x coordinate of the region in this array
   * @param y      The y coordinate of the region in this array
   * @param width  The width of the region
   * @param height The height of the region
   * @param value  The int value
   * @return This array
   * @throws ArrayIndexOutOfBoundsException If the region is not in range
   */
  default Int2DArray fillRegion(int x, int y, int width, int height, int value) {
    // Unlike shallowRegion, a full-size region gets no shortcut here and goes through the bounds
    // check and loop.
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, width, height, getWidth(), getHeight()));
    }
    for (int dx = 0; dx < width; ++dx) {
      for (int dy = 0; dy < height; ++dy) {
        setUnsafe(dx + x, dy + y, value);
      }
    }
    return this;
  }

  /**
   * Fill a region in this array with the values from another array.
   * <p>
   * The other array must exactly fit into this region.
   *
   * @param x     The x coordinate of the region in this array
   * @param y     The y coordinate of the region in this array
   * @param value The other array
   * @return This array
   * @throws ArrayIndexOutOfBoundsException If the region is not in range
   */
  default Int2DArray fillFrom(int x, int y, Int2DArray value) {
    // The region size is taken from the source array, so the whole source must fit at (x,y).
    int w = value.getWidth();
    int h = value.getHeight();
    if (!isRegionInArray(x, y, w, h)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, w, h, getWidth(), getHeight()));
    }
    for (int dx = 0; dx < w; ++dx) {
      for (int dy = 0; dy < h; ++dy) {
        setUnsafe(dx + x, dy + y, value.getUnsafe(dx, dy));
      }
    }
    return this;
  }

  /**
   * Prints the array to standard out.
   * <p>
   * This method can used for debugging or testing.
   */
  default void print() {
    // The writer is flushed but never closed, so System.out stays open. Without the flush,
    // buffered output could be lost.
    var out = new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8));
    print(out);
    out.flush();
  }


  /**
   * Prints the array to the given writer.
   *
   * @see #printToString()
   */
  default void print(PrintWriter out) {
    print(out, ", ", "\n");
  }

  /**
   * Prints the array as string. Row values are separated by ", " and rows by "\n". Mainly intended
   * for testing/debugging.
   *
   * @return The array as string.
   * @see #printToString(String, String)
   */
  default String printToString() {
    return printToString(", ", "\n");
  }

  /**
   * Prints the array as a string. Row values are separated by cellSep and rows by rowSep. Mainly
   * intended for testing/debugging.
   *
   * @return The array as string.
   * @see #print(PrintWriter, String, String)
   */
  default String printToString(String cellSep, String rowSep) {
    // The try-with-resources is needed because StringWriter.close declares IOException. The catch
    // only wraps it unchecked.
    try (final var out = new StringWriter()) {
      print(new PrintWriter(out), cellSep, rowSep);
      out.flush();
      return out.toString();
    } catch (IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }

  /**
   * Prints the array to the given writer. The row values are separated by cellSep and the rows by
   * rowSep.
   *
   * @see #printToString(String, String)
   */
  default void print(PrintWriter out, String cellSep, String rowSep) {
    // Separators go only between cells and between rows, with none trailing. A 0-height array
    // prints an empty string.
    for (int y = 0; y < getHeight(); ++y) {
      for (int x = 0; x < getWidth(); ++x) {
        out.print(getUnsafe(x, y));
        if (x + 1 < getWidth()) {
          out.print(cellSep);
        }
      }
      if (y + 1 < getHeight()) {
        out.print(rowSep);
      }
    }
  }


  /**
   * Default implementation of equals for implementing classes.
   *
   * @see Int2DArray#equals(Object)
   */
  default boolean defaultEquals(Object o) {
    if (this == o) {
      return true;
    }
    // Any Int2DArray is compared by size and contents, so a view and an owning array with the same
    // cells are equal.
    if (!(o instanceof Int2DArray that)) {
      return false;
    }
    int w = getWidth();
    int h = getHeight();
    if (w != that.getWidth() || h != that.getHeight()) {
      return false;
    }
    for (int x = 0; x < w; ++x) {
      for (int y = 0; y < h; ++y) {
        if (getUnsafe(x, y) != that.getUnsafe(x, y)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Default implementation of hashCode for implementing classes.
   *
   * @see Int2DArray#hashCode()
   */
  default int defaultHashCode() {
    int w = getWidth();
    int h = getHeight();
    // The hash depends only on width, height and cell values, so it matches defaultEquals across
    // implementations. Objects.hash of one int v gives 31 + v.
    int result = Objects.hash(w, h);
    for (int x = 0; x < w; ++x) {
      for (int y = 0; y < h; ++y) {
        result = 31 * result + Objects.hash(getUnsafe(x, y));
      }
    }
    return result;
  }
}
