package de.zalvanor.array2dops.model;

import de.zalvanor.array2dops.geom.Transformation;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * A 2D array of type byte.
 */
public interface Byte2DArray extends Serializable {

  /**
   * Factory: Creates an empty {@link Byte2DArrayImpl}
   * @return new instance of {@link Byte2DArrayImpl}
   */
  static Byte2DArray newInstance() {
    return new Byte2DArrayImpl();
  }
  /**
   * Factory: Creates an empty {@link Byte2DArrayImpl} with given width and height
   * @param width 0 <= width
   * @param height 0 <= height
   * @return new instance of {@link Byte2DArrayImpl}
   */
  static Byte2DArray newInstance(int width, int height) { return new Byte2DArrayImpl(width, height); }

  /**
   * Factory: Creates a {@link Byte2DArrayImpl} owning the given data.
   * @param data data of the array, vector in row major order, length = width*height
   * @param width 0 <= width
   * @param height 0 <= height
   * @return new instance of {@link Byte2DArrayImpl}
   */
  static Byte2DArray newInstance(byte[] data, int width, int height) {
    return new Byte2DArrayImpl(data, width, height);
  }

  /**
   * Checks if this array instance is the owner of the underlying array data.
   * @return <code>true</code>, if instance is the array owner
   */
  default boolean isArrayOwner() {
    return false;
  }

  /**
   * Gets the underlying array data. Only valid if {@link #isArrayOwner()} returns <code>true</code>
   * @return underlying data
   */
  default byte [] getData() {
    throw new UnsupportedOperationException("Not array owner");
  }
  /**
   * Creates an 1d array containing a copy of the data in row-major order.
   * @return a copy of the array data as 1d array (row major order)
   */
  default byte[] toArray(){
    // Cells are read through getUnsafe, so this works for views without their own array. Cell
    // (x,y) goes to index x+w*y; with w=4, cell (1,2) lands at index 9.
    final var w = getWidth();
    final var h = getHeight();
    final var array = new byte[w*h];
    for(var x=0; x<w; ++x) {
      for(var y=0; y<h; ++y) {
        array[x+w*y] = getUnsafe(x, y);
      }
    }
    return array;
  }

  /**
   * Wraps the array data in a {@link ByteBuffer}. Only copying is supported by default.
   * @param copy <code>true</code> to wrap a copy of the data
   * @return buffer with the data in row-major order
   * @throws UnsupportedOperationException if copy is <code>false</code>
   */
  default ByteBuffer toByteBuffer(boolean copy) {
    // The default can only wrap a fresh copy. Sharing the storage without copying is left to
    // implementations that override this.
    if(copy) {
      return ByteBuffer.wrap(toArray());
    }
    throw new UnsupportedOperationException("Not supported");
  }

  /**
   * Gets the width (number of columns) of the array
   * @return non-negative width
   */
  int getWidth();

  /**
   * Gets the height (number of rows) of the array
   * @return non-negatuve height
   */
  int getHeight();

  /**
   * Checks if the given coordinate (x,y) is inside the array bounds
   * @param x x-coordinate of the cell, 0 <= x < {@link #getWidth()}
   * @param y y-coordinate of the cell, 0 <= y < {@link #getHeight()}
   * @return <code>true</code> if coordinate is inside array
   */
  default boolean isCoordinateInArray(int x, int y) {
    // All four bounds are checked, so negative coordinates give false rather than reaching
    // getUnsafe.
    return x>=0 && x<getWidth() && y>=0 && y<getHeight();
  }

  /**
   * Checks if the given rectangular region is inside the array bounds
   * @param x x-coordinate of the cell, 0 <= x < {@link #getWidth()}
   * @param y y-coordinate of the cell, 0 <= y < {@link #getHeight()}
   * @param width width >= 0, x + width <= {@link #getWidth()}
   * @param height height >= 0, y + height <= {@link #getHeight()}
   * @return <code>true</code> if given region is insdied array
   */
  default boolean isRegionInArray(int x, int y, int width, int height) {
    // A region with zero width or height passes when its corner lies within 0..getWidth() and
    // 0..getHeight(). For example, y=getHeight() with height=0 is accepted.
    return x>=0 && y>= 0 && width>=0 && height>=0 && x+width<=getWidth() && y+height<=getHeight();
  }

