package de.zalvanor.array2dops.geom;

/**
 * A cell position. Being a record it has value equality, so the flood fills can keep points in a
 * HashSet.
 */
public record Point(int x, int y) {
}
