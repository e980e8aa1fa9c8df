/*
 * Exercises the shared view API on the boolean, byte, char, float and double arrays. Region and
 * transpose views write through to the array they came from. A read-only view keeps showing later
 * writes, and any view taken from it is also read-only. Equality and hashCode compare contents, so
 * a view equals a copy with the same cells. Coordinates are (x, y) and row-major input fills row 0
 * first.
 */
package de.zalvanor.array2dops.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalvanor.array2dops.geom.Transformation;
import org.junit.jupiter.api.Test;

/**
 * Runs the region, transpose and read-only views of each array type once; Int2DArrayTest covers
 * the shared rules in depth.
 */
class ArrayViewsTest {

  @Test
  void booleanViews() {
    Boolean2DArray a = Boolean2DArray.newInstance(new boolean[] {true, false, false, true}, 2, 2);
    // The region starts at x=1, so its (0,0) is the array's (1,0); the transpose's (1,0) is the
    // array's (0,1).
    a.shallowRegion(1, 0, 1, 2).set(0, 0, true);
    a.shallowTransform(Transformation.TRANSPOSE).set(1, 0, true);
    assertEquals("true, true\ntrue, true", a.printToString());
    Boolean2DArray ro = a.toReadOnly();
    a.set(1, 1, false);
    // ro is a view rather than a snapshot, so the write made after toReadOnly shows through it.
    assertEquals(false, ro.get(1, 1));
    assertTrue(ro.shallowRegion(0, 0, 1, 1).isReadOnly());
    assertThrows(UnsupportedOperationException.class, () -> ro.set(0, 0, false));
    // Transposing twice gives back the original layout, so this equals a plain copy.
    assertEquals(a.copy(), ro.shallowTransform(Transformation.TRANSPOSE)
        .shallowTransform(Transformation.TRANSPOSE));
    assertEquals(a.hashCode(), ro.hashCode());
  }

  @Test
  void byteViews() {
    Byte2DArray a = Byte2DArray.newInstance(new byte[] {1, 2, 3, 4, 5, 6}, 3, 2);
    // Cells start as row 0 = 1,2,3 and row 1 = 4,5,6. The region's (1,0) is (2,1), which becomes
    // 9. The transpose's (1,0) is (0,1), which becomes 8. So row 1 ends as 8,5,9, printed
    // transposed as three rows.
    a.shallowRegion(1, 1, 2, 1).set(1, 0, (byte) 9);
    Byte2DArray t = a.shallowTransform(Transformation.TRANSPOSE);
    t.set(1, 0, (byte) 8);
    assertEquals("1, 8\n2, 5\n3, 9", t.printToString());
    Byte2DArray ro = a.toReadOnly();
    assertEquals((byte) 8, ro.get(0, 1));
    assertTrue(ro.shallowTransform(Transformation.TRANSPOSE).isReadOnly());
    assertThrows(UnsupportedOperationException.class, () -> ro.fill((byte) 0));
    assertEquals(a.shallowRegion(1, 0, 2, 2), a.copyRegion(1, 0, 2, 2));
    assertEquals(a.hashCode(), ro.hashCode());
  }

  @Test
  void charViews() {
    Char2DArray a = Char2DArray.newInstance("abcdef".toCharArray(), 3, 2);
    // Region cell (1,0) is the array's (1,1) = 'x', and transpose cell (1,2) is the array's (2,1)
    // = 'y'.
    a.shallowRegion(0, 1, 2, 1).set(1, 0, 'x');
    Char2DArray t = a.shallowTransform(Transformation.TRANSPOSE);
    t.set(1, 2, 'y');
    assertEquals("a|d/b|x/c|y", t.printToString("|", "/"));
    Char2DArray ro = a.toReadOnly();
    assertEquals('x', ro.get(1, 1));
    assertTrue(ro.shallowRegion(0, 0, 1, 1).isReadOnly());
    assertThrows(UnsupportedOperationException.class, () -> ro.set(0, 0, 'z'));
    assertEquals(t, a.copyTransform(Transformation.TRANSPOSE));
    assertEquals(a.hashCode(), ro.hashCode());
  }

  @Test
  void floatViews() {
    Float2DArray a = Float2DArray.newInstance(new float[] {1, 2, 3, 4, 5, 6}, 3, 2);
    // (2,1) becomes 9 through the region and (1,0) becomes 8 through the transpose, giving rows
    // 1,8,3 and 4,5,9.
    a.shallowRegion(2, 0, 1, 2).set(0, 1, 9f);
    Float2DArray t = a.shallowTransform(Transformation.TRANSPOSE);
    t.set(0, 1, 8f);
    assertEquals("1.0, 4.0\n8.0, 5.0\n3.0, 9.0", t.printToString());
    Float2DArray ro = a.toReadOnly();
    assertEquals(8f, ro.get(1, 0));
    assertTrue(ro.shallowRegion(0, 0, 1, 1).isReadOnly());
    assertThrows(UnsupportedOperationException.class, () -> ro.fillRegion(0, 0, 1, 1, 0f));
    assertEquals(t, a.copyTransform(Transformation.TRANSPOSE));
    assertEquals(a.hashCode(), ro.hashCode());
    // Float cells compare as Float.equals does: 0 and -0 differ, and NaN equals NaN.
    assertNotEquals(Float2DArray.newInstance(new float[] {0f}, 1, 1),
        Float2DArray.newInstance(new float[] {-0f}, 1, 1));
    Float2DArray nan = Float2DArray.newInstance(new float[] {Float.NaN}, 1, 1);
    assertEquals(nan, nan.copy());
  }

  @Test
  void doubleViews() {
    Double2DArray a = Double2DArray.newInstance(new double[] {1, 2, 3, 4, 5, 6}, 3, 2);
    // (1,1) becomes 9 through the region and (2,1) becomes 8 through the transpose, giving row 1 =
    // 4,9,8.
    a.shallowRegion(0, 0, 2, 2).set(1, 1, 9d);
    Double2DArray t = a.shallowTransform(Transformation.TRANSPOSE);
    t.set(1, 2, 8d);
    assertEquals("1.0, 4.0\n2.0, 9.0\n3.0, 8.0", t.printToString());
    Double2DArray ro = a.toReadOnly();
    assertEquals(8d, ro.get(2, 1));
    assertTrue(ro.shallowTransform(Transformation.TRANSPOSE).isReadOnly());
    assertThrows(UnsupportedOperationException.class, () -> ro.set(0, 0, 0d));
    assertEquals(a.shallowRegion(0, 1, 3, 1), a.copyRegion(0, 1, 3, 1));
    assertEquals(a.hashCode(), ro.hashCode());
    // As with floats, equality tells -0 from 0 and lets NaN equal its copy.
    assertNotEquals(Double2DArray.newInstance(new double[] {0d}, 1, 1),
        Double2DArray.newInstance(new double[] {-0d}, 1, 1));
    Double2DArray nan = Double2DArray.newInstance(new double[] {Double.NaN}, 1, 1);
    assertEquals(nan, nan.copy());
  }
}
