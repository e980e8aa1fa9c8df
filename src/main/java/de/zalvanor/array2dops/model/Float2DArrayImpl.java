/*
 * Stores a float grid in one row-major array, with cell (x, y) at index x + width * y, and
 * replaces generic interface methods with bulk array operations. All three constructors end in the
 * array-taking one, which rejects negative sizes and any data length other than width * height, so
 * later index arithmetic can rely on that length. Region copy, region fill and fillFrom check
 * bounds once and then work a whole row at a time.
 */
package de.zalvanor.array2dops.model;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Objects;

class Float2DArrayImpl
    implements Float2DArray {

  /**
   * Backing storage, handed out directly by getData and wrapped without copying by
   * toFloatBuffer(false), so outside writes land here.
   */
  final float[] data;
  final int width;
  final int height;

  Float2DArrayImpl() {
    this(new float[0], 0, 0);
  }

  Float2DArrayImpl(int width, int height) {
    // Math.max keeps a negative product from throwing NegativeArraySizeException here, so width =
    // -2, height = 3 reaches the main constructor with an empty array and fails there with the
    // negative-width message.
    this(new float[Math.max(0, width * height)], width, height);
  }

  Float2DArrayImpl(float[] data, int width, int height) {
    this.data = Objects.requireNonNull(data);
    if (width < 0) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("width must not be negative, but is %d", width));
    }
    if (height < 0) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("height must not be negative, but is %d", height));
    }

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
  public boolean isArrayOwner() {
    return true;
  }

  @Override
  public float[] getData() {
    return this.data;
  }

  @Override
  public float[] toArray() {
    float[] array = new float[getWidth() * getHeight()];
    System.arraycopy(this.data, 0, array, 0, this.data.length);
    return array;
  }

  @Override
  public FloatBuffer toFloatBuffer(boolean copy) {
    return copy ? FloatBuffer.wrap(toArray()) : FloatBuffer.wrap(this.data);
  }

  @Override
  public float getUnsafe(int x, int y) {
    // No bounds check: with width 4, (1, 2) maps to index 9, and an x past the row end lands in
    // the next row instead of failing.
    return this.data[x + this.width * y];
  }

  @Override
  public void setUnsafe(int x, int y, float value) {
    this.data[x + this.width * y] = value;
  }

  @Override
  public Float2DArray copyRegion(int x, int y, int width, int height) {
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      // exactly the same size
      return copy();
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, width, height, getWidth(), getHeight()));
    }
    var region = new Float2DArrayImpl(width, height);
    var pw = getWidth();
    for (int dy = 0; dy < height; ++dy) {
      // Source row y + dy starts at (y + dy) * pw + x; for a 5-wide array and region x = 1, y = 2,
      // width 3, row dy = 0 copies indices 11..13 into region indices 0..2.
      System.arraycopy(this.data, (dy + y) * pw + x, region.data, dy * width, width);
    }
    return region;
  }

  @Override
  public Float2DArray fill(float value) {
    Arrays.fill(this.data, value);
    return this;
  }

  @Override
  public Float2DArray fillRegion(int x, int y, int width, int height, float value) {
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      return fill(value);
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, width, height, getWidth(), getHeight()));
    }
    for (int dy = 0; dy < height; ++dy) {
      // The end index is exclusive, so each call fills exactly width cells of row y + dy.
      Arrays.fill(this.data, (y + dy) * this.width + x, (y + dy) * this.width + x + width, value);
    }
    return this;
  }

  @Override
  public Float2DArray fillFrom(int x, int y, Float2DArray value) {
    Float2DArray effectiveValue = value;
    // Unwrapping only reads from the delegate, so a read-only view over this class can still use
    // the row copy below.
    if (value instanceof ReadOnlyFloat2DArrayImpl roImpl) {
      effectiveValue = roImpl.delegate;
    }
    if (effectiveValue instanceof Float2DArrayImpl impl) {
      int w = impl.getWidth();
      int h = impl.getHeight();
      if (!isRegionInArray(x, y, w, h)) {
        throw new ArrayIndexOutOfBoundsException(String.format(
            "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
            x, y, w, h, getWidth(), getHeight()));
      }
      for (int dy = 0; dy < h; ++dy) {
        System.arraycopy(impl.data, w * dy, this.data, x + (y + dy) * this.width, w);
      }
      return this;
    }
    return Float2DArray.super.fillFrom(x, y, value);
  }

  @Override
  public boolean equals(Object o) {
    return defaultEquals(o);
  }

  @Override
  public int hashCode() {
    return defaultHashCode();
  }
}
