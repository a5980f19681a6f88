package com.rallador.scribbly.toolpicker;

/** Data model for a tool in the drawing app. */
public class ToolViewModel {

  /**
   * Immutable: the adapter changes a tool's state by replacing its model in the list.
   */
  private final Tool tool;
  private final boolean enabled;

  /** Constructs a ToolViewModel for the specified tool. */
  public ToolViewModel(Tool tool, boolean enabled) {
    this.tool = tool;
    this.enabled = enabled;
  }

  Tool getTool() {
    return tool;
  }

  boolean isEnabled() {
    return enabled;
  }

  /** Identifies the tools available within the drawing app. */
  public enum Tool {
    PAINT,
    COLOR_PICKER,
    ERASE,
    BRUSH_SIZE,
    UNDO,
    REDO,
    SAVE,
    FLOOD_FILL,
    SHARE,
  }
}
