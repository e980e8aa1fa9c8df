/*
 * Paints characters onto a char grid as if they were pixel colors: single cells, lines, rectangle
 * outlines and fills, circles, disc fills, copied images and flood fills. State is the character
 * to paint and an origin shift, both changed through fluent setters and applied to every later
 * call. Every entry point translates by the origin and clips against the canvas bounds before
 * writing. Only set, line, image and fill write directly; the remaining shapes are composed from
 * them.
 */
package de.zalvanor.array2dops.draw;

import de.zalvanor.array2dops.geom.Line;
import de.zalvanor.array2dops.geom.Point;
import de.zalvanor.array2dops.geom.Rectangle;
import de.zalvanor.array2dops.model.Char2DArray;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class Char2DArrayDrawContext implements
    DrawOperations<Character, Char2DArray, Char2DArrayDrawContext> {

  private final Char2DArray canvas;
  /**
   * Canvas-space bounds, captured from the canvas dimensions in the constructor.
   */
  private final Rectangle clip;
  private char color;
  private int originX;
  private int originY;

  public Char2DArrayDrawContext(Char2DArray canvas) {
    this.canvas = Objects.requireNonNull(canvas);
    this.clip = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
  }

  public Char2DArray getCanvas() {
    return canvas;
  }

  public char getColor() {
    return color;
  }

  @Override
  public Char2DArrayDrawContext color(Character color) {
    this.color = color;
    return this;
  }

  @Override
  public Char2DArrayDrawContext origin(int x, int y) {
    // Replaces the offset rather than adding to it, so origin calls do not accumulate.
    this.originX = x;
    this.originY = y;
    return this;
  }

  @Override
  public Char2DArrayDrawContext set(int x, int y) {
    // Cells outside the canvas are ignored silently instead of throwing.
    if (clip.contains(x + originX, y + originY)) {
      canvas.setUnsafe(x + originX, y + originY, color);
    }
    return this;
  }

  @Override
  public Char2DArrayDrawContext line(int x0, int y0, int x1, int y1) {
    // An empty intersection means the segment lies wholly outside the canvas.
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
    int sx = x0 < x1 ? +1 : -1;
    int dy = -Math.abs(y1 - y0);
    int sy = y0 < y1 ? +1 : -1;
    // Bresenham error for a segment such as (0,0) to (3,1): dx = 3, dy = -1, err = 2, which steps
    // x every time and y once, at the third pixel.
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
  public Char2DArrayDrawContext rect(int x0, int y0, int x1, int y1) {
    // Four clipped edges, in the order top, right, bottom, left, relative to the given corners.
    return line(x0, y0, x1, y0)
        .line(x1, y0, x1, y1)
        .line(x1, y1, x0, y1)
        .line(x0, y1, x0, y0);
  }

  @Override
  public Char2DArrayDrawContext fillRect(int x0, int y0, int x1, int y1) {
    Rectangle toDraw = clip.intersect(
            new Rectangle(Math.min(x0, x1) + originX, Math.min(y0, y1) + originY, Math.abs(x1 - x0),
                Math.abs(y1 - y0)))
        .orElse(null);
    if (toDraw != null) {
      int h = toDraw.height();
      int x = toDraw.x() - originX;
      int y = toDraw.y() - originY;
      // Here w is an end column, not a width: x plus the clipped width, drawn inclusively.
      int w = x + toDraw.width();
      // The loop bound h + 1 makes both the top and bottom rows inclusive.
      for (int i = 0; i < h + 1; i++) {
        line(x, y + i, w, y + i);
      }
    }
    return this;
  }

  @Override
  public Char2DArrayDrawContext circle(int x0, int y0, int r) {
    int d = -r;
    int x = r;
    int y = 0;
    // Loops while y <= x, so only one octant is computed. For r = 3 the computed points are (3,0),
    // (3,1), (2,2), each mirrored into all eight octants.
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
  public Char2DArrayDrawContext fillCircle(int x0, int y0, int r) {
    int d = -r;
    int x = r;
    int y = 0;
    while (y <= x) {
      // Uses line instead of set, so each span is clipped as a whole.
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
  public Char2DArrayDrawContext image(int x0, int y0, Char2DArray image) {
    x0 = x0 + originX;
    y0 = y0 + originY;
    // where the image will end up in the canvas
    Rectangle imageRect = new Rectangle(x0, y0, image.getWidth(), image.getHeight());
    // what part of the image is drawn
    Rectangle affectedRect = imageRect.intersect(clip).orElse(null);
    // Nothing is drawn when the image lies fully off the canvas.
    if (affectedRect == null) {
      return this;
    }
    // so what is the region in the image we will use
    Char2DArray imageRegion = image
        .shallowRegion(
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
  public Char2DArrayDrawContext fill(int x0, int y0) {
    if (!clip.contains(x0 + originX, y0 + originY)) {
      return this;
    }
    char oldColor = canvas.get(x0 + originX, y0 + originY);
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
      // Setting before checking neighbours prevents revisits.
      canvas.set(x, y, color);
      // The fill spreads to the four edge neighbours only, and each is bounds-checked before it is
      // read.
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
