package de.zalvanor.array2dops.draw;

import de.zalvanor.array2dops.geom.Line;
import de.zalvanor.array2dops.geom.Point;
import de.zalvanor.array2dops.geom.Rectangle;
import de.zalvanor.array2dops.model.Long2DArray;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Implementation of {@link DrawOperations} to draw to {@link Long2DArray} with
 * the default {@code long} value being the color.
 * </p>
 * The default value can be set by calling {@link #color(Long)} and drawing operations, using the
 * default value to set values within the canvas. The methods of this implementation always return
 * this {@link Long2DArrayDrawContext} instance, allowing to chain calls like
 *
 * <pre>
 * dctx.color(12).rect(10, 20, 100, 200).circle(200, 200, 10).color(23).fill(100,100)
 * </pre>
 * {@link Long2DArray}-specific operation is available through the underlying
 * {@link Long2DArray} {@link #getCanvas() canvas}.
 * </p>
 * An origin for drawing can also be set, meaning that all x- and y-coordinates within
 * the methods are considering this origin (= offset). Note that no methods with (implicit) offset
 * are used, i.e. the reference "origin" is always (0,0), <i>not</i> any offset provided
 * by {@link #origin(int, int)}.
 * </p>
 * All drawing operations will discard drawing of values outside the canvas.
 * </p>
 */
public class Long2DArrayDrawContext implements DrawOperations<Long, Long2DArray, Long2DArrayDrawContext> {

  /**
   * The canvas is fixed at construction and never replaced, so the clip rectangle stays valid for
   * the lifetime of this context.
   */
  private final Long2DArray canvas;
  private final Rectangle clip;
  private long color;
  private int originX;
  private int originY;

  /**
   * Creates a new {@link Long2DArrayDrawContext} operating on the given canvas.
   *
   * @param canvas
   *     the canvas to operate on
   */
  public Long2DArrayDrawContext(Long2DArray canvas) {
    this.canvas = Objects.requireNonNull(canvas);
    // Clip covers the whole canvas from (0,0), so every write is checked against it before using
    // the unchecked setter.
    this.clip = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
  }

  public Long2DArray getCanvas() {
    return canvas;
  }

  public long getColor() {
    return color;
  }

  @Override
  public Long2DArrayDrawContext color(Long color) {
    this.color = color;
    return this;
  }

  @Override
  public Long2DArrayDrawContext origin(int x, int y) {
    this.originX = x;
    this.originY = y;
    return this;
  }

  @Override
  public Long2DArrayDrawContext set(int x, int y) {
    // Origin is added before the clip test, so coordinates are clipped in canvas space, not in
    // caller space.
    if (clip.contains(x + originX, y + originY)) {
      canvas.setUnsafe(x + originX, y + originY, color);
    }
    return this;
  }

  @Override
  public Long2DArrayDrawContext line(int x0, int y0, int x1, int y1) {
    // Clipping the line to the canvas first lets the loop below write with setUnsafe and never
    // leave the array.
    Line line = clip.intersect(new Line(x0 + originX, y0 + originY, x1 + originX, y1 + originY))
        .orElse(null);
    if (line == null) {
      return this;
    }
    x0 = line.x0();
    y0 = line.y0();
    x1 = line.x1();
    y1 = line.y1();
    int dx = Math.abs(x1 - x0);
    int sx = x0 < x1 ? 1 : -1;
    // dy is kept negative so a single error term covers both axes; for (0,0)-(3,1) dx is 3, dy is
    // -1 and err starts at 2.
    int dy = -Math.abs(y1 - y0);
    int sy = y0 < y1 ? 1 : -1;
    int err = dx + dy;
    while (true) {
      canvas.setUnsafe(x0, y0, this.color);
      // The end test comes after the write so both endpoints are drawn, and a zero-length line
      // still sets one cell.
      if (x0 == x1 && y0 == y1) {
        break;
      }
      int e2 = 2 * err;
      // Both branches may run in the same step, which produces a diagonal move.
      if (e2 > dy) {
        err += dy;
        x0 += sx;
      }
      if (e2 < dx) {
        err += dx;
        y0 += sy;
      }
    }
    return this;
  }

  @Override
  public Long2DArrayDrawContext rect(int x0, int y0, int x1, int y1) {
    // Corners are shared by two edges and get written twice, which has no effect on the result.
    return line(x0, y0, x1, y0).line(x1, y0, x1, y1).line(x1, y1, x0, y1).line(x0, y1, x0, y0);
  }

  @Override
  public Long2DArrayDrawContext fillRect(int x0, int y0, int x1, int y1) {
    // Width and height are the plain differences, so the rectangle is inclusive: (2,2)-(4,5) draws
    // rows 2 to 5 and columns 2 to 4.
    Rectangle toDraw = clip.intersect(new Rectangle(Math.min(x0, x1) + originX, Math.min(y0, y1) + originY,
        Math.abs(x1 - x0), Math.abs(y1 - y0))).orElse(null);
    if (toDraw != null) {
      int h = toDraw.height();
      // Origin is subtracted again because line() adds it back.
      int x = toDraw.x() - originX;
      int y = toDraw.y() - originY;
      int w = x + toDraw.width();
      // h + 1 rows, because the height is a difference between inclusive corners, not a count.
      for (int i = 0; i < h + 1; i++) {
        line(x, y + i, w, y + i);
      }
    }
    return this;
  }

  @Override
  public Long2DArrayDrawContext circle(int x0, int y0, int r) {
    // Midpoint circle: each step computes one octant point and mirrors it eight times; a radius of
    // zero sets only the centre.
    int d = -r;
    int x = r;
    int y = 0;
    while (y <= x) {
      set(x0 - x, y0 + y);
      set(x0 + x, y0 + y);
      set(x0 - x, y0 - y);
      set(x0 + x, y0 - y);
      set(x0 + y, y0 - x);
      set(x0 + y, y0 + x);
      set(x0 - y, y0 - x);
      set(x0 - y, y0 + x);
      d += 2 * y + 1;
      y = y + 1;
      // For r = 2: d goes -2, -1, 2; on the second step x drops to 1 and d becomes 0.
      if (d > 0) {
        x--;
        d -= (2 * x);
      }
    }
    return this;
  }

  @Override
  public Long2DArrayDrawContext fillCircle(int x0, int y0, int r) {
    int d = -r;
    int x = r;
    int y = 0;
    while (y <= x) {
      // Vertical spans are used for the steep octants, so spans overlap and some cells are set
      // more than once.
      line(x0 - x, y0 + y, x0 + x, y0 + y);
      line(x0 - x, y0 - y, x0 + x, y0 - y);
      line(x0 + y, y0 - x, x0 + y, y0 + x);
      line(x0 - y, y0 - x, x0 - y, y0 + x);
      d += 2 * y + 1;
      y = y + 1;
      if (d > 0) {
        x--;
        d -= (2 * x);
      }
    }
    return this;
  }

  @Override
  public Long2DArrayDrawContext image(int x0, int y0, Long2DArray image) {
    x0 = x0 + originX;
    y0 = y0 + originY;

    Rectangle imageRect = new Rectangle(x0, y0, image.getWidth(), image.getHeight());
    // Only the part of the image that lies on the canvas is copied; fully off-canvas images change
    // nothing.
    Rectangle affectedRect = imageRect.intersect(clip).orElse(null);
    if (affectedRect == null) {
      return this;
    }
    // The offset into the image is non-zero only when the image starts left of or above the
    // canvas, e.g. x0 = -3 gives an image column offset of 3.
    Long2DArray imageRegion = image.shallowRegion(
        Math.max(0, affectedRect.x() - imageRect.x()), Math.max(0, affectedRect.y() - imageRect.y()),
        affectedRect.width(), affectedRect.height()
    );
    // Negative placement is clamped to 0 because the off-canvas part was already cut from the
    // region.
    canvas.fillFrom(Math.max(0, x0), Math.max(0, y0), imageRegion);
    return this;
  }

  @Override
  public Long2DArrayDrawContext fill(int x0, int y0) {
    if (!clip.contains(x0 + originX, y0 + originY)) {
      return this;
    }
    long old = canvas.get(x0 + originX, y0 + originY);
    // Filling with the color already present would never terminate
    if (old == color) {
      return this;
    }
    // A set instead of a stack removes duplicate pending points, and heap use does not grow with
    // recursion depth.
    Set<Point> toBeDone = new HashSet<>();
    toBeDone.add(new Point(x0 + originX, y0 + originY));
    while (!toBeDone.isEmpty()) {
      Point next = toBeDone.iterator().next();
      toBeDone.remove(next);
      int x = next.x();
      int y = next.y();
      // Setting the colour before queueing neighbours means a cell is never queued again once
      // painted.
      canvas.set(x, y, color);
      // Only 4-connected neighbours still holding the original value spread the fill, so diagonal
      // gaps stop it.
      if (clip.contains(x - 1, y) && Objects.equals(canvas.get(x - 1, y), old)) {
        toBeDone.add(new Point(x - 1, y));
      }
      if (clip.contains(x + 1, y) && Objects.equals(canvas.get(x + 1, y), old)) {
        toBeDone.add(new Point(x + 1, y));
      }
      if (clip.contains(x, y - 1) && Objects.equals(canvas.get(x, y - 1), old)) {
        toBeDone.add(new Point(x, y - 1));
      }
      if (clip.contains(x, y + 1) && Objects.equals(canvas.get(x, y + 1), old)) {
        toBeDone.add(new Point(x, y + 1));
      }
    }
    return this;
  }
}
