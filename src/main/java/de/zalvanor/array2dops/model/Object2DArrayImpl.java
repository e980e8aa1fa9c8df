package de.zalvanor.array2dops.model;

/**
 * Row-major storage of objects that owns its backing array. Cell (x,y) is at index x + width*y;
 * all cells start as {@code null}.
 */
class Object2DArrayImpl<T>
    implements Object2DArray<T> {

  /**
   * Object[] is used because Java cannot create an array of the type parameter T.
   */
  final Object[] data;
  final int width;
  final int height;

  Object2DArrayImpl(int width, int height) {
    if (width < 0) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("width must not be negative, but is %d", width));
    }
    if (height < 0) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("height must not be negative, but is %d", height));
    }
    // The sign checks run first, so a negative size is reported by them rather than by the
    // allocation.
    this.data = new Object[width * height];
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
  @SuppressWarnings("unchecked")
  public T getUnsafe(int x, int y) {
    // Only values of type T are ever stored through setUnsafe, so the cast holds.
    return (T) this.data[x + this.width * y];
  }

  @Override
  public void setUnsafe(int x, int y, T value) {
    // null is stored like any other value.
    this.data[x + this.width * y] = value;
  }
}
