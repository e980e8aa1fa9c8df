package de.zalvanor.array2dops.geom;

/**
 * A line from (x0,y0) to (x1,y1); both endpoints belong to the line.
 */
public record Line(int x0, int y0, int x1, int y1) {
}
