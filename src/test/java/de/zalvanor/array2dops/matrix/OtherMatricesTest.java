/*
 * Runs add, mul and transpose through ShortMatrix, LongMatrix and FloatMatrix, checking 16-bit
 * wraparound for short, values beyond 32 bits and a live transposed view for long, and decimal
 * printing for float.
 */
package de.zalvanor.array2dops.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalvanor.array2dops.model.Float2DArray;
import de.zalvanor.array2dops.model.Long2DArray;
import de.zalvanor.array2dops.model.Short2DArray;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * Add, mul and transpose on each of the other element types; 3 columns by 2 rows times 2 columns
 * by 3 rows, as in IntMatrixTest.
 */
class OtherMatricesTest {

  @Test
  void shortMatrixWrapsTo16Bits() {
    Short2DArray a = ShortMatrix.newMatrix(new short[] {1, 2, 3, 4, 5, 6}, 3, 2);
    Short2DArray b = ShortMatrix.newMatrix(new short[] {1, 0, 0, 1, 2, 1}, 2, 3);
    Short2DArray sum = ShortMatrix.add(ShortMatrix.newMatrix(new short[] {30000}, 1, 1),
        ShortMatrix.newMatrix(new short[] {30000}, 1, 1));
    // 30000 + 30000 = 60000 does not fit in 16 bits and wraps to 60000 - 65536 = -5536.
    assertEquals((short) -5536, sum.get(0, 0));
    Short2DArray product = ShortMatrix.mul(a, b);
    // Row-major product of 1 2 3 / 4 5 6 and 1 0 / 0 1 / 2 1: 1+6=7, 2+3=5, 4+12=16, 5+6=11.
    assertEquals("[7, 5, 16, 11]", Arrays.toString(product.toArray()));
    Short2DArray t = ShortMatrix.transpose(a);
    assertEquals(2, t.getWidth());
    assertEquals("[1, 4, 2, 5, 3, 6]", Arrays.toString(t.toArray()));
  }

  @Test
  void longMatrix() {
    Long2DArray a = LongMatrix.newMatrix(new long[] {1, 2, 3, 4, 5, 6}, 3, 2);
    Long2DArray b = LongMatrix.newMatrix(new long[] {1, 0, 0, 1, 2, 1}, 2, 3);
    Long2DArray sum = LongMatrix.add(a, LongMatrix.newMatrix(new long[] {1L << 40, 0, 0, 0, 0, 0},
        3, 2));
    assertEquals((1L << 40) + 1, sum.get(0, 0));
    assertEquals(6L, sum.get(2, 1));
    Long2DArray product = LongMatrix.mul(a, b);
    assertEquals(2, product.getWidth());
    assertEquals(11L, product.get(1, 1));
    assertEquals(16L, product.get(0, 1));
    Long2DArray t = LongMatrix.transposeInplace(a);
    a.set(2, 0, 9L);
    // The view is 2 wide and 3 high, so a's cell (2,0) appears at (0,2) and a's (0,1), the 4, at
    // (1,0).
    assertEquals(9L, t.get(0, 2));
    assertEquals(4L, t.get(1, 0));
  }

  @Test
  void floatMatrix() {
    Float2DArray a = FloatMatrix.newMatrix(new float[] {1, 2, 3, 4, 5, 6}, 3, 2);
    Float2DArray b = FloatMatrix.newMatrix(new float[] {0.5f, 0, 0, 1, 2, 1}, 2, 3);
    assertEquals("1.5, 2.0, 3.0\n4.0, 5.0, 6.0",
        FloatMatrix.add(a, FloatMatrix.newMatrix(new float[] {0.5f, 0, 0, 0, 0, 0}, 3, 2))
            .printToString());
    // 0.5 + 6 = 6.5 and 2 + 3 = 5 in the first row, 2 + 12 = 14 and 5 + 6 = 11 in the second.
    assertEquals("6.5, 5.0\n14.0, 11.0", FloatMatrix.mul(a, b).printToString());
    assertEquals("1.0, 4.0\n2.0, 5.0\n3.0, 6.0", FloatMatrix.transpose(a).printToString());
  }
}
