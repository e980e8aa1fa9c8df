package de.zalvanor.array2dops.geom;

import java.util.Optional;

/**
 * An axis-parallel rectangle with its top left corner at (x,y).
 */
public record Rectangle(int x, int y, int width, int height) {

  /**
   * Checks if a point is within the rectangle, i.e. x in [x, x+width) and y in [y, y+height).
   */
  public boolean contains(int x, int y) {
    return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
  }

  /**
   * Returns the overlap of both rectangles. An overlap of width or height 0 is kept, only a
   * negative one gives an empty result.
   */
  public Optional<Rectangle> intersect(Rectangle other) {
    int left = Math.max(x, other.x);
    int top = Math.max(y, other.y);
    // Rectangles that only touch give 0 here. For x ranges [0,2) and [2,4), left is 2 and w = 2 -
    // 2 = 0, which is kept.
    int w = Math.min(x + width, other.x + other.width) - left;
    int h = Math.min(y + height, other.y + other.height) - top;
    if (w < 0 || h < 0) {
      return Optional.empty();
    }
    return Optional.of(new Rectangle(left, top, w, h));
  }

  /**
   * Returns the part of the line on the cells of this rectangle, x in [x, x+width-1] and y in
   * [y, y+height-1], keeping its direction. The endpoints are rounded to cells inside the
   * rectangle. Empty if the line misses the cells.
   */
  public Optional<Line> intersect(Line line) {
    int maxX = x + width - 1;
    int maxY = y + height - 1;
    // A width or height of 0 or less leaves no cell, so there is nothing to clip to.
    if (maxX < x || maxY < y) {
      return Optional.empty();
    }
    // Liang-Barsky: each border limits the line parameter t in [0, 1] from one side.
    double dx = line.x1() - line.x0();
    double dy = line.y1() - line.y0();
    // Indices 0 to 3 stand for the left, right, top and bottom borders. p is the line's direction
    // against each border and q is the start point's distance to it.
    double[] p = {-dx, dx, -dy, dy};
    double[] q = {line.x0() - x, maxX - line.x0(), line.y0() - y, maxY - line.y0()};
    double t0 = 0;
    double t1 = 1;
    for (int i = 0; i < 4; i++) {
      if (p[i] == 0) {
        if (q[i] < 0) {
          // parallel to this border and outside of it
          return Optional.empty();
        }
      } else if (p[i] < 0) {
        // A negative p means the line enters across this border, so it raises the lowest allowed
        // t.
        t0 = Math.max(t0, q[i] / p[i]);
      } else {
        // A positive p means the line leaves across this border, so it lowers the highest allowed
        // t.
        t1 = Math.min(t1, q[i] / p[i]);
      }
    }
    if (t0 > t1) {
      return Optional.empty();
    }
    // Example: line (-2,0)-(10,0) and Rectangle(0,0,5,5) give dx 12, t0 = -2/-12 = 1/6 and t1 =
    // 6/12 = 0.5, so the result is (0,0)-(4,0).
    return Optional.of(new Line(
        clamp(line.x0() + t0 * dx, x, maxX), clamp(line.y0() + t0 * dy, y, maxY),
        clamp(line.x0() + t1 * dx, x, maxX), clamp(line.y0() + t1 * dy, y, maxY)));
  }

  private static int clamp(double value, int min, int max) {
    // Rounding to the nearest cell and then clamping keeps a rounding error of the double math
    // from putting an endpoint one cell outside.
    return (int) Math.max(min, Math.min(max, Math.round(value)));
  }
}