  /**
   * Gets the value from the given cell
   * @param x cell x-coordinate, 0 <= x < {@link #getWidth()}
   * @param y cell y-coordinate, 0 <= y < {@link #getHeight()}
   * @return value of the cell
   * @throws ArrayIndexOutOfBoundsException if x,y not in the array
   */
  default byte get(int x, int y) {
    // This check is what separates get from getUnsafe. Without it, x=getWidth() could silently
    // read cell (0,y+1) in row-major storage.
    if(!isCoordinateInArray(x, y)) {
      throw new ArrayIndexOutOfBoundsException(String.format("x=%d, y=%d are not in array with size width=%d and height=%d",
          x, y, getWidth(), getHeight()));
    }
    return getUnsafe(x, y);
  }

  /**
   * Gets the cell value at the given coordinates. Does not check if x,y valid coordinate
   * @param x cell x-coordinate, 0 <= x < {@link #getWidth()}
   * @param y cell y-coordinate, 0 <= y < {@link #getHeight()}
   * @return value of the cell
   * @throws ArrayIndexOutOfBoundsException if x,y not in the array (may or may no be thrown)
   */
  byte getUnsafe(int x, int y);

  /**
   * Sets the value to the given cell
   * @param x cell x-coordinate, 0 <= x < {@link #getWidth()}
   * @param y cell y-coordinate, 0 <= y < {@link #getHeight()}
   * @param value the new value for this cell
   * @return reference to this
   * @throws ArrayIndexOutOfBoundsException if x,y not in the array
   */
  default Byte2DArray set(int x, int y, byte value) {
    // The value is written only after the bounds check passes, so a rejected call changes nothing.
    if(!isCoordinateInArray(x, y)) {
      throw new ArrayIndexOutOfBoundsException(String.format("x=%d, y=%d are not in array with size width=%d and height=%d",
          x, y, getWidth(), getHeight()));
    }
    setUnsafe(x, y, value);
    return this;
  }

  /**
   * Sets the given value to the given cell. Does not check if x,y valid coordinate
   * @param x cell x-coordinate, 0 <= x < {@link #getWidth()}
   * @param y cell y-coordinate, 0 <= y < {@link #getHeight()}
   * @param value new value of the cell
   * @throws ArrayIndexOutOfBoundsException if x,y not in the array (may or may no be thrown)
   */
  void setUnsafe(int x, int y, byte value);


  /**
   * Checks if the array supports read only access only.
   * @return <code>true</code> if read access only.
   */
  default boolean isReadOnly() {
    return false;
  }

  /**
   * Converts this array into a read only array.
   * @return a read only instance associated with this array.
   */
  default Byte2DArray toReadOnly() {
    // The returned wrapper is tied to this array, so writes made through this array are expected
    // to show through it.
    return new ReadOnlyByte2DArrayImpl(this);
  }

  /**
   * Creates a copy of this array.
   * @return a copy of the array data
   */
  default Byte2DArray copy() {
    // toArray already returns a fresh array, so the new instance can own it without sharing data
    // with this one.
    return newInstance(toArray(), getWidth(), getHeight());
  }

