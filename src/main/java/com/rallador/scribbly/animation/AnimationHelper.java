package com.rallador.scribbly.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Short view animations for the canvas overlays and the tool buttons.
 */
public final class AnimationHelper {

  private static final long FADE_DURATION_MS = 200;
  private static final long SHAKE_DURATION_MS = 300;

  private AnimationHelper() {}

  /**
   * Makes the view VISIBLE at once and fades it in from transparent.
   */
  public static void fadeIn(View view) {
    view.setAlpha(0f);
    view.setVisibility(View.VISIBLE);
    view.animate().alpha(1f).setDuration(FADE_DURATION_MS);
  }

  /**
   * Fades the view out and leaves it GONE. A fadeIn started meanwhile cancels the fade and the
   * view stays visible.
   */
  public static void fadeOut(View view) {
    view.animate().alpha(0f).setDuration(FADE_DURATION_MS)
        .withEndAction(() -> view.setVisibility(View.GONE));
  }

  /**
   * Shakes the view sideways, as a disabled tool does when it is tapped.
   */
  public static void shake(View view) {
    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 12, -12, 8, -8, 4, -4, 0)
        .setDuration(SHAKE_DURATION_MS)
        .start();
  }
}
