/*
 * Draws a line, a filled rectangle, a partly clipped image and flood fills on short, long and
 * String canvases through their draw contexts, then checks every cell in row-major order against
 * one expected result. The class timeout runs each test on its own thread, so a fill that never
 * ends fails instead of hanging.
 */
package de.zalvanor.array2dops.draw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalvanor.array2dops.model.Long2DArray;
import de.zalvanor.array2dops.model.Object2DArray;
import de.zalvanor.array2dops.model.Short2DArray;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A line, a fillRect, an image partly off the canvas and flood fills on the Short, Long and
 * Object canvases.
 */
@Timeout(value = 5, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class OtherDrawContextsTest {

  @Test
  void drawOnShortCanvas() {
    Short2DArray canvas = Short2DArray.newInstance(4, 3);
    Short2DArray image = Short2DArray.newInstance(new short[] {7, 8, 9, 6}, 2, 2);
    // fillRect takes two inclusive corners, so (3,2) and (2,1) cover columns 2 to 3 of rows 1 and
    // 2. The image at x=-1 keeps only its right column, 8 and 6, in column 0. Filling zero with
    // zero changes nothing; then 5 fills the zero cells (1,1) and (1,2) but not (3,0), which no
    // zero cell touches.
    new Short2DArrayDrawContext(canvas).color((short) 1).line(-1, 0, 2, 0)
        .color((short) 2).fillRect(3, 2, 2, 1)
        .image(-1, 1, image)
        .color((short) 0).fill(3, 0).fill(1, 1).color((short) 5).fill(1, 1);
    assertEquals("[1, 1, 1, 0, 8, 5, 2, 2, 6, 5, 2, 2]", Arrays.toString(canvas.toArray()));
  }

  @Test
  void drawOnLongCanvas() {
    Long2DArray canvas = Long2DArray.newInstance(4, 3);
    Long2DArray image = Long2DArray.newInstance(new long[] {7, 8, 9, 6}, 2, 2);
    new Long2DArrayDrawContext(canvas).color(1L).line(3, 2, 3, -4)
        .color(2L).fillRect(0, 0, 1, 1)
        .image(2, -1, image)
        .color(3L).fill(0, 2).color(3L).fill(1, 2).fill(3, 0);
    assertEquals("[2, 2, 9, 3, 2, 2, 3, 1, 3, 3, 3, 1]", Arrays.toString(canvas.toArray()));
  }

  @Test
  void drawOnObjectCanvas() {
    Object2DArray<String> canvas = Object2DArray.newInstance(3, 3);
    Object2DArray<String> image = Object2DArray.newInstance(2, 2);
    image.set(0, 0, "a").set(1, 0, "b").set(0, 1, "c").set(1, 1, "d");
    new Object2DArrayDrawContext<>(canvas).color("-").line(0, 1, 5, 1)
        .color("#").fillRect(0, 2, 1, 9)
        .image(2, -1, image)
        .color("o").fill(0, 0).fill(1, 0).color("#").fill(0, 2);
    StringBuilder cells = new StringBuilder();
    for (int y = 0; y < 3; y++) {
      for (int x = 0; x < 3; x++) {
        cells.append(canvas.get(x, y));
      }
    }
    // The last cell is never drawn and stays null, which StringBuilder appends as "null".
    assertEquals("ooc---##null", cells.toString());
  }
}
