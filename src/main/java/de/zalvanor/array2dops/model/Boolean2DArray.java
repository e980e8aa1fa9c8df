package de.zalvanor.array2dops.model;

import de.zalvanor.array2dops.geom.Transformation;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * A 2D array of type boolean.
 */
public interface Boolean2DArray extends Serializable {

  /**
   * Factory: Creates an empty {@link Boolean2DArrayImpl}
   * @return new instance of {@link Boolean2DArrayImpl}
   */
  static Boolean2DArray newInstance() {
    return new Boolean2DArrayImpl();
  }
  /**
   * Factory: Creates an empty {@link Boolean2DArrayImpl} with given width and height
   * @param width 0 <= width
   * @param height 0 <= height
   * @return new instance of {@link Boolean2DArrayImpl}
   */
  static Boolean2DArray newInstance(int width, int height) { return new Boolean2DArrayImpl(width, height); }

  /**
   * Factory: Creates a {@link Boolean2DArrayImpl} owning the given data.
   * @param data data of the array, vector in row major order, length = width*height
   * @param width 0 <= width
   * @param height 0 <= height
   * @return new instance of {@link Boolean2DArrayImpl}
   */
  static Boolean2DArray newInstance(boolean[] data, int width, int height) {
    return new Boolean2DArrayImpl(data, width, height);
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
  default boolean [] getData() {
    throw new UnsupportedOperationException("Not array owner");
  }
  /**
   * Creates an 1d array containing a copy of the data in row-major order.
   * @return a copy of the array data as 1d array (row major order)
   */
  default boolean[] toArray() {
    // Cells are read through getUnsafe, so this works for any implementation, including views that
    // hold no array of their own. Cell (x,y) goes to index x+w*y; with w=3, cell (2,1) lands at
    // index 5.
    final var w = getWidth();
    final var h = getHeight();
    final var array = new boolean[w*h];
    for(var x=0; x<w; ++x) {
      for(var y=0; y<h; ++y) {
        // The loops already keep x and y within bounds, so the bounds check in get would only
        // repeat work here.
        array[x+w*y] = getUnsafe(x, y);
      }
    }
    return array;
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
    // 0..getHeight(). For example, x=getWidth() with width=0 is accepted.
    return x>=0 && y>= 0 && width>=0 && height>=0 && x+width<=getWidth() && y+height<=getHeight();
  }

  /**
   * Gets the value from the given cell
   * @param x cell x-coordinate, 0 <= x < {@link #getWidth()}
   * @param y cell y-coordinate, 0 <= y < {@link #getHeight()}
   * @return value of the cell
   * @throws ArrayIndexOutOfBoundsException if x,y not in the array
   */
  default boolean get(int x, int y) {
    // This check is what separates get from getUnsafe. Without it, an implementation could return
    // a cell from the wrong row, because x=getWidth() maps to (0,y+1) in row-major indexing.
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
  boolean getUnsafe(int x, int y);

  /**
   * Sets the value to the given cell
   * @param x cell x-coordinate, 0 <= x < {@link #getWidth()}
   * @param y cell y-coordinate, 0 <= y < {@link #getHeight()}
   * @param value the new value for this cell
   * @return reference to this
   * @throws ArrayIndexOutOfBoundsException if x,y not in the array
   */
  default Boolean2DArray set(int x, int y, boolean value) {
    // Same bounds rule as get. The value is written only after the check passes, so a rejected
    // call changes nothing.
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
  void setUnsafe(int x, int y, boolean value);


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
  default Boolean2DArray toReadOnly() {
    // The returned wrapper is tied to this array, so writes made through this array are expected
    // to show through it.
    return new ReadOnlyBoolean2DArrayImpl(this);
  }

  /**
   * Creates a copy of this array.
   * @return a copy of the array data
   */
  default Boolean2DArray copy() {
    // toArray already copies the cells, so the new instance can own that array outright without
    // sharing data with this one.
    return newInstance(toArray(), getWidth(), getHeight());
  }

  /**
   * Creates a shallow copy array of the given region of this array. The data is shared between
   * the returned array and this one
   * @param x x-coordinate of the left upper corner of the returned array, 0 <= x
   * @param y y-coordinate of the left upper corner of the returned array, 0 <= y&lt;
   * @param width width of the returned array, 0 <= width, x+width<={@link #getWidth()}
   * @param height width of the returned array, 0 <= height, y+height<={@link #getHeight()}
   * @return copy array. Changes to the returned array will also affect this array and vice
   *   versa.
   * @throws ArrayIndexOutOfBoundsException if x,y,width,height not inside the array region
   */
  default Boolean2DArray shallowRegion(int x , int y, int width, int height) {
    // This runs before the bounds check, so asking for the full region returns this same instance,
    // not a wrapper around it.
    if(x==0 && y==0 && width==getWidth() && height==getHeight()) {
      // full region, return this array itself
      return this;
    }

    if(!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, width, height, getWidth(), getHeight()));
    }
    // The wrapper keeps x and y as offsets into this array. It holds a reference to the source,
    // not a copy of the cells.
    return new SubBoolean2DArrayImpl(this, x, y, width, height);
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
  default Boolean2DArray copyRegion(int x, int y, int width, int height) {
    // A full-size request goes through copy(), which implementations may speed up, instead of the
    // cell-by-cell loop below.
    if(x==0 && y==0 && width==getWidth() && height==getHeight()) {
      // full region, create a copy array without any transformation
      return copy();
    }

    if(!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, width, height, getWidth(), getHeight()));
    }

    // The target starts out sized to the region, so the loop only needs local coordinates dx and
    // dy. Source cell (dx+x, dy+y) goes to target cell (dx, dy).
    final var region = new Boolean2DArrayImpl(width, height);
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
   * @return copy array. Changes to the returned array will also affect this array and vice
   *   versa.
   */
  default Boolean2DArray shallowTransform(Transformation transformation) {
    // The comparison uses the reference, so only the IDENTITY constant itself takes this shortcut.
    if(transformation == Transformation.IDENTITY) {
      // trivial case, no transformation needed, return this
      return this;
    }
    return new TransformBoolean2DArrayImpl(this, transformation);
  }

  /**
   * Creates a copy of this array, where the given transformation applied.
   * @param transformation the transformation to be applied
   * @return copy of the this array with transformation applied
   */
  default Boolean2DArray copyTransform(Transformation transformation) {
    // The result is a full copy of the transformed view, so later changes to this array do not
    // reach it.
    return shallowTransform(transformation).copy();
  }

  /**
   * Sets each cell to the given value
   * @param value new cell value
   * @return reference to this
   */
  default Boolean2DArray fill(boolean value) {
    final var w = getWidth();
    final var h = getHeight();
    for(var x=0; x<w; ++x) {
      for(var y=0; y<h; ++y) {
        // This writes through setUnsafe, so the values reach whatever storage a view maps to. An
        // empty array (0 width or height) is left unchanged.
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
  default Boolean2DArray fillRegion(int x, int y, int width, int height, boolean value) {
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
  default Boolean2DArray fillFrom(int x, int y, Boolean2DArray value) {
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
    // Rows are printed from top to bottom. Separators go only between cells and between rows, so a
    // 2x2 array prints as "a, b\nc, d" with no trailing separator. An empty array prints nothing.
    for(var y=0; y<getHeight(); ++y) {
      for(var x=0; x<getWidth(); ++x) {
        out.print(getUnsafe(x, y));
        if(x+1<getWidth()) {
          out.print(cellSep);
        }
      }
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
    // Any Boolean2DArray with the same size and the same cells counts as equal, whatever its
    // implementation class, so a view can equal a plain array.
    if (!(o instanceof Boolean2DArray that)) return false;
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

    // The size is hashed first, so arrays with the same cells in a different shape, such as 1x4
    // and 4x1, usually get different hashes.
    int result = Objects.hash(w, h);
    for(var x=0; x<w; ++x) {
      for (var y = 0; y < h; ++y) {
        // The cells are visited column by column, so the result depends on order. Implementations
        // that reuse defaultEquals must keep this hash in step with it.
        result = result * 31 + Objects.hash(getUnsafe(x, y));
      }
    }
    return result;
  }
}
