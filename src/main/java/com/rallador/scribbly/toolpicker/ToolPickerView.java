package com.rallador.scribbly.toolpicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.toolpicker.ToolViewModel.Tool;

import java.util.List;

public class ToolPickerView extends RecyclerView {
  private ToolViewAdapter toolViewAdapter;

  /** Constructs a ToolPickerView. */
  public ToolPickerView(Context context) {
    super(context);
  }

  /** Constructs a ToolPickerView. */
  public ToolPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Constructs a ToolPickerView. */
  public ToolPickerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Initializes the ToolPickerView.
   *
   * @param toolViewModels data model for the tool views
   * @param toolPickerListener listens to tool events
   */
  public void init(List<ToolViewModel> toolViewModels, ToolPickerListener toolPickerListener) {
    // The adapter keeps this list and replaces entries in it, so it must support set.
    toolViewAdapter = new ToolViewAdapter(toolViewModels, toolPickerListener);
    setAdapter(toolViewAdapter);
    setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
    // Without an item animator, each notifyItemChanged redraws at once instead of cross-fading.
    setItemAnimator(null);
  }

  /** Updates the display for a tool. */
  public void updateTool(Tool tool, boolean enabled) {
    // Requires init first; tools not in the list are ignored.
    toolViewAdapter.updateTool(tool, enabled);
  }

  /** Indicates whether a tool is enabled. */
  public boolean isEnabled(Tool tool) {
    // Requires init first; returns false for tools not in the list.
    return toolViewAdapter.isEnabled(tool);
  }
}
