/*
 * Wraps Path so that each reset, moveTo, lineTo and quadTo call is logged as a
 * JsonSerializablePathOp before it reaches Path. The log can then be stored and the same geometry
 * rebuilt later with replay. Only these four calls are recorded; any other Path method changes the
 * shape without adding to the log.
 */
package com.rallador.scribbly.canvas;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/*** Path that records its operations so they can be serialized and replayed. */
public class JSONSerializablePath extends Path {

  private final List<JsonSerializablePathOp> operations = new ArrayList<>();

  JSONSerializablePath() {
  }

  @Override
  public void reset() {
    // Reset is logged as well, so replay clears the path at the same point in the sequence.
    operations.add(new JsonSerializablePathOp(JsonSerializablePathOp.OperationType.RESET));
    super.reset();
  }

  @Override
  public void moveTo(float x, float y) {
    operations.add(new JsonSerializablePathOp(JsonSerializablePathOp.OperationType.MOVE_TO, x, y));
    super.moveTo(x, y);
  }

  @Override
  public void lineTo(float x, float y) {
    operations.add(new JsonSerializablePathOp(JsonSerializablePathOp.OperationType.LINE_TO, x, y));
    super.lineTo(x, y);
  }

  @Override
  public void quadTo(float x1, float y1, float x2, float y2) {
    operations.add(new JsonSerializablePathOp(JsonSerializablePathOp.OperationType.QUAD_TO, x1, y1, x2, y2));
    super.quadTo(x1, y1, x2, y2);
  }

  /**
   * Calls the super methods directly, so a replay does not append the same operations to the log a
   * second time. Geometry already in the path is kept unless the first recorded operation is a
   * reset.
   */
  public void replay() {
    for (JsonSerializablePathOp op : operations) {
      if (op.getOperationType().equals(JsonSerializablePathOp.OperationType.RESET)) {
        super.reset();
      } else if (op.getOperationType().equals(JsonSerializablePathOp.OperationType.MOVE_TO)) {
        super.moveTo(op.getX1(), op.getY1());
      } else if (op.getOperationType().equals(JsonSerializablePathOp.OperationType.LINE_TO)) {
        super.lineTo(op.getX1(), op.getY1());
      } else if (op.getOperationType().equals(JsonSerializablePathOp.OperationType.QUAD_TO)) {
        super.quadTo(op.getX1(), op.getY1(), op.getX2(), op.getY2());
      }
    }
  }
}
