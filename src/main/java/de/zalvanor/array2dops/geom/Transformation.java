package de.zalvanor.array2dops.geom;

/**
 * Transformations of a 2D array as used by the shallowTransform and copyTransform methods.
 */
public enum Transformation {
  /**
   * IDENTITY keeps the axes, and shallowTransform returns the array itself for it.
   */
  IDENTITY,
  /**
   * Swaps width and height; cell (x,y) of the result is cell (y,x) of the source.
   */
  TRANSPOSE;

  /**
   * Checks if this transformation swaps the x and y axes, and with them width and height.
   *
   * @return {@code true} if the axes are swapped
   */
  public boolean isSwappingAxes() {
    return this == TRANSPOSE;
  }
}
