/*
 * Turns a fixed list of twelve dimension resources into brush sizes in pixels, and builds the
 * round preview drawn for one size. Sizes are resolved against the given context's resources on
 * each call, so they follow that context's screen density. The preview's color comes from the
 * shared PaintConfig, so it matches what the selected tool will draw.
 */
package com.rallador.scribbly.brushes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.rallador.scribbly.R;
import com.rallador.scribbly.config.PaintConfig;

import java.util.ArrayList;
import java.util.List;

/*** Util methods for getting brush sizes/drawables. */
public class Brushes {

  /**
   * The order here is the order of the buttons in the picker, and the array length is the item
   * count.
   */
  private static final int[] BRUSH_DIMENSIONS = {
      R.dimen.brush_size_1, R.dimen.brush_size_2, R.dimen.brush_size_3,
      R.dimen.brush_size_4, R.dimen.brush_size_5, R.dimen.brush_size_6,
      R.dimen.brush_size_7, R.dimen.brush_size_8, R.dimen.brush_size_9,
      R.dimen.brush_size_10, R.dimen.brush_size_11, R.dimen.brush_size_12,
  };

  public static int getBrushSizesCount() {
    return BRUSH_DIMENSIONS.length;
  }

  public static List<Integer> getBrushSizes(Context context) {
    List<Integer> brushSizes = new ArrayList<>();
    for (int dimenRes : BRUSH_DIMENSIONS) {
      // getDimensionPixelSize rounds to whole pixels, so these values compare directly with the
      // stored int stroke width.
      brushSizes.add(context.getResources().getDimensionPixelSize(dimenRes));
    }
    return brushSizes;
  }

  /**
   * Returns a filled circle whose intrinsic width and height are both brushSize, so a size of 24
   * gives a 24 by 24 dot.
   */
  public static Drawable getBrushSizeDrawable(Context context, int brushSize) {
    ShapeDrawable brushSizeDrawable = new ShapeDrawable(new OvalShape());
    brushSizeDrawable.setIntrinsicHeight(brushSize);
    brushSizeDrawable.setIntrinsicWidth(brushSize);
    PaintConfig paintConfig = PaintConfig.getPaintConfig(context);

    int brushColor;
    if (paintConfig.getSelectedTool() == PaintConfig.SelectedTool.ERASE) {
      // In erase mode the preview uses the canvas background color, since that is what erasing
      // paints.
      brushColor = paintConfig.getBackgroundColor();
    } else {
      brushColor = paintConfig.getColor();
    }

    brushSizeDrawable.getPaint().setColor(brushColor);
    return brushSizeDrawable;
  }
}
