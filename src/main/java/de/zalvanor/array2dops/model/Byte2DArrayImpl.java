package de.zalvanor.array2dops.model;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

/**
 * Datastructure, that represents a 2D array of byte primitives. This particular implementation represents the array by a
 * primitive byte array and provides therefore full capabilities.
 */
class Byte2DArrayImpl implements Byte2DArray {

  /**
   * Row-major storage: cell (x, y) lives at index x + width * y, so the length always equals width
   * * height.
   */
  final byte[] data;
  final int width;
  final int height;

  /**
   * Default constructor, creates an empty array.
   */
  Byte2DArrayImpl() {
    this(new byte[0], 0, 0);
  }

  /**
   * Creates a new instance with regarding to given dimensions.
   *
   * @param width   the width
   * @param height  the height
   */
  Byte2DArrayImpl(int width, int height) {
    // Math.max keeps a negative product from failing the allocation, so the constructor below
    // reports the negative dimension itself.
    this(new byte[Math.max(0, width * height)], width, height);
  }

  /**
   * Creates a new instance with from a primitive byte array.
   *
   * @param data   the byte array to construct byte array from, must not be null
   * @param width  the array width
   * @param height the array height
   * @throws NullPointerException           if data is null
   * @throws ArrayIndexOutOfBoundsException if either width or height <0, or width*height != data.length
   */
  Byte2DArrayImpl(byte[] data, int width, int height) {
    // The array is kept as given, not copied, so the caller and this instance share it.
    this.data = Objects.requireNonNull(data);
    if (width < 0) {
      throw new ArrayIndexOutOfBoundsException(
        String.format("width must not be negative, but is %d", width));
    }
    if (height < 0) {
      throw new ArrayIndexOutOfBoundsException(
        String.format("height must not be negative, but is %d", height));
    }
    // Either dimension may be zero, but only with an empty data array.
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

  @Override
  public byte[] getData() {
    return data;
  }

  @Override
  public byte[] toArray() {
    // The length equals data.length because the constructor enforces width * height ==
    // data.length.
    byte[] array = new byte[getWidth() * getHeight()];
    System.arraycopy(data, 0, array, 0, data.length);
    return array;
  }

  @Override
  public ByteBuffer toByteBuffer(boolean copy) {
    // Without copy, the buffer wraps the live array, so writes through it change this instance.
    return copy ? ByteBuffer.wrap(toArray()) : ByteBuffer.wrap(data);
  }

  @Override
  public byte getUnsafe(int x, int y) {
    // Only the flat index is bounds-checked: with width 3, (3, 0) silently reads (0, 1).
    return data[x + width * y];
  }

  @Override
  public void setUnsafe(int x, int y, byte value) {
    data[x + width * y] = value;
  }

  @Override
  public Byte2DArray copyRegion(int x, int y, int width, int height) {
    // A full-size region short-circuits to copy() before the bounds check.
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      return copy();
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
        "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x,
        y, width, height, getWidth(), getHeight()));
    }

    Byte2DArrayImpl region = new Byte2DArrayImpl(width, height);
    int pw = getWidth();
    for (int dy = 0; dy < height; dy++) {
      // Copies one source row per pass: width 4, region (1, 2) reads row dy from index (dy + 2) *
      // 4 + 1.
      System.arraycopy(data, (dy + y) * pw + x, region.data, dy * width, width);
    }
    return region;
  }

  @Override
  public Byte2DArray fill(byte value) {
    Arrays.fill(data, value);
    return this;
  }

  @Override
  public Byte2DArray fillRegion(int x, int y, int width, int height, byte value) {
    if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
      return fill(value);
    }
    if (!isRegionInArray(x, y, width, height)) {
      throw new ArrayIndexOutOfBoundsException(String.format(
        "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x,
        y, width, height, getWidth(), getHeight()));
    }
    for (int dy = 0; dy < height; dy++) {
      // Each row fills the range [start, start + width), so a zero-width region writes nothing.
      Arrays.fill(data, (y + dy) * this.width + x, (y + dy) * this.width + x + width, value);
    }

    return this;
  }

  @Override
  public Byte2DArray fillFrom(int x, int y, Byte2DArray value) {
    Byte2DArray effectiveValue = value;

    // A read-only wrapper is only read here, so its delegate's array can be copied from directly.
    if (value instanceof ReadOnlyByte2DArrayImpl roImpl) {
      effectiveValue = roImpl.delegate;
    }

    if (effectiveValue instanceof Byte2DArrayImpl impl) {
      int w = impl.getWidth();
      int h = impl.getHeight();
      if (!isRegionInArray(x, y, w, h)) {
        throw new ArrayIndexOutOfBoundsException(String.format(
          "Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d",
          x, y, w, h, getWidth(), getHeight()));
      }
      for (int dy = 0; dy < h; dy++) {
        // The source is packed with width w, so each source row starts at w * dy.
        System.arraycopy(impl.data, w * dy, data, x + (y + dy) * width, w);
      }
      return this;
    }
    // Other implementations fall back to the element-wise default.
    return Byte2DArray.super.fillFrom(x, y, value);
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
