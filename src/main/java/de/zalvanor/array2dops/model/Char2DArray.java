package de.zalvanor.array2dops.model;

import de.zalvanor.array2dops.geom.Transformation;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Datastructure, that represents a 2D array of char primitives.
 * <p>
 * Note: it is possible that an implementation of Char2DArray doesn't really present an array, instead it might
 * construct elements on the fly. In order to check, if the underlying data can be seen as a true array, the method
 * {@link #isArrayOwner()} must be called. It is guaranteed, that for a true array-based implementation always returns true.
 * <p>
 * Each instance of this interface can be transformed to a read-only array by calling {@link #toReadOnly()}
 */
@SuppressWarnings("IdentifierName")
public interface Char2DArray extends Serializable {

  /**
   * Constructs a new array, that is backed by a primitive char array. The array is initially empty.
   *
   * @return empty array, backed by primitive char array
   */
  static Char2DArray newInstance() {
    // Zero-by-zero array backed by an empty char array.
    return new Char2DArrayImpl();
  }

  /**
   * Constructs a new array of given size, that is backed by a primitive char array. The array is filled
   * with char's default value.
   *
   * @param width  the array width
   * @param height the array height
   * @return empty array, backed by primitive char array
   */
  static Char2DArray newInstance(int width, int height) {
    return new Char2DArrayImpl(width, height);
  }

  /**
   * Constructs a new array, that is backed by given char array.
   *
   * @param data the array
   * @param width  the array width
   * @param height the array height
   * @return a char array, backed by given data
   * @throws NullPointerException           if array is null
   * @throws ArrayIndexOutOfBoundsException if either width or height <0, or width*height != data.length
   */
  static Char2DArray newInstance(char[] data, int width, int height) {
    return new Char2DArrayImpl(data, width, height);
  }

  /**
   * Checks, if this instance is an array-backed-instance that owns the array data.
   * <p>
   * It is guaranteed that calling this method on each instance returned by {@link #newInstance(char[], int, int)}
   * and subclasses of these instances, always returns true.
   * <p>
   * Subclasses always must return false, with following exceptions: <ul><li>if the instance is backed by an array, only
   * accessible via some package protected field (like the implementation returned by {@link #newInstance(char[], int, int)})</li>
   * <li>and the backing array is owned by the instance.</li></ul>
   * <p>
   * This feature allows to optimize some logic. Further, if the method
   * returns true, then {@link #getData()} returns the underlying array.
   *
   * @return true, if this instance wraps an array that're owned by this instance.
   */
  default boolean isArrayOwner() {
    // Only owners of a directly reachable array may return true, because getData() and
    // toCharBuffer(false) depend on it.
    return false;
  }

  /**
   * Returns the data array of this instance. The method must not be called if {@link #isArrayOwner()}
   * returns false, but it can be called if {@link #isArrayOwner()} returns true.
   * <p>
   * Usually, the underlying array cannot be accessed directly. In order to have a fallback option, there is the
   * method {@link #toArray()}, see below.
   *
   * @return the array data
   * @throws UnsupportedOperationException if the instance does not own the data
   */
  default char[] getData() {
    throw new UnsupportedOperationException("Not array owner");
  }

  /**
   * Constructs a primitive char array and returns its reference. The number of entries of the array will be {@code getWidth()*getHeight()}.
   * This method always can be called, even if {@link #isReadOnly()} returns true. But note, if the array is readonly, it is guaranteed
   * that any modification to the returned array will not modify the readonly array.
   *
   * @return the array data
   */
  default char[] toArray() {
    // Default element-wise copy in row-major order, index x + w * y, matching the array-backed
    // layout.
    int w = getWidth();
    int h = getHeight();
    char[] array = new char[w * h];
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        array[x + w * y] = getUnsafe(x, y);
      }
    }
    return array;
  }


  /**
   * Returns a CharBuffer that wraps the array data. It either wraps a direct reference to the underlying array (which
   * is only allowed if {@link #isArrayOwner()} returns true) or calls {@link #toArray()} to wrap a newly constructed
   * array. If returned buffer should modify any underlying array of this array, you must explicitly pass {@code false} as
   * an argument.
   * <p>
   * The returned CharBuffer is always a primitive char array wrapped by {@link CharBuffer}, hence {@link CharBuffer#hasArray()}
   * returns true.
   *
   * @param copy if true, then a new array will be constructed and wrapped by the returned buffer, otherwise the array MUST
   *                 be owned by this instance, and the returned buffer will wrap a reference to that array.
   * @return a CharBuffer, wrapping the array data
   * @throws UnsupportedOperationException if copy is false and this instance does not support direct wrapping
   */
  default CharBuffer toCharBuffer(boolean copy) {
    if (copy) {
      return CharBuffer.wrap(toArray());
    }
    // Only array owners can hand out a buffer over live data, so the default supports only copy
    // mode.
    throw new UnsupportedOperationException("Not supported");
  }

  /**
   * Returns the width of the array.
   *
   * @return width
   */
  int getWidth();


  /**
   * Returns the height of the array.
   *
   * @return height
   */
  int getHeight();

  /**
   * Checks, if given coordinates are in array
   *
   * @param x x-coordinate
   * @param y y-coordinate
   * @return true, if x and y in array
   */
  default boolean isCoordinateInArray(int x, int y) {
    // The upper bounds are exclusive, so a zero-sized array contains no coordinate.
    return x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
  }

  /**
   * Checks, if given region is inside this array.
   *
   * @param x      x-coordinate
   * @param y      y-coordinate
   * @param width  region width
   * @param height region height
   * @return true, if the region is completely in array
   */
  default boolean isRegionInArray(int x, int y, int width, int height) {
    // A zero-sized region at the edge passes, for example x == getWidth() with width 0.
    return x >= 0 && y >= 0 && width >= 0 && height >= 0 && x + width <= getWidth() && y + height <= getHeight();
  }

  /**
   * Returns the char value of given coordinate.
   *
   * @param x x-coordinate
   * @param y y-coordinate
   * @return value at coordinate
   * @throws ArrayIndexOutOfBoundsException if given coordinate is not in array
   * @see #getUnsafe(int, int)
   * @see #isCoordinateInArray(int, int)
   */
  default char get(int x, int y) {
    // The bounds check is here, so getUnsafe implementations may skip it.
    if (!isCoordinateInArray(x, y)) {
      throw new ArrayIndexOutOfBoundsException(
        String.format("x=%d, y=%d are not in array with size width=%d and height=%d", x, y, getWidth(), getHeight()));
    }
    return getUnsafe(x, y);
  }


  /**
   * Unsafe variant of {@link #get(int, int)}. There are two major differences:
   * <ul>
   *   <li>This method might be faster, because it doesn't check that the coordinate is within the array.</li>
   *   <li>If the coordinate is not inside the array, results are undefined.</li>
   * </ul>
   * <p>
   * So, this method should be used only in environments, in which it is guaranteed that the coordinate
   * is always within the array.
   *
   * @param x x-coordinate
   * @param y y-coordinate
   * @return value at given coordinate
   */
  char getUnsafe(int x, int y);


  /**
   * Sets the value for given coordinate. The method will execute successfully if {@link #isReadOnly()} returns false and
   * if the coordinate is within the array. If it is read only, an UnsupportedOperationException is thrown. If the
   * coordinate is not within the array, an ArrayIndexOutOfBoundsException is thrown.
   *
   * @param x     x-coordinate
   * @param y     y-coordinate
   * @param value value to set
   * @return this
   * @throws UnsupportedOperationException  if {@link #isReadOnly()} returns true.
   * @throws ArrayIndexOutOfBoundsException if the coordinate is not within the array
   * @see #setUnsafe(int, int, char)
   * @see #isCoordinateInArray(int, int)
   */
  default Char2DArray set(int x, int y, char value) {
    // The coordinate is checked before writing, so an out-of-range call changes nothing.
    if (!isCoordinateInArray(x, y)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
        "x=%d, y=%d are not in array with size width=%d and height=%d", x, y, getWidth(),
        getHeight()));
    }
    setUnsafe(x, y, value);
    return this;
  }


  /**
   * Unsafe variant of {@link #set(int, int, char)}. There are two major differences:
   * <ul>
   *   <li>This method might be faster, because it doesn't check that the coordinate is within the array.</li>
   *   <li>If the coordinate is not inside the array, results are undefined.</li>
   * </ul>
   * <p>
   * So, this method should be used only in environments, in which it is guaranteed that the coordinate
   * is always within the array.
   *
   * @param x     x-coordinate
   * @param y     y-coordinate
   * @param value value to set
   */
  void setUnsafe(int x, int y, char value);


  /**
   * Checks, if this instance is readonly, i.e. if {@link #set(int, int, char)} or {@link #setUnsafe(int, int, char)} always
   * will throw an exception.
   *
   * @return true, if {@code set} operation is not supported
   */
  default boolean isReadOnly() {
    return false;
  }

  /**
   * Returns a read only variant of this array. The result of calling {@link #isReadOnly()} in the returned array
   * is always true.
   *
   * @return readonly variant of this instance
   */
  default Char2DArray toReadOnly() {
    // Wraps this instance, so later changes to it show through the read-only view.
    return new ReadOnlyChar2DArrayImpl(this);
  }

  /**
   * Constructs a deep copy of this array. The returned array has the same dimensions as this array. In particular,
   * it has the same number of array entries, i.e. {@code width*height}.
   * In the following, we describe a simple approach to construct a copy of this array:
   * <pre>{@code
   *   public Char2DArray copy() {
   *     Char2DArray copy = Char2DArray.newInstance(getWidth(), getHeight());
   *     // set each value by unsafe methods -> should be fastest
   *     for (int y=0; y<getHeight(); y++) {
   *       for (int x=0; x<getWidth(); x++) {
   *         copy.setUnsafe(x, y, getUnsafe(x, y));
   *       }
   *     }
   *     return copy;
   *   }
   * }</pre>
   * Of course, there might be significantly efficient implementations, especially it might be possible to use system
   * primitive block copy functions. The implementation of this interface should try to find an efficient solution, for
   * example:<ul>
   *   <li>If this is instance is array-backed, then {@link #toArray()} might be used to optimize.</li>
   *   <li>If the underlying array is owned by this instance {@link #isArrayOwner()} returns {@code true},
   *       then it might be most efficient to directly do a {@link System#arraycopy(Object, int, Object, int, int)}.
   *       Further this instance then probably creates an array-backed instance.</li>
   * </ul>
   *
   * @return copy of this array with same dimensions
   */
  default Char2DArray copy() {
    // toArray() always returns a fresh array, so the copy never shares storage with this instance.
    return Char2DArray.newInstance(toArray(), getWidth(), getHeight());
  }

  /**
   * Constructs a shallow-region- i.e. an another Char2DArray only wrapping a sub-region of this array. The
   * backing region array will be this instance, i.e. any change to array values will be seen in both arrays.
   * To construct a deep region, i.e. the subarray isn't backed by this instance, us {@link #copyRegion(int, int, int, int)}.
   *
   * @param x      the x-coordinate of region start
   * @param y      the y-coordinate of region start
   * @param width  the region width
   * @param height the region height
   * @return the shallow region
   * @throws ArrayIndexOutOfBoundsException if given region is not inside this array (see {@link #isRegionInArray(int, int, int, int)}
   */
  default Char2DArray shallowRegion(int x, int y, int width, int height) {
    // The full-array region returns this itself instead of a new view.
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      return this;
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, width, height, getWidth(), getHeight()));
    }
    // The view reads and writes through this instance, so both see the same values.
    return new SubChar2DArrayImpl(this, x, y, width, height);
  }

  /**
   * Constructs a new deep-region- i.e. an another Char2DArray with a new copy of the sub-region array data.
   * They are separated, i.e. any change to array values in one array will not have
   * an effect on the other array. To construct a shallow region, i.e. the subarray is backed
   * by this instance, us {@link #shallowRegion(int, int, int, int)}.
   * <p>
   * Caution: the method constructs a new array element by element, i.e. it is not optimized. Override the method
   * to get a more efficient implementation.
   *
   * @param x      the x-coordinate of region start
   * @param y      the y-coordinate of region start
   * @param width  the region width
   * @param height the region height
   * @return a copy of the region
   * @throws ArrayIndexOutOfBoundsException if given region is not inside this array (see {@link #isRegionInArray(int, int, int, int)}
   */

  default Char2DArray copyRegion(int x, int y, int width, int height) {
    // The full-array case goes through copy() and may return whatever type copy() produces.
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      return copy();
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
        String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
                      x, y, width, height, getWidth(), getHeight()));
    }
    // The result is always array-backed, whatever the type of this instance.
    Char2DArrayImpl region = new Char2DArrayImpl(width, height);
    for (int dx = 0; dx < width; dx++) {
      for (int dy = 0; dy < height; dy++) {
        // The region origin (x, y) maps to (0, 0) in the result.
        region.setUnsafe(dx, dy, getUnsafe(dx + x, dy + y));
      }
    }
    return region;
  }

  /**
   * Creates a shallow transformed view of this instance.
   * <p>
   * The transformation is defined w.r.t. the sampling grid, i.e. both x- and y-coordinates start with 0.
   * For further information, see {@link Transformation}.
   * <p>
   * The method always returns a new instance, whereby internally the previous array is seen as a delegate.
   * Hence, changing values in the original array influences the transformed view, as well as changing
   * values in the transformed view means changing the values of original array.
   * <p>
   * If the transformation is {@link Transformation#IDENTITY}, the method simply returns {@code this}.
   *
   * @param transformation defines the transformation
   * @return a transformed view
   * @see #copyTransform(Transformation)
   */
  default Char2DArray shallowTransform(Transformation transformation) {
    // Identity is compared by reference, so only that constant skips the wrapper.
    if (transformation == Transformation.IDENTITY) {
      return this;
    }
    return new TransformChar2DArrayImpl(this, transformation);
  }

  /**
   * Creates a deep transformed copy. After applying defined transformation to the array, the result
   * is copied to a new Char2DArray (see {@link #copy()}, the type of the result is not yet defined, it
   * depends on the implementation of {@link #copy()}).
   * <p>
   * The transformation is defined w.r.t. the sampling grid, i.e. both x- and y-coordinates start with 0.
   * For further information, see {@link Transformation}.
   * <p>
   * Calling this methods executes following logic:
   * <pre>{@code
   *   Char2DArray transformed = shallowTransform(transformation);
   *   Char2DArray copy = transformed.copy();
   * }</pre>
   *
   * @param transformation the transformation
   * @return result of transformation, that do not return the original array itself
   * @see #shallowTransform(Transformation)
   */
  default Char2DArray copyTransform(Transformation transformation) {
    // The transformed view is temporary, and copy() detaches the result from this instance.
    return shallowTransform(transformation).copy();
  }

  /**
   * Sets each value of this array to given value.
   *
   * @param value array value to assign
   * @return this instance
   */
  default Char2DArray fill(char value) {
    int w = getWidth();
    int h = getHeight();
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        setUnsafe(x, y, value);
      }
    }
    return this;
  }

  /**
   * Sets all values within given region of this array to given value. It's an error to define a region that is not completely within this array, i.e.
   * {@link #isRegionInArray(int, int, int, int)} must return true.
   *
   * @param x      the x-coordinate of region start
   * @param y      the y-coordinate of region start
   * @param width  the region width
   * @param height the region height
   * @param value array value to assign
   * @return this instance
   * @throws ArrayIndexOutOfBoundsException if given region is not inside this array (see {@link #isRegionInArray(int, int, int, int)}
   */
  default Char2DArray fillRegion(int x, int y, int width, int height, char value) {
    // The check comes before any write, so an invalid region leaves the array unchanged.
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
        String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
                      x, y, width, height, getWidth(), getHeight()));
    }
    for (int dx = 0; dx < width; dx++) {
      for (int dy = 0; dy < height; dy++) {
        setUnsafe(dx + x, dy + y, value);
      }
    }
    return this;
  }


  /**
   * Sets all value of given value array, starting at {@code (x,y)}.
   *
   * @param x  x-coordinate, where to start filling
   * @param y  y-coordinate, where to start filling
   * @param value value-array to set
   * @return this instance
   */
  default Char2DArray fillFrom(int x, int y, Char2DArray value) {
    // Only the source's size is checked; it is placed with its origin at (x, y).
    int w = value.getWidth();
    int h = value.getHeight();
    if (!isRegionInArray(x, y, w, h)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
        "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y,
        w, h, getWidth(), getHeight()));
    }
    for (int dx = 0; dx < w; dx++) {
      for (int dy = 0; dy < h; dy++) {
        // If value shares data with this instance, cells can be read after they were overwritten.
        setUnsafe(dx + x, dy + y, value.getUnsafe(dx,dy));
      }
    }
    return this;
  }

  /**
   * Prints this array (via {@link #print(PrintWriter, String, String)} to stdout.
   *
   */
  default void print() {
    // UTF-8 is set explicitly so the output does not depend on the platform default charset.
    PrintWriter out = new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8));
    print(out);
    // Only flushes; closing would close System.out.
    out.flush();
  }

  /**
   * Prints this array to given PrintWriter using {@link #print(PrintWriter, String, String)} with cellSep
   * {@code ", "}, and rowSep {@code "\n"}.
   *
   * @param out  the PrintWriter
   */
  default void print(PrintWriter out) {
    print(out, ", ", "\n");
  }

  /**
   * Prints this array as a string.
   * @return result to string
   */
  default String printToString() {
    return printToString(", ", "\n");
  }

  /**
   * Prints this array as a string.
   * @param cellSep string to separate cells in a row
   * @param rowSep string to separate a row from its successor row
   * @return result to string
   */
  default String printToString(String cellSep, String rowSep) {
    // StringWriter.close declares IOException but does nothing, so the catch only satisfies the
    // compiler.
    try (StringWriter out = new StringWriter()) {
      print(new PrintWriter(out), cellSep, rowSep);
      out.flush();
      return out.toString();
    } catch (IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }

  /**
   * Prints this array to given Printwriter, by iterating over each cell, first iterating over x coordinate
   * for a given y-position, then switching to the next y-position. The values will be printed by simply
   * calling {@link PrintWriter#print(char)}.
   *
   * @param out  the PrintWriter
   * @param cellSep string to separate cells in a row
   * @param rowSep string to separate a row from its successor row
   */
  default void print(PrintWriter out, String cellSep, String rowSep) {
    for (int y = 0; y < getHeight(); y++) {
      for (int x = 0; x < getWidth(); x++) {
        out.print(getUnsafe(x,y));
        // Separators go only between cells and rows, never after the last one.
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
   * Checks for equality for arbitrary Char2DArray's, whereby additionally it is required that the dimensions
   * (i.e. width and height) are equal. This method should be a good choice to start from.
   *
   * @param o the object to check
   * @return true, if this and given object are equal.
   */
  default boolean defaultEquals(Object o) {
    if (this == o) {
      return true;
    }
    // Any Char2DArray implementation can be equal to this one; only dimensions and cell values
    // count.
    if (!(o instanceof Char2DArray that)) {
      return false;
    }
    int w = getWidth();
    int h  = getHeight();
    // The dimensions are compared first, so a 2x3 and a 3x2 array are never equal, even with the
    // same values.
    if (w != that.getWidth() || h != that.getHeight()) {
      return false;
    }
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        if (getUnsafe(x, y) != that.getUnsafe(x, y)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Calculates the hashCode for this instance, whereby hashCodes of each array element are used.
   * This method should be a good choice to start from.
   *
   * @return the hashCode
   */
  default int defaultHashCode() {
    int w = getWidth();
    int h  = getHeight();
    // Width and height are mixed in, so same-content arrays of different shapes usually hash
    // differently.
    int result = Objects.hash(w, h);
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        // Cells are visited column by column, which matches defaultEquals, so equal arrays always
        // get equal hashes.
        result = result * 31 + Objects.hash(getUnsafe(x, y));
      }
    }
    return result;
  }

}
