import de.zalvanor.array2dops.draw.Int2DArrayDrawContext;
import de.zalvanor.array2dops.matrix.IntMatrix;
import de.zalvanor.array2dops.model.Int2DArray;

/**
 * Draws onto an Int2DArray and does some matrix arithmetic. Run after the build with
 * {@code java -cp target/classes examples/Example.java}.
 */
public class Example {

  public static void main(String[] args) {
    Int2DArray canvas = Int2DArray.newInstance(12, 9);
    // rect(0, 0, 11, 8) uses the last indices of the 12x9 canvas, so its outline runs along the
    // outermost cells.
    new Int2DArrayDrawContext(canvas)
        .color(1).rect(0, 0, 11, 8)
        .color(2).fillCircle(4, 4, 2)
        .color(3).fill(9, 2);
    System.out.println(canvas.printToString("", "\n"));

    Int2DArray a = IntMatrix.newMatrix(new int[] {1, 2, 3, 4, 5, 6}, 3, 2);
    // b has the two dimensions of a swapped, so the sizes fit for mul whichever way they are read.
    Int2DArray b = IntMatrix.newMatrix(new int[] {1, 0, 0, 1, 2, 1}, 2, 3);
    System.out.println();
    System.out.println(IntMatrix.mul(a, b).printToString());
    System.out.println();
    System.out.println(IntMatrix.transpose(a).printToString());
  }
}
