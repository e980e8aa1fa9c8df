/*
 * Exercises Int2DArray, a width-by-height int grid read by (x, y): creation, bounds checks, copies
 * and shared buffers, region and transposed views, read-only wrappers, fills, printing and
 * equality. Views from shallowRegion and shallowTransform share cells with their source both ways,
 * while copy, copyRegion, copyTransform, toArray and a copying buffer detach, and views of a
 * read-only array are read-only too.
 */
package de.zalvanor.array2dops.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalvanor.array2dops.geom.Transformation;
import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.jupiter.api.Test;

class Int2DArrayTest {

  /** 3 wide, 2 high: 1 2 3 / 4 5 6. */
  private static Int2DArray sample() {
    return Int2DArray.newInstance(new int[] {1, 2, 3, 4, 5, 6}, 3, 2);
  }

  @Test
  void createAndGetSet() {
    assertEquals(0, Int2DArray.newInstance().getWidth());
    Int2DArray zeros = Int2DArray.newInstance(2, 3);
    assertEquals("0, 0\n0, 0\n0, 0", zeros.printToString());
    Int2DArray a = sample();
    assertEquals(6, a.get(2, 1));
    a.set(0, 1, 9);
    // The flat index is y * width + x, so (0,1) in a 3-wide array is data[3].
    assertEquals(9, a.getData()[3]);
    // x = 3 throws although flat index 3 exists, so each coordinate is checked against its own
    // extent.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.get(3, 0));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.get(0, -1));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.set(0, 2, 1));
    // A negative width and a data array shorter than width times height both throw the same index
    // exception.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> Int2DArray.newInstance(-1, 2));
    assertThrows(ArrayIndexOutOfBoundsException.class,
        () -> Int2DArray.newInstance(new int[5], 3, 2));
  }