  /**
   * Creates a shallow copy array of the given region of this array. The data is shared between
   * the returned array and this one
   * @param x x-coordinate of the left upper corner of the returned array, 0 <= x
   * @param y y-coordinate of the left upper corner of the returned array, 0 <= y&lt;
   * @param width width of the returned array, 0 <= width, x+width<={@link #getWidth()}
   * @param height width of the returned array, 0 <= height, y+height<={@link #getHeight()}
   * @return array copy. Changes to the returned array will also affect this array and vice
   *   versa.
   * @throws ArrayIndexOutOfBoundsException if x,y,width,height not inside the array region
   */
  default Byte2DArray shallowRegion(int x , int y, int width, int height) {
    // This runs before the bounds check, so asking for the full region returns this same instance,
    // not a wrapper.
    if(x==0 && y==0 && width==getWidth() && height==getHeight()) {
      // full region, return this array itself
      return this;
    }

    if(!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, width, height, getWidth(), getHeight()));
    }
    // The wrapper keeps a reference to this array plus the offsets. Writes through it change this
    // array.
    return new SubByte2DArrayImpl(this, x, y, width, height);
  }

  /**
   * Creates a copy of a region of this array.
   * @param x x-coordinate of the left upper corner of the returned array, 0 <= x
   * @param y y-coordinate of the left upper corner of the returned array, 0 <= y&lt;
   * @param width width of the returned array, 0 <= width, x+width<={@link #getWidth()}
   * @param height width of the returned array, 0 <= height, y+height<={@link #getHeight()}
   * @return copy of the specified region
   * @throws ArrayIndexOutOfBoundsException if x,y,width,height not inside the array region
   */
  default Byte2DArray copyRegion(int x, int y, int width, int height) {
    // A full-size request goes through copy(), which implementations may speed up, instead of the
    // loop below.
    if(x==0 && y==0 && width==getWidth() && height==getHeight()) {
      // full region, create a copy array without any transformation
      return copy();
    }

    if(!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, width, height, getWidth(), getHeight()));
    }

    // The target is sized to the region. Source cell (dx+x, dy+y) goes to target cell (dx, dy).
    final var region = new Byte2DArrayImpl(width, height);
    for(var dx =0; dx<width; ++dx) {
      for (var dy=0; dy<height; ++dy) {
        region.setUnsafe(dx, dy, getUnsafe(dx+x, dy+y));
      }
    }
    return region;
  }

  /**
   * Creates a shallow copy array of the given transformation of this array. The data is shared between
   * the returned array and this one
   * @param transformation the transformation to be applied
   * @return array copy. Changes to the returned array will also affect this array and vice
   *   versa.
   */
  default Byte2DArray shallowTransform(Transformation transformation) {
    // The comparison uses the reference, so only the IDENTITY constant itself takes this shortcut.
    if(transformation == Transformation.IDENTITY) {
      // trivial case, no transformation needed, return this
      return this;
    }
    return new TransformByte2DArrayImpl(this, transformation);
  }

  /**
   * Creates a copy of this array, where the given transformation applied.
   * @param transformation the transformation to be applied
   * @return copy of the this array with transformation applied
   */
  default Byte2DArray copyTransform(Transformation transformation) {
    // The transformed view is turned into a separate copy, so later changes to this array do not
    // reach the result.
    return shallowTransform(transformation).copy();
  }

  /**
   * Sets each cell to the given value
   * @param value new cell value
   * @return reference to this
   */
  default Byte2DArray fill(byte value) {
    final var w = getWidth();
    final var h = getHeight();
    for(var x=0; x<w; ++x) {
      for(var y=0; y<h; ++y) {
        // This writes through setUnsafe, so the values reach whatever storage a view maps to. An
        // empty array is left unchanged.
        setUnsafe(x, y, value);
      }
    }
    return this;
  }

  /**
   * Sets the value to a specified region
   * @param x x-coordinate of the left upper corner of the returned array, 0 <= x
   * @param y y-coordinate of the left upper corner of the returned array, 0 <= y&lt;
   * @param width width of the returned array, 0 <= width, x+width<={@link #getWidth()}
   * @param height width of the returned array, 0 <= height, y+height<={@link #getHeight()}
   * @param value new value of all cells in the region
   * @return reference to this
   */
  default Byte2DArray fillRegion(int x, int y, int width, int height, byte value) {
    // Nothing is written unless the whole region fits, so a rejected call leaves the array as it
    // was.
    if(!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, width, height, getWidth(), getHeight()));
    }

    for(var dx =0; dx<width; ++dx) {
      for (var dy=0; dy<height; ++dy) {
        setUnsafe(dx+x, dy+y, value);
      }
    }
    return this;
  }

  /**
   * Assigns the values from the given array
   * @param x x-coordinate of the left upper corner of where to insert value, 0 <= x
   * @param y y-coordinate of the left upper corner of where to insert value, 0 <= y&lt;
   * @param value the array containing the new values
   * @return reference to this
   */
  default Byte2DArray fillFrom(int x, int y, Byte2DArray value) {
    // The region size comes from the source, so the whole source must fit inside this array at
    // (x,y).
    final var w = value.getWidth();
    final var h = value.getHeight();
    if(!isRegionInArray(x, y, w, h)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, w, h, getWidth(), getHeight()));
    }

    for(var dx =0; dx<w; ++dx) {
      for (var dy=0; dy<h; ++dy) {
        // Each cell is read before it is written. If value shares data with this array, cells
        // written earlier can be read again later in the loop.
        setUnsafe(dx+x, dy+y, value.getUnsafe(dx, dy));
      }
    }
    return this;
  }


  /**
   * Prints the array to stdout
   */
  default void print() {
    // The writer wraps System.out, so it is only flushed, never closed. Closing it would close
    // stdout.
    final var out = new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8));
    this.print(out);
    out.flush();
  }

  /**
   * Prints the array to the given {@link PrintWriter}.
   * Uses default separators for cells in a row (", " and "\n" for rows).
   * @param out the print writer to write to
   */
  default void print(PrintWriter out) { print(out, ", ", "\n"); }

  /**
   * Prints the array into a string.
   */
  default String printToString() {
    return printToString(", ", "\n");
  }

  /**
   * Prints the array into a string with given custom cell and row separators.
   * @param cellSep cell separator within a row
   * @param rowSep row separator
   */
  default String printToString(final String cellSep, final String rowSep) {
    // StringWriter's close declares IOException, and that is the only reason the catch is needed
    // here.
    try(final StringWriter out = new StringWriter()) {
      this.print(new PrintWriter(out), cellSep, rowSep);
      out.flush();
      return out.toString();
    } catch(IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }

  /**
   * Prints the array to the given {@link PrintWriter}.
   * @param out the print writer to write to
   * @param cellSep cell separator within a row
   * @param rowSep row separator
   */
  default void print(final PrintWriter out, final String cellSep, final String rowSep) {
    for(var y=0; y<getHeight(); ++y) {
      for(var x=0; x<getWidth(); ++x) {
        // Bytes are printed as signed decimal numbers, so a cell holding (byte)0xFF prints as -1.
        out.print(getUnsafe(x, y));
        if(x+1<getWidth()) {
          out.print(cellSep);
        }
      }
      // A separator goes only between rows, so there is no trailing row separator, and an empty
      // array prints nothing.
      if(y+1<getHeight()) {
        out.print(rowSep);
      }
    }
  }


  /**
   * Default implementation of {@link Object#equals(Object)}. Might be used by other
   * implementations to reuse default behaviour.
   * @param o Object to compare with
   * @return <code>true</code> if equals
   */
  default boolean defaultEquals(Object o) {
    if (this == o) return true;
    // Any Byte2DArray with the same size and the same cells counts as equal, whatever its
    // implementation class.
    if (!(o instanceof Byte2DArray that)) return false;
    final var w = getWidth();
    final var h = getHeight();

    if (w != that.getWidth() || h != that.getHeight()) {
      return false;
    }
    for(var x=0; x<w; ++x) {
      for(var y=0; y<h; ++y) {
        if(getUnsafe(x, y) != that.getUnsafe(x, y)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Default implementation of {@link Object#hashCode()}. Might be used by other
   * implementations to reuse default behaviour.
   * @return hashcode of this object
   */
  default int defaultHashCode() {
    final var w = getWidth();
    final var h = getHeight();

    // The size is hashed first, so arrays with the same cells in a different shape, such as 2x3
    // and 3x2, usually get different hashes.
    int result = Objects.hash(w, h);
    for(var x=0; x<w; ++x) {
      for (var y = 0; y < h; ++y) {
        // The cells are visited column by column, so the result depends on order. It must stay
        // consistent with defaultEquals for implementations that use both.
        result = result * 31 + Objects.hash(getUnsafe(x, y));
      }
    }
    return result;
  }
}
