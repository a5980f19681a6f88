/*
 * Holds one recorded drawing action: either a stroke with a color, a width and a path, or a flood
 * fill with a color and a tap point. The factory methods pick the constructor, and getType tells
 * the two apart only by whether path is null, so a stroke must be given a non-null path.
 */
package com.rallador.scribbly.canvas;

/*** Current state of finger gesture being performed by user. */
public class FingerPath {

  public int color;
  public int strokeWidth;
  public JSONSerializablePath path;

  public int clickX;
  public int clickY;

  private FingerPath(int color, int strokeWidth, JSONSerializablePath path) {
    this.color = color;
    this.strokeWidth = strokeWidth;
    this.path = path;
  }

  /**
   * A flood fill leaves strokeWidth at 0 and path null.
   */
  private FingerPath(int fillColor, int clickX, int clickY) {
    this.color = fillColor;
    this.clickX = clickX;
    this.clickY = clickY;
  }

  static FingerPath createStroke(int color, int strokeWidth, JSONSerializablePath path) {
    return new FingerPath(color, strokeWidth, path);
  }

  static FingerPath createFloodFill(int color, int clickX, int clickY) {
    return new FingerPath(color, clickX, clickY);
  }

  Type getType() {
    // A null path is the only mark of a flood fill.
    if (path != null) {
      return Type.STROKE;
    }
    return Type.FLOOD_FILL;
  }

  enum Type {
    STROKE,
    FLOOD_FILL
  }
}
