/*
 * Checks the static IntMatrix operations on Int2DArray values: creation, element-wise add and sub,
 * scalar multiply, negate, matrix product and transpose. The plain operations in these tests
 * return new matrices and leave their arguments as they were, while the Inplace variants overwrite
 * their first matrix argument and return it. printToString separates rows with newlines and cells
 * with a comma and a space.
 */
package de.zalvanor.array2dops.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.zalvanor.array2dops.model.Int2DArray;
import org.junit.jupiter.api.Test;

class IntMatrixTest {

  /** 3 columns, 2 rows: 1 2 3 / 4 5 6. */
  private static Int2DArray sample() {
    return IntMatrix.newMatrix(new int[] {1, 2, 3, 4, 5, 6}, 3, 2);
  }

  @Test
  void newMatrixAndUnitMatrix() {
    assertEquals("0, 0, 0\n0, 0, 0", IntMatrix.newMatrix(3, 2).printToString());
    assertEquals(6, sample().get(2, 1));
    assertEquals("1, 0, 0\n0, 1, 0\n0, 0, 1", IntMatrix.newUnitMatrix(3).printToString());
  }

  @Test
  void addAndSubLeaveArgumentsAndInplaceOverwritesLeft() {
    Int2DArray left = sample();
    Int2DArray right = IntMatrix.newMatrix(new int[] {1, 1, 1, 2, 2, 2}, 3, 2);
    assertEquals("2, 3, 4\n6, 7, 8", IntMatrix.add(left, right).printToString());
    assertEquals("0, 1, 2\n2, 3, 4", IntMatrix.sub(left, right).printToString());
    assertEquals(sample(), left);
    assertEquals("1, 1, 1\n2, 2, 2", right.printToString());

    assertSame(left, IntMatrix.addInplace(left, right));
    assertEquals("2, 3, 4\n6, 7, 8", left.printToString());
    // Two subtractions of 1 1 1 / 2 2 2 take 2 3 4 / 6 7 8 to 0 1 2 / 2 3 4.
    assertSame(left, IntMatrix.subInplace(IntMatrix.subInplace(left, right), right));
    assertEquals("0, 1, 2\n2, 3, 4", left.printToString());

    Int2DArray other = IntMatrix.newMatrix(2, 3);
    assertThrows(IllegalArgumentException.class, () -> IntMatrix.add(left, other));
    assertThrows(IllegalArgumentException.class, () -> IntMatrix.addInplace(left, other));
    assertThrows(IllegalArgumentException.class, () -> IntMatrix.sub(left, other));
    assertThrows(IllegalArgumentException.class, () -> IntMatrix.subInplace(left, other));
    // The four calls refused for the 2-by-3 operand left every cell of left unchanged.
    assertEquals("0, 1, 2\n2, 3, 4", left.printToString());
  }

  @Test
  void scalarMulAndNegate() {
    Int2DArray m = sample();
    assertEquals("2, 4, 6\n8, 10, 12", IntMatrix.scalarMul(2, m).printToString());
    assertEquals("-1, -2, -3\n-4, -5, -6", IntMatrix.negate(m).printToString());
    assertEquals(sample(), m);
    assertSame(m, IntMatrix.scalarMulInplace(3, IntMatrix.negateInplace(m)));
    assertEquals("-3, -6, -9\n-12, -15, -18", m.printToString());
  }

  @Test
  void mulGivesRightWidthByLeftHeight() {
    Int2DArray right = IntMatrix.newMatrix(new int[] {1, 0, 2, 0, 0, 1, 0, 1, 1, 1, 0, 0}, 4, 3);
    Int2DArray product = IntMatrix.mul(sample(), right);
    assertEquals(4, product.getWidth());
    assertEquals(2, product.getHeight());
    // First product row: 1*1+2*0+3*1=4, 1*0+2*1+3*1=5, 1*2=2 and 2*1=2; the second row uses 4 5 6
    // the same way.
    assertEquals("4, 5, 2, 2\n10, 11, 8, 5", product.printToString());
    assertEquals(sample(), IntMatrix.mul(IntMatrix.newUnitMatrix(2), sample()));
    // A 3-wide left needs a 3-high right, but sample is only 2 high.
    assertThrows(IllegalArgumentException.class, () -> IntMatrix.mul(sample(), sample()));
  }

  @Test
  void transposeCopiesAndTransposeInplaceIsALiveView() {
    Int2DArray m = sample();
    Int2DArray copy = IntMatrix.transpose(m);
    Int2DArray view = IntMatrix.transposeInplace(m);
    // Cell (0,1) is the 4 in the second row; the view's first row, which is column 0 of m, now
    // reads 1, 9 while the copy keeps 1, 4.
    m.set(0, 1, 9);
    assertEquals("1, 4\n2, 5\n3, 6", copy.printToString());
    assertEquals("1, 9\n2, 5\n3, 6", view.printToString());
  }
}
