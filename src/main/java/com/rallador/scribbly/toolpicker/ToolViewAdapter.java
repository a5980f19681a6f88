/*
 * Shows a list of tool models as a horizontal row of image buttons and keeps each button's icon,
 * elevation and opacity in step with its model. Clicking an enabled tool passes it to the
 * ToolPickerListener, while clicking a disabled one only shakes the button. A map from each tool
 * to its list index is built once in the constructor, and updateTool uses it to swap in a new
 * model and rebind that single row. An inner listener on PaintConfig rebinds the brush size icon
 * when the colour or stroke width changes. It also flips PAINT, ERASE and FLOOD_FILL so that the
 * currently selected one is disabled.
 */
package com.rallador.scribbly.toolpicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.animation.AnimationHelper;
import com.rallador.scribbly.brushes.Brushes;
import com.rallador.scribbly.config.PaintConfig;
import com.rallador.scribbly.config.PaintConfig.SelectedTool;
import com.rallador.scribbly.toolpicker.ToolViewModel.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Configures and updates the drawing tools. */
public class ToolViewAdapter extends RecyclerView.Adapter<ToolViewAdapter.ViewHolder> {

  private final List<ToolViewModel> toolViewModels;
  private final ToolPickerListener toolPickerListener;
  /**
   * The same instance is added for each created holder and removed once on detach.
   */
  private final ConfigUpdateListener configUpdateListener = new ConfigUpdateListener();
  // Maps tools to their positions within the toolViewModels list.
  private final Map<Tool, Integer> toolToIndexMap;

  ToolViewAdapter(List<ToolViewModel> toolViewModels, ToolPickerListener toolPickerListener) {
    this.toolViewModels = toolViewModels;
    this.toolPickerListener = toolPickerListener;
    // The indices stay valid because updateTool only replaces list entries in place and never adds
    // or removes them.
    this.toolToIndexMap = getToolToIndexMap();
  }

  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    ImageButton toolView =
        (ImageButton) LayoutInflater.from(context).inflate(R.layout.tool, parent, false);

    PaintConfig.getPaintConfig(context).addListener(configUpdateListener);
    return new ViewHolder(toolView);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // The click lambda captures this model as it is at bind time, so updateTool must rebind the
    // row for a click to see a new enabled state.
    ToolViewModel toolViewModel = toolViewModels.get(position);
    holder.view.setImageDrawable(
        getDrawable(holder.view.getContext(), toolViewModels.get(position).getTool()));

