package com.rallador.scribbly.canvas;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.rallador.scribbly.R;

/**
 * Sizes of the canvas and of the scribble tiles, from the Activity's display. The canvas takes the
 * whole display; a tile is one cell of the two-column notebook grid and keeps the canvas shape.
 */
public final class DimensionCalculator {

  private static final int GRID_COLUMNS = 2;

  private DimensionCalculator() {}

  private static DisplayMetrics getDisplayMetrics(Activity activity) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics;
  }

  public static float getCanvasWidth(Activity activity) {
    return getDisplayMetrics(activity).widthPixels;
  }

  /**
   * Width over height, so a portrait canvas has a ratio below 1.
   */
  public static float getCanvasAspectRatio(Activity activity) {
    DisplayMetrics displayMetrics = getDisplayMetrics(activity);
    return (float) displayMetrics.widthPixels / displayMetrics.heightPixels;
  }

  /**
   * One grid cell, less the ScribbleItemDecoration offset on its left and right.
   */
  public static float getScribbleWidth(Activity activity) {
    int itemOffset = activity.getResources().getDimensionPixelSize(R.dimen.scribble_space);
    return getCanvasWidth(activity) / GRID_COLUMNS - 2 * itemOffset;
  }

  public static float getScribbleHeight(Activity activity) {
    return getScribbleWidth(activity) / getCanvasAspectRatio(activity);
  }
}
