/*
 * Int2DArray version of the drawing context: pixels, clipped lines, rectangle outlines and fills,
 * circles, filled circles, image blits and a flood fill, all drawn in one int color. Caller
 * coordinates are shifted by the origin and then limited to a clip rectangle spanning the whole
 * canvas. line and set do the clipping and the origin shift, and rect, fillRect, circle and
 * fillCircle delegate to them, so those shapes are never written outside the canvas. Methods
 * return this to allow chaining.
 */
package de.zalvanor.array2dops.draw;

import de.zalvanor.array2dops.geom.Line;
import de.zalvanor.array2dops.geom.Point;
import de.zalvanor.array2dops.geom.Rectangle;
import de.zalvanor.array2dops.model.Int2DArray;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class Int2DArrayDrawContext implements DrawOperations<Integer, Int2DArray, Int2DArrayDrawContext> {

    private final Int2DArray canvas;
    /**
     * Fixed at construction to the canvas width and height, with the corner at (0,0).
     */
    private final Rectangle clip;
    private int color;
    /**
     * Added to every incoming x; origin overwrites it.
     */
    private int originX;
    private int originY;

    public Int2DArrayDrawContext(Int2DArray canvas) {
        this.canvas = Objects.requireNonNull(canvas);
        this.clip = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    public Int2DArray getCanvas() {
        return canvas;
    }

    public int getColor() {
        return color;
    }

    @Override
    public Int2DArrayDrawContext color(Integer color) {
        this.color = color;
        return this;
    }

    @Override
    public Int2DArrayDrawContext origin(int x, int y) {
        this.originX = x;
        this.originY = y;
        return this;
    }

    @Override
    public Int2DArrayDrawContext set(int x, int y) {
        if (clip.contains(x + originX, y + originY)) {
            canvas.setUnsafe(x+originX, y+originY, color);
        }
        return this;
    }

    @Override
    public Int2DArrayDrawContext line(int x0, int y0, int x1, int y1) {
        // Clipping happens after the origin shift, and an empty result means nothing of the
        // segment is visible.
        Line line = clip.intersect(new Line(x0 + originX, y0 + originY, x1 + originX, y1 + originY))
            .orElse(null);
        if (line == null) {
            return this;
        }
        // line is only the part visible
        x0 = line.x0();
        y0 = line.y0();
        x1 = line.x1();
        y1 = line.y1();

        // draw line
        int dx = Math.abs(x1 - x0);
        // Bresenham: each round compares twice the error with dy and dx to decide the x and y
        // steps. For (0,0) to (3,1), err starts at 2 and the pixels are (0,0), (1,0), (2,1),
        // (3,1).
        int sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy; /* error value e_xy */
        while (true) {
            canvas.setUnsafe(x0, y0, color);
            // Both ends are included, so equal endpoints still write one pixel.
            if (x0 == x1 && y0 == y1) {
                // finished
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
    public Int2DArrayDrawContext rect(int x0, int y0, int x1, int y1) {
        return line(x0, y0, x1, y0)
            .line(x1, y0, x1, y1)
            .line(x1, y1, x0, y1)
            .line(x0, y1, x0, y0)
            ;
    }

    @Override
    public Int2DArrayDrawContext fillRect(int x0, int y0, int x1, int y1) {
        // For corners (5,4) and (2,3) the rectangle is x=2, y=3, width 3, height 1; the loop then
        // draws rows 3 and 4 from x 2 to 5, so both corners are included.
        Rectangle toDraw = clip.intersect(new Rectangle(Math.min(x0, x1)+originX,
            Math.min(y0, y1)+originY,
            Math.abs(x1 - x0),
            Math.abs(y1 - y0))).orElse(null);
        if (toDraw != null) {
            // draw
            int h = toDraw.height();
            // The origin is removed here because line applies it again.
            int x = toDraw.x()-originX;
            int y = toDraw.y()-originY;
            int w = x + toDraw.width();
            for (int i = 0; i < h+1; i++) {
                line(x, y + i, w, y + i);
            }
        }
        return this;
    }

    @Override
    public Int2DArrayDrawContext circle(int x0, int y0, int r) {
        // Midpoint circle through the eight octants: for r=1 the first step plots (±1,0) and
        // (0,±1), and the second plots the four diagonals. This gives the 8-pixel ring around the
        // center, after which x drops to 0 and the loop ends.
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
            d += (y << 1) + 1;
            y++;
            if (d > 0) {
                x--;
                d -= x << 1;
            }
        }
        return this;
    }

    @Override
    public Int2DArrayDrawContext fillCircle(int x0, int y0, int r) {
        int d = -r;
        int x = r;
        int y = 0;
        while (y <= x) {
            // Spans along rows y0±y and columns x0±y; overlapping pixels are simply written twice.
            line(x0 - x, y0 + y, x0 + x, y0 + y);
            line(x0 - x, y0 - y, x0 + x, y0 - y);
            line(x0 + y, y0 - x, x0 + y, y0 + x);
            line(x0 - y, y0 - x, x0 - y, y0 + x);

            d += (y << 1) + 1;
            y++;
            if (d > 0) {
                x--;
                d -= (x << 1);
            }
        }
        return this;
    }


    @Override
    public Int2DArrayDrawContext image(int x0, int y0, Int2DArray image) {
        x0 += originX;
        y0 += originY;
        Rectangle imageRect = new Rectangle(x0, y0, image.getWidth(), image.getHeight());
        Rectangle affectedRect = imageRect.intersect(clip).orElse(null);
        if (affectedRect == null) {
            return this;
        }

        // The region starts where the clip cuts into the image, for example at column 3 for an
        // image placed at x -3 whose overlap starts at canvas column 0, and it is written at the
        // clamped destination.
        Int2DArray imageRegion = image.shallowRegion(
                Math.max(0, affectedRect.x()-imageRect.x()),
                Math.max(0, affectedRect.y()-imageRect.y()),
                affectedRect.width(), affectedRect.height()
        );
        canvas.fillFrom(Math.max(0, x0), Math.max(0, y0), imageRegion);

        return this;
    }

    @Override
    public Int2DArrayDrawContext fill(int x0, int y0) {
        if (!clip.contains(x0 + originX, y0 + originY)) {
            return this;
        }
        int old = canvas.get(x0 + originX, y0 + originY);
        // nothing to do if the area already has the fill color
        if (Objects.equals(old, color)) {
            return this;
        }
        // Pending points are kept in a set, so a point is not queued twice. Each point is
        // recolored as it is removed, and because color differs from old, recolored points never
        // match old again.
        Set<Point> toBeDone = new HashSet<>();
        toBeDone.add(new Point(x0 + originX, y0 + originY));

        while (!toBeDone.isEmpty()) {
            Point next = toBeDone.iterator().next();
            toBeDone.remove(next);

            int x = next.x();
            int y = next.y();

            canvas.set(x, y, color);

            if (clip.contains(x-1, y) && Objects.equals(canvas.get(x-1, y), old)) {
                toBeDone.add(new Point(x-1, y));
            }
            if (clip.contains(x+1, y) && Objects.equals(canvas.get(x+1, y), old)) {
                toBeDone.add(new Point(x+1, y));
            }
            if (clip.contains(x, y-1) && Objects.equals(canvas.get(x, y-1), old)) {
                toBeDone.add(new Point(x, y-1));
            }
            if (clip.contains(x, y+1) && Objects.equals(canvas.get(x, y+1), old)) {
                toBeDone.add(new Point(x, y+1));
            }
        }
        return this;
    }
}
