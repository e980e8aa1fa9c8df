package de.zalvanor.array2dops.model;

import java.io.Serializable;

/**
 * Representation of an array of objects of type {@code T}.
 */
public interface Object2DArray<T> extends Serializable {

  /**
   * A negative width or height throws ArrayIndexOutOfBoundsException. All cells of the new array
   * start as null.
   */
  static <T> Object2DArray<T> newInstance(int width, int height) {
    return new Object2DArrayImpl<>(width, height);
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
   * Returns the T value at coordinate (x,y) in this array.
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
  default T get(int x, int y) {
    // The bounds check comes first because getUnsafe may read a wrong cell instead of failing.
    if (!isCoordinateInArray(x, y)) {
      // Out-of-range reads fail here, with the coordinates and the size in the message, before
      // they can reach getUnsafe.
      throw new ArrayIndexOutOfBoundsException(
          String.format("x=%d, y=%d are not in array with size width=%d and height=%d", x, y,
              getWidth(), getHeight()));
    }
    // null is a possible result. It is the value of any cell that was never set.
    return getUnsafe(x, y);
  }

  /**
   * Returns the T value at coordinate (x,y) in this array.
   * <p>
   * It must be ensured that the coordinates of (x,y) are within the array x in [0, width] and y in
   * [0, height]. The width and the height can be determined by {@link #getWidth()} and
   * {@link #getHeight()} respectively.
   *
   * @param x The x coordinate in this array
   * @param y The y coordinate in this array
   * @return The value at coordinate (x,y) in this array
   */
  T getUnsafe(int x, int y);

  /**
   * Set the value at coordinate (x,y) to this array.
   * <p>
   * The coordinates of (x,y) must be within the array x in [0, width] and y in  [0, height]. The
   * width and the height can be determined by {@link #getWidth()} and {@link #getHeight()}
   * respectively.
   *
   * @param x     The x coordinate in this array
   * @param y     The y coordinate in this array
   * @param value The T value
   * @return {@code this} object
   * @throws ArrayIndexOutOfBoundsException If x and/or y are not within the array
   */
  default Object2DArray<T> set(int x, int y, T value) {
    // Same guard as in get, because setUnsafe may write into a wrong cell instead of failing.
    if (!isCoordinateInArray(x, y)) {
      // set fails on the same coordinates as get, so reading and writing accept exactly the same
      // cells.
      throw new ArrayIndexOutOfBoundsException(
          String.format("x=%d, y=%d are not in array with size width=%d and height=%d", x, y,
              getWidth(), getHeight()));
    }
    // setUnsafe runs only after the check, so a failed set leaves every cell unchanged.
    setUnsafe(x, y, value);
    // Returning this allows chained writes on the same array, such as set(0, 0, a).set(1, 0, b).
    return this;
  }

  /**
   * Set the value at coordinate (x,y) to this array.
   * <p>
   * It must be ensured that the coordinates of (x,y) are within the array x in [0, width] and y in
   * [0, height]. The width and the height can be determined by {@link #getWidth()} and
   * {@link #getHeight()} respectively.
   *
   * @param x     The x coordinate in this array
   * @param y     The y coordinate in this array
   * @param value The T value
   */
  void setUnsafe(int x, int y, T value);

  /**
   * Returns a new {@link Object2DArray} that lazy represents a region in this array. The following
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
   * @return A new {@link Object2DArray} that lazy represents this array
   * @throws ArrayIndexOutOfBoundsException If the region is not in range
   */
  default Object2DArray<T> shallowRegion(int x, int y, int width, int height) {
    // A full-size region returns this instance itself, not a wrapper, so writes through either
    // reach the same cells.
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      // the same size
      return this;
    }
    // Negative or overflowing regions fail here. For example, region (2,1,3,1) on a 4x3 array
    // fails because 2 + 3 > 4.
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, width, height, getWidth(), getHeight()));
    }
    // The view keeps a reference to this array and its offset, so no data is copied and changes
    // are visible both ways.
    return new SubObject2DArrayImpl<>(this, x, y, width, height);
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
  default Object2DArray<T> fillFrom(int x, int y, Object2DArray<T> value) {
    // The region size is taken from the source array, so the whole source must fit at (x,y).
    int w = value.getWidth();
    int h = value.getHeight();
    // The check uses the source's size. A 2x2 source at (3,0) in a 4x4 array fails because 3 + 2 >
    // 4.
    if (!isRegionInArray(x, y, w, h)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, w, h, getWidth(), getHeight()));
    }
    for (int dx = 0; dx < w; ++dx) {
      for (int dy = 0; dy < h; ++dy) {
        // Neither getUnsafe nor setUnsafe checks bounds. The region check and the loop limits keep
        // dx and dy inside the source, and dx + x and dy + y inside this array. Cell values are
        // passed on as references and are not cloned.
        setUnsafe(dx + x, dy + y, value.getUnsafe(dx, dy));
      }
    }
    // Returns this, not the source, so further calls continue on the target.
    return this;
  }
}