    holder.view.setOnClickListener(
        (view) -> {
          if (!toolViewModel.isEnabled()) {
            AnimationHelper.shake(holder.view);
          } else {
            toolPickerListener.onToolSelected(toolViewModel.getTool());
          }
        });
    // Disabled tools sit flat with zero elevation, and enabled ones are raised by the
    // tool_elevation dimension.
    holder.view.setElevation(getElevation(holder.view.getContext(), toolViewModel.isEnabled()));
    holder.view.setAlpha(getAlpha(toolViewModel));
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    PaintConfig.getPaintConfig(recyclerView.getContext()).removeListener(configUpdateListener);
  }

  private Drawable getDrawable(Context context, Tool tool) {
    switch (tool) {
      case PAINT:
        return context.getDrawable(R.drawable.icon_paint_brush);
      case ERASE:
        return context.getDrawable(R.drawable.ic_eraser);
      case COLOR_PICKER:
        return context.getDrawable(R.drawable.ic_color_palette);
      case BRUSH_SIZE:
        // This icon is built from the current stroke width rather than a fixed resource, so
        // rebinding BRUSH_SIZE after a config change redraws it.
        return Brushes.getBrushSizeDrawable(
            context, PaintConfig.getPaintConfig(context).getStrokeWidth());
      case UNDO:
        return context.getDrawable(R.drawable.ic_undo);
      case REDO:
        return context.getDrawable(R.drawable.ic_redo);
      case SAVE:
        return context.getDrawable(R.drawable.ic_save);
      case SHARE:
        return context.getDrawable(R.drawable.ic_icons8_share);
      case FLOOD_FILL:
        return context.getDrawable(R.drawable.ic_bucket);
    }
    // This is reached only for an enum value that no case above handles.
    throw new AssertionError("Unrecognized tool " + tool);
  }

  private Map<Tool, Integer> getToolToIndexMap() {
    Map<Tool, Integer> toolToIndexMap = new HashMap<>();
    for (int i = 0; i < toolViewModels.size(); i++) {
      // If the same tool appears twice, the later index overwrites the earlier one.
      toolToIndexMap.put(toolViewModels.get(i).getTool(), i);
    }
    return toolToIndexMap;
  }

  private float getElevation(Context context, boolean enabled) {
    return enabled ? context.getResources().getDimension(R.dimen.tool_elevation) : 0f;
  }

  private float getAlpha(ToolViewModel toolViewModel) {
    // For PAINT, ERASE and FLOOD_FILL, disabled means currently selected, so they stay fully
    // opaque. For example, after ERASE is selected its row has alpha 1 and elevation 0, while a
    // disabled UNDO has alpha 0.5.
    return toolViewModel.isEnabled()
            || toolViewModel.getTool().equals(Tool.PAINT)
            || toolViewModel.getTool().equals(Tool.ERASE)
            || toolViewModel.getTool().equals(Tool.FLOOD_FILL)
        ? 1f
        : 0.5f;
  }

  @Override
  public int getItemCount() {
    return toolViewModels.size();
  }

  void updateTool(Tool tool, boolean enabled) {
    // A tool that is not in the list is ignored without error.
    if (!toolToIndexMap.containsKey(tool)) {
      return;
    }

    int i = toolToIndexMap.get(tool);
    // The list passed to the constructor must support set().
    toolViewModels.set(i, new ToolViewModel(tool, enabled));
    notifyItemChanged(i);
  }

  boolean isEnabled(Tool tool) {
    if (!toolToIndexMap.containsKey(tool)) {
      // A tool that is not in the list is reported as disabled.
      return false;
    }

    return toolViewModels.get(toolToIndexMap.get(tool)).isEnabled();
  }

  /** Reacts to canvas configuration updates. */
  private class ConfigUpdateListener implements PaintConfig.ConfigUpdateListener {
    private void notifyToolChanged(Tool tool) {
      if (toolToIndexMap.containsKey(tool)) {
        notifyItemChanged(toolToIndexMap.get(tool));
      }
    }

    @Override
    public void onColorUpdate(int oldColor, int newColor) {
      // A colour change only rebinds the BRUSH_SIZE row, which rebuilds its icon through
      // getDrawable.
      notifyToolChanged(Tool.BRUSH_SIZE);
    }

    @Override
    public void onStrokeWidthUpdate(int oldStrokeWidth, int newStrokeWidth) {
      notifyToolChanged(Tool.BRUSH_SIZE);
    }

    @Override
    public void onToolSelected(SelectedTool selectedTool) {
      // Each of these three tools is disabled only when it is the selected tool. For example,
      // selecting PAINT yields PAINT false, ERASE true and FLOOD_FILL true.
      updateTool(Tool.PAINT, selectedTool != SelectedTool.PAINT);
      notifyToolChanged(Tool.PAINT);
      updateTool(Tool.ERASE, selectedTool != SelectedTool.ERASE);
      notifyToolChanged(Tool.ERASE);
      updateTool(Tool.FLOOD_FILL, selectedTool != SelectedTool.FLOOD_FILL);
      notifyToolChanged(Tool.FLOOD_FILL);
      notifyToolChanged(Tool.BRUSH_SIZE);
    }
  }

  /** Holds the image button view for a single tool. */
  static class ViewHolder extends RecyclerView.ViewHolder {
    private ImageButton view;

    ViewHolder(ImageButton view) {
      super(view);
      this.view = view;
    }
  }
}
