/*
 * Shows one round button per brush size in a RecyclerView grid, each drawn as a dot of that size
 * in the current brush color. Sizes and the item count both come from Brushes, so positions line
 * up with the same fixed list. The button whose size equals the stored stroke width gets the
 * selected tint, and the others get the plain background tint. Tapping a button saves its size as
 * the stroke width in PaintConfig, then fades out the view passed to the constructor, which
 * returns the user to the canvas.
 */
package com.rallador.scribbly.brushes;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.animation.AnimationHelper;
import com.rallador.scribbly.config.PaintConfig;

import java.util.List;

public class BrushSizesAdapter extends RecyclerView.Adapter<BrushSizesAdapter.ViewHolder> {

  /**
   * The overlay to fade out after a pick, and the source of the Resources used for the tint
   * colors.
   */
  private final View parentView;

  public BrushSizesAdapter(View parentView) {
    this.parentView = parentView;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final ImageButton brushSizeButton = (ImageButton) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.brush_size, parent, false);
    return new ViewHolder(brushSizeButton);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // The position indexes straight into the holder's size list, which has getBrushSizesCount()
    // entries, so every valid position is in range.
    int brushSize = holder.brushSizes.get(position);
    Drawable brushSizeDrawable = Brushes.getBrushSizeDrawable(holder.view.getContext(), brushSize);
    holder.view.setImageDrawable(brushSizeDrawable);
    holder.view.setOnClickListener(view -> {
      // Show canvas when users click on a brush size.
      PaintConfig.getPaintConfig(holder.view.getContext()).setStrokeWidth(brushSize);
      AnimationHelper.fadeOut(parentView);
    });

    // Exact pixel match: a stroke width saved from a size that is not in the list leaves no button
    // marked as selected.
    if (brushSize == PaintConfig.getPaintConfig(holder.view.getContext()).getStrokeWidth()) {
      holder.view.setBackgroundTintList(ColorStateList.valueOf(parentView.getResources()
          .getColor(R.color.colorBrushSizeSelected)));
    } else {
      holder.view.setBackgroundTintList(ColorStateList.valueOf(parentView.getResources()
          .getColor(R.color.colorBrushSizeBackground)));
    }
  }

  @Override
  public int getItemCount() {
    return Brushes.getBrushSizesCount();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    private final ImageButton view;
    private final List<Integer> brushSizes;

    ViewHolder(ImageButton view) {
      super(view);
      this.view = view;
      // Each holder reads all sizes once at creation and keeps them for every later bind.
      this.brushSizes = Brushes.getBrushSizes(view.getContext());
    }
  }
}
