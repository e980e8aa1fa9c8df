/*
 * Backs Long2DArray with one flat long array: the constructors check that width and height are
 * non-negative and that the length equals width*height, after which getUnsafe and setUnsafe index
 * it directly without range checks, leaving those to the interface's get and set.
 */
package de.zalvanor.array2dops.model;

import java.util.Objects;

/**
 * Row-major long2D storage that owns its backing array. Cell (x,y) is at index x + width*y, so with
 * width 3 the cell (2,1) sits at index 5.
 */
class Long2DArrayImpl
    implements Long2DArray {

  final long[] data;
  final int width;
  final int height;

  Long2DArrayImpl(int width, int height) {
    // Clamping a negative product to zero lets the other constructor throw its width or height
    // message instead of failing in array creation; width -2 with height 3 gives length 0, then
    // the width check throws.
    this(new long[Math.max(0, width * height)], width, height);
  }

  Long2DArrayImpl(long[] data, int width, int height) {
    this.data = Objects.requireNonNull(data);
    if (width < 0) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("width must not be negative, but is %d", width));
    }
    if (height < 0) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("height must not be negative, but is %d", height));
    }

    // With width 3 and height 2 only a data array of length 6 is accepted.
    if (width * height != data.length) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("data size = %d differs from logical size %dx%d", data.length, width,
              height));
    }

    this.width = width;
    this.height = height;
  }

  @Override
  public int getWidth() {
    return this.width;
  }

  @Override
  public int getHeight() {
    return this.height;
  }

  @Override
  public long getUnsafe(int x, int y) {
    return this.data[x + this.width * y];
  }

  @Override
  public void setUnsafe(int x, int y, long value) {
    this.data[x + this.width * y] = value;
  }
}
