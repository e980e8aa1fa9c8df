/*
 * Stores a boolean grid in one flat row-major array, with cell (x,y) at index x + width*y, and
 * validates the dimensions once at construction. Every accessor and bulk operation relies on
 * data.length equaling width*height. Bulk operations replace the interface's cell-by-cell loops
 * with whole-row System.arraycopy or Arrays.fill calls.
 */
package de.zalvanor.array2dops.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * Simple implementation of a {@link Boolean2DArray}.
 */
class Boolean2DArrayImpl implements Boolean2DArray {

  final boolean[] data;
  final int width;
  final int height;

  Boolean2DArrayImpl() {
    this(new boolean[0], 0, 0);
  }

  Boolean2DArrayImpl(int width, int height) {
    // Math.max keeps a negative product from failing at allocation, so the next constructor
    // reports the negative dimension instead; width -2, height 3 gives a length-0 array, then the
    // width check throws.
    this(new boolean[Math.max(0, width*height)], width, height);
  }

  Boolean2DArrayImpl(boolean[] data, int width, int height) {
    this.data = Objects.requireNonNull(data);

    if(width<0) {
      throw new ArrayIndexOutOfBoundsException(String.format("width must not be negative, but is %d", width));
    }
    if(height<0) {
      throw new ArrayIndexOutOfBoundsException(String.format("height must not be negative, but is %d", height));
    }
    if(width*height != data.length) {
      throw new ArrayIndexOutOfBoundsException(String.format("data size = %d differs from logical size %dx%d", data.length, width, height));
    }

    this.width = width;
    this.height = height;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public boolean isArrayOwner() {
    return true;
  }

  /**
   * Returns the backing array itself, so writes to it change this array's cells.
   */
  @Override
  public boolean[] getData() {
    return data;
  }

  @Override
  public boolean[] toArray() {
    final var array = new boolean[getWidth()*getHeight()];
    System.arraycopy(data, 0, array, 0, data.length);
    return array;
  }

  /**
   * No bounds check: an x past the row end lands in the next row, e.g. width 3 maps (3,0) to index
   * 3, which is (0,1). Only an index outside data throws.
   */
  @Override
  public boolean getUnsafe(int x, int y) {
    return data[x + width*y];
  }

  @Override
  public void setUnsafe(int x, int y, boolean value) {
    data[x + width*y] = value;
  }

  @Override
  public Boolean2DArray copyRegion(int x, int y, int width, int height) {
    if(x==0 && y==0 && width==getWidth() && height==getHeight()) {
      // full region, create a copy array without any transformation
      return copy();
    }

    if(!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, width, height, getWidth(), getHeight()));
    }

    final Boolean2DArrayImpl region = new Boolean2DArrayImpl(width, height);
    // The parameter width shadows the field, so the source row length is captured here. With pw=4,
    // x=1, y=2, source row 0 starts at index 9.
    final int pw = getWidth();
    for(var dy=0; dy<height; ++dy) {
      System.arraycopy(data, (dy+y)*pw+x, region.data, dy*width, width);
    }
    return region;
  }

  @Override
  public Boolean2DArray fill(boolean value) {
    Arrays.fill(data, value);
    return this;
  }

  @Override
  public Boolean2DArray fillRegion(int x, int y, int width, int height, boolean value) {
    if(x==0 && y==0 && width==getWidth() && height==getHeight()) {
      return fill(value);
    }

    if(!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
              x, y, width, height, getWidth(), getHeight()));
    }

    for(var dy=0; dy<height; ++dy) {
      // The field is named with this. because the parameter width shadows it; each call fills the
      // half-open range from the row start to row start plus width.
      Arrays.fill(data, (y+dy)*this.width+x, (y+dy)*this.width+x+width, value);
    }
    return this;
  }

  @Override
  public Boolean2DArray fillFrom(int x, int y, Boolean2DArray value) {
    Boolean2DArray effectiveValue = value;
    // A read-only wrapper is unwrapped only to read its delegate's data, so the row-copy path
    // below still applies.
    if(value instanceof ReadOnlyBoolean2DArrayImpl roImpl) {
      effectiveValue = roImpl.delegate;
    }
    if(effectiveValue instanceof Boolean2DArrayImpl impl) {
      final var w = impl.getWidth();
      final var h = impl.getHeight();
      if (!isRegionInArray(x, y, w, h)) {
        throw new ArrayIndexOutOfBoundsException(
            String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
                x, y, w, h, getWidth(), getHeight()));
      }

      for (var dy = 0; dy < h; ++dy) {
        System.arraycopy(impl.data, w * dy, data, x + (y+dy)*width, w);
      }
      return this;
    }

    // Any other source type is copied cell by cell.
    return Boolean2DArray.super.fillFrom(x, y, value);
  }

  @Override
  public boolean equals(Object o) {
    // Delegates to the cell-wise default so an instance can equal any other Boolean2DArray with
    // the same size and cells.
    return defaultEquals(o);
  }

  @Override
  public int hashCode() {
    return defaultHashCode();
  }
}
