/*
 * Draws single pixels, Bresenham lines, rectangle outlines and fills, midpoint circles, image
 * copies and 4-connected flood fills into a Double2DArray, using the current color value. Each
 * coordinate passed in is first shifted by the origin, and each write is limited to a clip
 * rectangle that covers the whole canvas. rect, fillRect and fillCircle are built on line, and
 * circle is built on set, so clipping is handled in one place. Every call returns this, so drawing
 * calls can be chained after color and origin.
 */
package de.zalvanor.array2dops.draw;

import de.zalvanor.array2dops.geom.Line;
import de.zalvanor.array2dops.geom.Point;
import de.zalvanor.array2dops.geom.Rectangle;
import de.zalvanor.array2dops.model.Double2DArray;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class Double2DArrayDrawContext implements DrawOperations<Double, Double2DArray, Double2DArrayDrawContext> {

    private final Double2DArray canvas;
    /**
     * Starts at (0,0) and uses the canvas width and height read once in the constructor; every
     * write is tested against it or against a shape already cut to it.
     */
    private final Rectangle clip;
    private double color;
    private int originX;
    private int originY;

    public Double2DArrayDrawContext(Double2DArray canvas) {
        this.canvas = Objects.requireNonNull(canvas);
        this.clip = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    public Double2DArray getCanvas() {
        return canvas;
    }

    public double getColor() {
        return color;
    }

    @Override
    public Double2DArrayDrawContext color(Double color) {
        this.color = color;
        return this;
    }

    @Override
    public Double2DArrayDrawContext origin(int x, int y) {
        this.originX = x;
        this.originY = y;
        return this;
    }

    @Override
    public Double2DArrayDrawContext set(int x, int y) {
        if (clip.contains(x + originX, y + originY)) {
            canvas.setUnsafe(x+originX, y+originY, color);
        }
        return this;
    }

    @Override
    public Double2DArrayDrawContext line(int x0, int y0, int x1, int y1) {
        // The origin is applied before clipping, so the Line that comes back is in canvas
        // coordinates and is empty when no part of the segment is visible; this lets the loop
        // below use setUnsafe.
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
        // Bresenham stepping on both axes, with dy kept negative so that err starts at dx+dy: for
        // (0,0) to (3,1), dx=3, dy=-1 and err=2, and it plots (0,0), (1,0), (2,1), (3,1),
        // including both endpoints.
        int sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy; /* error value e_xy */
        while (true) {
            canvas.setUnsafe(x0, y0, color);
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
    public Double2DArrayDrawContext rect(int x0, int y0, int x1, int y1) {
        return line(x0, y0, x1, y0)
            .line(x1, y0, x1, y1)
            .line(x1, y1, x0, y1)
            .line(x0, y1, x0, y0)
            ;
    }

    @Override
    public Double2DArrayDrawContext fillRect(int x0, int y0, int x1, int y1) {
        // Width and height are coordinate differences, not pixel counts; the h+1 rows and the
        // inclusive line ends add the last row and column, so fillRect(2,3,5,4) inside the canvas
        // fills x 2..5 on rows 3 and 4.
        Rectangle toDraw = clip.intersect(new Rectangle(Math.min(x0, x1)+originX,
            Math.min(y0, y1)+originY,
            Math.abs(x1 - x0),
            Math.abs(y1 - y0))).orElse(null);
        if (toDraw != null) {
            // draw
            int h = toDraw.height();
            // The origin is subtracted again because line adds it back.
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
    public Double2DArrayDrawContext circle(int x0, int y0, int r) {
        // Midpoint circle: each step plots the eight mirror images of (x,y), and the loop stops
        // once y passes x. For r=2 it plots (±2,0) and (0,±2), then (±2,±1) and (±1,±2). A
        // negative r draws nothing.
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
    public Double2DArrayDrawContext fillCircle(int x0, int y0, int r) {
        int d = -r;
        int x = r;
        int y = 0;
        while (y <= x) {
            // Horizontal spans on rows y0±y and vertical spans on columns x0±y together cover the
            // disc; where they overlap, pixels are written again with the same value.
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
    public Double2DArrayDrawContext image(int x0, int y0, Double2DArray image) {
        x0 += originX;
        y0 += originY;
        Rectangle imageRect = new Rectangle(x0, y0, image.getWidth(), image.getHeight());
        Rectangle affectedRect = imageRect.intersect(clip).orElse(null);
        if (affectedRect == null) {
            return this;
        }

        // The source offset is how far the clip cuts into the image, so an image placed at x -3
        // whose overlap starts at canvas column 0 is read from its column 3.
        Double2DArray imageRegion = image.shallowRegion(
                Math.max(0, affectedRect.x()-imageRect.x()),
                Math.max(0, affectedRect.y()-imageRect.y()),
                affectedRect.width(), affectedRect.height()
        );
        canvas.fillFrom(Math.max(0, x0), Math.max(0, y0), imageRegion);

        return this;
    }

    @Override
    public Double2DArrayDrawContext fill(int x0, int y0) {
        if (!clip.contains(x0 + originX, y0 + originY)) {
            return this;
        }
        double old = canvas.get(x0 + originX, y0 + originY);
        // nothing to do if the area already has the fill color
        if (Objects.equals(old, color)) {
            return this;
        }
        // Using a set means a point already pending is not queued twice. Each point is recolored
        // when it is taken out, and because color differs from old it never matches again, so the
        // loop ends.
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
