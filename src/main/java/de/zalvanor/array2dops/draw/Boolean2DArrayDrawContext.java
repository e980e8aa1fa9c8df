/*
 * Draws points, lines, rectangles, circles, images and flood fills into a boolean grid, writing
 * the grid in place. The current color and an origin offset are mutable state. They are set
 * through chained calls and used by every later draw. Each method adds the origin to its
 * coordinates, clips against the canvas rectangle, then writes. Outline and filled shapes go
 * through set or line, so clipping happens only in set, line, image and fill.
 */
package de.zalvanor.array2dops.draw;

import de.zalvanor.array2dops.geom.Line;
import de.zalvanor.array2dops.geom.Point;
import de.zalvanor.array2dops.geom.Rectangle;
import de.zalvanor.array2dops.model.Boolean2DArray;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class Boolean2DArrayDrawContext implements DrawOperations<Boolean, Boolean2DArray, Boolean2DArrayDrawContext> {

  private final Boolean2DArray canvas;
  /**
   * Built once from the canvas size and used for every bounds check.
   */
  private final Rectangle clip;
  private boolean color;
  /**
   * Added to each incoming coordinate; zero until origin is called.
   */
  private int originX;
  private int originY;

  public Boolean2DArrayDrawContext(Boolean2DArray canvas) {
    this.canvas = Objects.requireNonNull(canvas);
    this.clip = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
  }

  public Boolean2DArray getCanvas() {
    return canvas;
  }

  public boolean getColor() {
    return color;
  }

  @Override
  public Boolean2DArrayDrawContext color(Boolean color) {
    // A null argument throws NullPointerException when unboxed.
    this.color = color;
    return this;
  }

  @Override
  public Boolean2DArrayDrawContext origin(int x, int y) {
    this.originX = x;
    this.originY = y;
    return this;
  }

  @Override
  public Boolean2DArrayDrawContext set(int x, int y) {
    // Points off the canvas are skipped; this test is what permits the unchecked write below.
    if (clip.contains(x + originX, y + originY)) {
      canvas.setUnsafe(x + originX, y + originY, color);
    }
    return this;
  }

  @Override
  public Boolean2DArrayDrawContext line(int x0, int y0, int x1, int y1) {
    // Clipping first lets the per-pixel loop use setUnsafe. An empty Optional means the segment
    // misses the canvas, and nothing is drawn.
    Line line = clip.intersect(new Line(x0 + originX, y0 + originY, x1 + originX, y1 + originY)).orElse(null);
    if (line == null) {
      return this;
    }
    x0 = line.x0();
    y0 = line.y0();
    x1 = line.x1();
    y1 = line.y1();
    int dx = Math.abs(x1 - x0);
    int sx = x0 < x1 ? +1 : -1;
    int dy = -Math.abs(y1 - y0);
    int sy = y0 < y1 ? +1 : -1;
    // Bresenham error term, with dx positive and dy negative. From (0,0) to (3,1) it starts at 2
    // and yields pixels (0,0), (1,0), (2,1), (3,1).
    int err = dx + dy;
    // Bresenham line algorithm
    while (true) {
      canvas.setUnsafe(x0, y0, color);
      if (x0 == x1 && y0 == y1) {
        return this;
      }
      int e2 = 2 * err;
      if (e2 > dy) {
        err += dy;
        x0 += sx;
      }
      if (e2 < dx) {
        err += dx;
        y0 += sy;
      }
    }
  }

  @Override
  public Boolean2DArrayDrawContext rect(int x0, int y0, int x1, int y1) {
    return line(x0, y0, x1, y0)
        .line(x1, y0, x1, y1)
        .line(x1, y1, x0, y1)
        .line(x0, y1, x0, y0);
  }

  @Override
  public Boolean2DArrayDrawContext fillRect(int x0, int y0, int x1, int y1) {
    // Corners are normalised, so (5,4) and (2,3) give top-left (2,3), width 3 and height 1.
    Rectangle toDraw = clip.intersect(
            new Rectangle(Math.min(x0, x1) + originX, Math.min(y0, y1) + originY, Math.abs(x1 - x0), Math.abs(y1 - y0)))
        .orElse(null);
    if (toDraw != null) {
      int h = toDraw.height();
      // The origin is removed again because line adds it back.
      int x = toDraw.x() - originX;
      int y = toDraw.y() - originY;
      int w = x + toDraw.width();
      // Draws h + 1 rows, each inclusive of both ends, so the example fills rows 3 and 4, columns
      // 2 to 5.
      for (int i = 0; i < h + 1; i++) {
        line(x, y + i, w, y + i);
      }
    }
    return this;
  }

  @Override
  public Boolean2DArrayDrawContext circle(int x0, int y0, int r) {
    // Midpoint circle: it walks one octant from (r,0) and mirrors it eight ways. For r = 3 the
    // offsets are (3,0), (3,1), (2,2); a negative r draws nothing.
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
      d = d + 2 * y + 1;
      y = y + 1;
      if (d > 0) {
        x = x - 1;
        d = d - 2 * x;
      }
    }
    return this;
  }

  @Override
  public Boolean2DArrayDrawContext fillCircle(int x0, int y0, int r) {
    int d = -r;
    int x = r;
    int y = 0;
    while (y <= x) {
      // Horizontal spans at rows y0 ± y plus vertical spans at columns x0 ± y together cover the
      // disc. Overlapping pixels are just written again.
      line(x0 - x, y0 + y, x0 + x, y0 + y);
      line(x0 - x, y0 - y, x0 + x, y0 - y);
      line(x0 + y, y0 - x, x0 + y, y0 + x);
      line(x0 - y, y0 - x, x0 - y, y0 + x);
      d = d + 2 * y + 1;
      y = y + 1;
      if (d > 0) {
        x = x - 1;
        d = d - 2 * x;
      }
    }
    return this;
  }

  @Override
  public Boolean2DArrayDrawContext image(int x0, int y0, Boolean2DArray image) {
    x0 = x0 + originX;
    y0 = y0 + originY;
    // where the image will end up in the canvas
    Rectangle imageRect = new Rectangle(x0, y0, image.getWidth(), image.getHeight());
    // what part of the image is drawn
    Rectangle affectedRect = imageRect.intersect(clip).orElse(null);
    if (affectedRect == null) {
      return this;
    }
    // so what is the region in the image we will use
    Boolean2DArray imageRegion = image.shallowRegion(
        Math.max(0, affectedRect.x() - imageRect.x()),
        Math.max(0, affectedRect.y() - imageRect.y()),
        affectedRect.width(),
        affectedRect.height()
    );
    // and actually draw it
    canvas.fillFrom(Math.max(0, x0), Math.max(0, y0), imageRegion);

    return this;
  }

  @Override
  public Boolean2DArrayDrawContext fill(int x0, int y0) {
    if (!clip.contains(x0 + originX, y0 + originY)) {
      return this;
    }
    boolean oldColor = canvas.get(x0 + originX, y0 + originY);
    // nothing to do if the area already has the fill color
    if (oldColor == color) {
      return this;
    }

    Set<Point> toBeDone = new HashSet<>();
    toBeDone.add(new Point(x0 + originX, y0 + originY));
    while (!toBeDone.isEmpty()) {
      Point next = toBeDone.iterator().next();
      toBeDone.remove(next);
      int x = next.x();
      int y = next.y();
      // Recoloring before testing neighbours stops revisits.
      canvas.set(x, y, color);
      // Only four-connected neighbours spread the fill, so cells touching only diagonally stay
      // separate.
      if (clip.contains(x - 1, y) && Objects.equals(canvas.get(x - 1, y), oldColor)) {
        toBeDone.add(new Point(x - 1, y));
      }
      if (clip.contains(x + 1, y) && Objects.equals(canvas.get(x + 1, y), oldColor)) {
        toBeDone.add(new Point(x + 1, y));
      }
      if (clip.contains(x, y - 1) && Objects.equals(canvas.get(x, y - 1), oldColor)) {
        toBeDone.add(new Point(x, y - 1));
      }
      if (clip.contains(x, y + 1) && Objects.equals(canvas.get(x, y + 1), oldColor)) {
        toBeDone.add(new Point(x, y + 1));
      }
    }
    return this;
  }
}
