/*
 * Holds one recorded Path call: its operation type and up to two points. Coordinates a type does
 * not use stay 0, so RESET has none, MOVE_TO and LINE_TO use only x1 and y1, and QUAD_TO uses both
 * points.
 */
package com.rallador.scribbly.canvas;

public class JsonSerializablePathOp {

  private final OperationType operationType;
  private float x1;
  private float y1;
  private float x2;
  private float y2;

  JsonSerializablePathOp(OperationType operationType) {
    this.operationType = operationType;
  }

  JsonSerializablePathOp(OperationType operationType, float x1, float y1) {
    this.operationType = operationType;
    this.x1 = x1;
    this.y1 = y1;
  }

  /**
   * For QUAD_TO, x1 and y1 are the control point and x2 and y2 the end point, in the order
   * Path.quadTo takes them.
   */
  JsonSerializablePathOp(OperationType operationType, float x1, float y1, float x2, float y2) {
    this.operationType = operationType;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  public OperationType getOperationType() {
    return operationType;
  }

  public float getX1() {
    return x1;
  }

  public float getY1() {
    return y1;
  }

  public float getX2() {
    return x2;
  }

  public float getY2() {
    return y2;
  }

  enum OperationType {
    RESET,
    MOVE_TO,
    LINE_TO,
    QUAD_TO
  }
}
