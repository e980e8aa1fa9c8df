package de.zalvanor.array2dops.draw;

/**
 * Drawing operations on a canvas. Each method returns the context, so calls can be chained.
 *
 * @param <T> the type of a cell value, which is the color
 * @param <A> the type of the canvas and of images drawn onto it
 * @param <C> the type of the implementing context
 */
public interface DrawOperations<T, A, C extends DrawOperations<T, A, C>> {

  /**
   * C is the implementing context itself, so each call in a chain returns that type and keeps its
   * own methods available.
   */
  C color(T color);

  C origin(int x, int y);

  C set(int x, int y);

  C line(int x0, int y0, int x1, int y1);

  C rect(int x0, int y0, int x1, int y1);

  C fillRect(int x0, int y0, int x1, int y1);

  C circle(int x0, int y0, int r);

  C fillCircle(int x0, int y0, int r);

  C image(int x0, int y0, A image);

  C fill(int x0, int y0);
}
