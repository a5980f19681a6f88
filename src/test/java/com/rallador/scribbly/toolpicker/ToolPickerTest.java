/*
 * Tests the tool picker and PaintConfig. One test binds four tools to a ToolPickerView, then
 * checks which buttons are enabled after the selected tool changes and which clicks reach the
 * listener. The other checks that PaintConfig listeners receive the old and new colour and stroke
 * width.
 */
package com.rallador.scribbly.toolpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rallador.scribbly.TestUtil;
import com.rallador.scribbly.config.PaintConfig;
import com.rallador.scribbly.config.PaintConfig.SelectedTool;
import com.rallador.scribbly.toolpicker.ToolViewModel.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolPickerTest {

  @Test
  public void selectingADrawingToolDisablesItsButtonAndDisabledToolsDoNotReachTheListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PaintConfig paintConfig = PaintConfig.getPaintConfig(activity);
    // Sets a known tool before the picker is built, so the switch to ERASE below is a change from
    // PAINT.
    paintConfig.setSelectedTool(SelectedTool.PAINT);
    // Records, in order, each tool the picker passes to its listener.
    List<Tool> selected = new ArrayList<>();
    ToolPickerView toolPickerView = new ToolPickerView(activity);
    toolPickerView.init(new ArrayList<>(Arrays.asList(new ToolViewModel(Tool.PAINT, false),
        new ToolViewModel(Tool.ERASE, true), new ToolViewModel(Tool.FLOOD_FILL, true),
        new ToolViewModel(Tool.UNDO, false))), selected::add);
    activity.setContentView(toolPickerView);
    TestUtil.waitFor(() -> toolPickerView.getChildCount() == 4);

    // The selection is changed through PaintConfig, not the view, yet ERASE's button becomes
    // disabled while PAINT and FLOOD_FILL stay enabled.
    paintConfig.setSelectedTool(SelectedTool.ERASE);
    assertTrue(toolPickerView.isEnabled(Tool.PAINT));
    assertFalse(toolPickerView.isEnabled(Tool.ERASE));
    assertTrue(toolPickerView.isEnabled(Tool.FLOOD_FILL));
    TestUtil.waitFor(() -> true);

    for (int i = 0; i < 4; i++) {
      toolPickerView.getChildAt(i).performClick();
    }
    // Of four clicks only PAINT and FLOOD_FILL reach the listener: ERASE is disabled, and UNDO's
    // click is not passed on either.
    assertEquals(Arrays.asList(Tool.PAINT, Tool.FLOOD_FILL), selected);
    paintConfig.setSelectedTool(SelectedTool.PAINT);
  }

  @Test
  public void paintConfigListenersGetTheOldAndNewColourAndWidth() {
    PaintConfig paintConfig = PaintConfig.getPaintConfig(Robolectric.buildActivity(Activity.class).get());
    // These are set before the listener is added, so they come back as the old values: colour goes
    // 1 then 2, width goes 3 then 4.
    paintConfig.setColor(1);
    paintConfig.setStrokeWidth(3);
    // Slots hold the old colour, new colour, old width and new width.
    int[] updates = new int[4];
    PaintConfig.ConfigUpdateListener listener = new PaintConfig.ConfigUpdateListener() {
      @Override public void onColorUpdate(int oldColor, int newColor) {
        updates[0] = oldColor;
        updates[1] = newColor;
      }
      @Override public void onStrokeWidthUpdate(int oldStrokeWidth, int newStrokeWidth) {
        updates[2] = oldStrokeWidth;
        updates[3] = newStrokeWidth;
      }
      @Override public void onToolSelected(SelectedTool selectedTool) {}
    };
    paintConfig.addListener(listener);
    paintConfig.setColor(2);
    paintConfig.setStrokeWidth(4);
    paintConfig.removeListener(listener);
    assertArrayEquals(new int[] {1, 2, 3, 4}, updates);
  }
}
