package com.rallador.scribbly.toolpicker;

/** Responds to tool selection events. */
public interface ToolPickerListener {
  /**
   * Called only for enabled tools; tapping a disabled tool shakes its button instead.
   */
  void onToolSelected(ToolViewModel.Tool tool);
}
