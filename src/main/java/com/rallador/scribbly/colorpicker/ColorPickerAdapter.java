/*
 * Shows a palette of colors from a resource array as swatches in a RecyclerView. Tapping a swatch
 * stores its color in the shared PaintConfig and fades out the view that hosts the picker. Each
 * swatch's height is computed from the canvas width every time it is bound.
 */
package com.rallador.scribbly.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.animation.AnimationHelper;
import com.rallador.scribbly.canvas.DimensionCalculator;
import com.rallador.scribbly.config.PaintConfig;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    /**
     * Read once in the constructor; its length sets the item count, and each adapter position
     * indexes into it.
     */
    private final int[] colors;
    /**
     * The view that fades out after a pick, not the swatch itself.
     */
    private final View parentView;
    private final Activity activity;

    public ColorPickerAdapter(View parentView, Activity activity) {
        this.parentView = parentView;
        this.colors = parentView.getResources().getIntArray(R.array.paintColors);
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View colorView = inflater.inflate(R.layout.color_layout, parent, false);
        return new ViewHolder(colorView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The canvas width minus eight margins is split in four, so a 1080-pixel canvas with a
        // 5-pixel margin gives a height of (1080 - 40) / 4 = 260.
        int margins = 8;
        float marginTotal = activity.getResources().getDimension(R.dimen.color_margin) * margins;
        float width = (DimensionCalculator.getCanvasWidth(activity) - marginTotal) / 4.0f;
        holder.view.getLayoutParams().height = (int) width;

        holder.view.setBackgroundColor(colors[position]);

        // The listener captures the position bound here; setColor notifies every PaintConfig
        // listener before the picker fades.
        holder.view.setOnClickListener((view) -> {
            PaintConfig.getPaintConfig(holder.view.getContext()).setColor(colors[position]);
            AnimationHelper.fadeOut(parentView);
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
}