  @Test
  void exportCopiesOrSharesTheData() {
    Int2DArray a = sample();
    int[] array = a.toArray();
    Int2DArray copy = a.copy();
    a.set(0, 0, 9);
    assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, array);
    assertEquals(1, copy.get(0, 0));
    assertArrayEquals(new int[] {2, 3, 5, 6}, a.shallowRegion(1, 0, 2, 2).toArray());
    // toIntBuffer(false) wraps the backing array, so its writes show in getData; with true the
    // buffer holds a copy and a keeps 3.
    a.toIntBuffer(false).put(1, 8);
    assertEquals(8, a.getData()[1]);
    a.toIntBuffer(true).put(2, 7);
    assertEquals(3, a.get(2, 0));
    Int2DArray view = a.shallowRegion(0, 0, 2, 2);
    assertFalse(view.isArrayOwner());
    // A region view does not own an array, so both ways to reach a backing array are refused.
    assertThrows(UnsupportedOperationException.class, view::getData);
    assertThrows(UnsupportedOperationException.class, () -> view.toIntBuffer(false));
  }

  @Test
  void regionsAreLiveBothWays() {
    Int2DArray a = sample();
    assertSame(a, a.shallowRegion(0, 0, 3, 2));
    Int2DArray region = a.shallowRegion(1, 0, 2, 2);
    assertEquals(5, region.get(0, 1));
    region.set(1, 1, 9);
    a.set(1, 0, 7);
    assertEquals("7, 3\n5, 9", region.printToString());
    // Offsets add up: the sub-region's (0,0) is the region's (0,1), which is a's (1,1).
    assertEquals("5", region.shallowRegion(0, 1, 1, 1).printToString());
    // x 2 plus width 2 passes the 3-wide edge, and y 1 plus height 2 passes the 2-high edge.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.shallowRegion(2, 0, 2, 2));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.copyRegion(0, 1, 1, 2));

    Int2DArray copied = a.copyRegion(1, 1, 2, 1);
    Int2DArray copiedFromView = region.copyRegion(0, 1, 2, 1);
    a.set(2, 1, 0);
    assertEquals("5, 9", copied.printToString());
    // Both copies read a's (1,1) and (2,1) while they held 5 and 9, and keep those values after a
    // changes.
    assertEquals("5, 9", copiedFromView.printToString());
  }

  @Test
  void transposeIsALiveViewAndCopyTransformIsDetached() {
    Int2DArray a = sample();
    assertSame(a, a.shallowTransform(Transformation.IDENTITY));
    Int2DArray t = a.shallowTransform(Transformation.TRANSPOSE);
    assertEquals(2, t.getWidth());
    assertEquals(3, t.getHeight());
    assertEquals(4, t.get(1, 0));
    t.set(0, 2, 9);
    assertEquals(9, a.get(2, 0));
    Int2DArray copy = a.copyTransform(Transformation.TRANSPOSE);
    a.set(0, 0, 0);
    assertEquals("1, 4\n2, 5\n9, 6", copy.printToString());
  }

  @Test
  void readOnlyReadsThroughAndRefusesWrites() {
    Int2DArray a = sample();
    Int2DArray ro = a.toReadOnly();
    assertTrue(ro.isReadOnly());
    a.set(0, 0, 9);
    assertEquals(9, ro.get(0, 0));
    assertThrows(UnsupportedOperationException.class, () -> ro.set(0, 0, 1));
    assertThrows(UnsupportedOperationException.class, () -> ro.fill(1));
    assertThrows(UnsupportedOperationException.class, () -> ro.fillRegion(0, 0, 1, 1, 1));
    assertThrows(UnsupportedOperationException.class, () -> ro.fillFrom(0, 0, sample()));
    Int2DArray region = ro.shallowRegion(1, 1, 1, 1);
    assertTrue(region.isReadOnly());
    assertTrue(ro.shallowTransform(Transformation.TRANSPOSE).isReadOnly());
    assertThrows(UnsupportedOperationException.class, () -> region.set(0, 0, 1));
    assertEquals("9, 2, 3\n4, 5, 6", a.printToString());
  }

  @Test
  void fillAndFillRegion() {
    Int2DArray a = sample().fill(7);
    assertEquals("7, 7, 7\n7, 7, 7", a.printToString());
    a.fillRegion(1, 0, 2, 2, 0).fillRegion(0, 1, 1, 1, 5);
    assertEquals("7, 0, 0\n5, 0, 0", a.printToString());
    a.fillRegion(0, 0, 3, 2, 1);
    assertEquals("1, 1, 1\n1, 1, 1", a.printToString());
    // x 2 plus width 2 passes the 3-wide edge; on a zero-high array any region with height above
    // zero is out of range.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.fillRegion(2, 1, 2, 1, 0));
    Int2DArray empty = Int2DArray.newInstance(3, 0);
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> empty.fillRegion(0, 0, 3, 5, 1));
    // fillRegion on a view returns the view and writes only its column 1, which is the source's
    // column 1.
    Int2DArray view = sample().shallowRegion(0, 0, 2, 2).fillRegion(1, 0, 1, 2, 0);
    assertEquals("1, 0\n4, 0", view.printToString());
  }

  @Test
  void fillFromOwningReadOnlyAndViewSources() {
    Int2DArray a = Int2DArray.newInstance(4, 3);
    Int2DArray source = sample();
    a.fillFrom(1, 0, source.shallowRegion(1, 0, 2, 2))
        .fillFrom(0, 1, source.toReadOnly().shallowRegion(0, 1, 3, 1))
        .fillFrom(3, 1, Int2DArray.newInstance(new int[] {8, 9}, 1, 2));
    // Each fillFrom copies its source's cells to (x, y) onward; the 1-by-2 source fills column 3
    // of rows 1 and 2.
    assertEquals("0, 2, 3, 0\n4, 5, 6, 8\n0, 0, 0, 9", a.printToString());
    a.fillFrom(1, 1, source.toReadOnly());
    assertEquals("0, 2, 3, 0\n4, 1, 2, 3\n0, 4, 5, 6", a.printToString());
    // At x 2 the 3-wide source would need columns 2 to 4 of a 4-wide array.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.fillFrom(2, 0, source));
    Int2DArray view = Int2DArray.newInstance(4, 3).shallowRegion(1, 1, 3, 2);
    view.fillFrom(0, 0, source);
    // The view's (0,0) sits at (1,1) of its backing array, yet only its own 3-by-2 cells are
    // compared.
    assertEquals(source, view);
  }

  @Test
  void printWithDefaultAndGivenSeparators() {
    Int2DArray a = sample();
    // The first argument separates cells and the second separates rows; nothing follows the last
    // row.
    assertEquals("1|2|3/4|5|6", a.printToString("|", "/"));
    StringWriter out = new StringWriter();
    a.print(new PrintWriter(out, true));
    assertEquals("1, 2, 3\n4, 5, 6", out.toString());
    assertEquals("", Int2DArray.newInstance(3, 0).printToString());
  }

  @Test
  void equalsAndHashCodeCompareSizeAndCells() {
    Int2DArray a = sample();
    Int2DArray view = Int2DArray.newInstance(new int[] {0, 0, 0, 0, 1, 2, 3, 0, 4, 5, 6, 0}, 4, 3)
        .shallowRegion(0, 1, 3, 2);
    // The view of rows 1 and 2 of a 4-wide array holds the same 3-by-2 cells, so equality holds
    // both ways with equal hash codes.
    assertEquals(a, view);
    assertEquals(view, a);
    assertEquals(a.hashCode(), view.hashCode());
    assertEquals(a.toReadOnly(), a.shallowTransform(Transformation.TRANSPOSE)
        .shallowTransform(Transformation.TRANSPOSE));
    assertNotEquals(a, a.shallowRegion(0, 0, 3, 1));
    assertNotEquals(a, sample().set(2, 1, 0));
    // A different height, one different cell or an object of another type each make the arrays
    // unequal.
    assertNotEquals(a, "1, 2, 3\n4, 5, 6");
  }
}
