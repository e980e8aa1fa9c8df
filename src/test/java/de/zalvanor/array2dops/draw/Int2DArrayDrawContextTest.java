/*
 * Checks Int2DArrayDrawContext's drawing calls by rendering each canvas with printToString, where
 * rows are y and columns are x, and comparing against expected strings. Each context applies its
 * colour and origin to every later call in the chain, and anything drawn off the canvas is
 * dropped. The last test runs the flood fill on the boolean, byte and char contexts when the start
 * cell already has the target colour.
 */
package de.zalvanor.array2dops.draw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalvanor.array2dops.model.Boolean2DArray;
import de.zalvanor.array2dops.model.Byte2DArray;
import de.zalvanor.array2dops.model.Char2DArray;
import de.zalvanor.array2dops.model.Int2DArray;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class Int2DArrayDrawContextTest {

  /**
   * An empty cell separator and "/" between rows give one digit per cell, e.g. "0000/0700/0007"
   * for a 4x3 canvas.
   */
  private static String draw(Int2DArray canvas) {
    return canvas.printToString("", "/");
  }

  @Test
  void setIsShiftedByOriginAndSkipsPointsOffCanvas() {
    Int2DArray canvas = Int2DArray.newInstance(4, 3);
    // With origin (1,1), set(2,1) lands on (3,2); (-2,0), (3,0) and (0,2) map to (-1,1), (4,1) and
    // (1,3), which are all off the 4x3 canvas.
    new Int2DArrayDrawContext(canvas).color(7).origin(1, 1)
        .set(0, 0).set(2, 1).set(-2, 0).set(3, 0).set(0, 2);
    assertEquals("0000/0700/0007", draw(canvas));
  }

  @Test
  void lineAndRectDrawBothEndpointsAndOnlyTheVisiblePart() {
    Int2DArray canvas = Int2DArray.newInstance(5, 3);
    var ctx = new Int2DArrayDrawContext(canvas).color(1).line(3, 2, 0, 2);
    assertEquals("00000/00000/11110", draw(canvas));
    // Only the first line touches the canvas, clipped to x 0..4 of row 1; the other two lie wholly
    // outside.
    ctx.color(2).line(-2, 1, 6, 1).line(-5, -1, 10, -1).line(9, 9, 12, 4);
    assertEquals("00000/22222/11110", draw(canvas));
    // The diagonal hits (0,0), (1,1) and (2,2); its endpoints (-1,-1) and (3,3) are off the
    // canvas.
    ctx.color(3).line(-1, -1, 3, 3);
    assertEquals("30000/23222/11310", draw(canvas));

    canvas.fill(0);
    ctx.color(4).rect(1, 0, 3, 2);
    assertEquals("04440/04040/04440", draw(canvas));
  }

  @Test
  void fillRectTakesCornersInEitherOrderAndClipsToCanvas() {
    Int2DArray canvas = Int2DArray.newInstance(5, 7);
    var ctx = new Int2DArrayDrawContext(canvas).color(1).fillRect(3, 2, 3, 6);
    assertEquals("00000/00000/00010/00010/00010/00010/00010", draw(canvas));
    // (1,1,0,0) fills x 0..1 and y 0..1, and (9,9,4,5) clips to column 4, rows 5..6.
    ctx.color(2).fillRect(1, 1, 0, 0).color(3).fillRect(9, 9, 4, 5);
    assertEquals("22000/22000/00010/00010/00010/00013/00013", draw(canvas));
    // The second rectangle starts at x=6, right of the 5-wide canvas, so it changes nothing.
    ctx.color(4).fillRect(-3, -3, 9, 0).fillRect(6, 0, 9, 9);
    assertEquals("44444/22000/00010/00010/00010/00013/00013", draw(canvas));
  }

  @Test
  void circleAndFillCircle() {
    Int2DArray canvas = Int2DArray.newInstance(5, 5);
    var ctx = new Int2DArrayDrawContext(canvas).color(1).circle(2, 2, 0);
    assertEquals("00000/00000/00100/00000/00000", draw(canvas));
    // A radius-2 outline around the radius-0 dot keeps the centre cell set.
    ctx.circle(2, 2, 2);
    assertEquals("01110/10001/10101/10001/01110", draw(canvas));
    ctx.color(2).fillCircle(2, 2, 2);
    assertEquals("02220/22222/22222/22222/02220", draw(canvas));
    ctx.color(3).fillCircle(0, 0, 0);
    assertEquals("32220/22222/22222/22222/02220", draw(canvas));
  }

  @Test
  void imageCopiesOnlyTheCellsOverTheCanvas() {
    Int2DArray canvas = Int2DArray.newInstance(4, 3);
    Int2DArray image = Int2DArray.newInstance(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, 3, 3);
    new Int2DArrayDrawContext(canvas).image(-1, -1, image).image(3, 2, image)
        .image(4, 0, image).image(-3, 0, image).origin(1, 0).image(-5, 1, image);
    assertEquals("5600/8900/0001", draw(canvas));
  }

  @Test
  void fillStopsAtDrawnBorder() {
    Int2DArray canvas = Int2DArray.newInstance(6, 5);
    new Int2DArrayDrawContext(canvas).color(1).rect(0, 0, 4, 3).color(2).fill(2, 1)
        .fill(9, 9);
    assertEquals("111110/122210/122210/111110/000000", draw(canvas));
  }

  @Test
  @Timeout(value = 5, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  void fillWithTheColourAlreadyThereReturns() {
    Boolean2DArray canvas = Boolean2DArray.newInstance(3, 2);
    canvas.set(1, 1, true);
    new Boolean2DArrayDrawContext(canvas).color(false).fill(0, 0).color(true).fill(1, 1);
    assertEquals("false, false, false\nfalse, true, false", canvas.printToString());
    Byte2DArray bytes = Byte2DArray.newInstance(2, 1);
    new Byte2DArrayDrawContext(bytes).color((byte) 0).fill(0, 0);
    assertEquals(Byte2DArray.newInstance(2, 1), bytes);
    Char2DArray chars = Char2DArray.newInstance(2, 1);
    new Char2DArrayDrawContext(chars).color((char) 0).fill(1, 0);
    assertEquals(Char2DArray.newInstance(2, 1), chars);
  }
}
