/*
 * Robolectric tests of the drawing screen on a fixed 800x600 dp display with native graphics, so
 * drawn pixels can be read back and compared. Each test starts CanvasActivity with an identifier,
 * empty for a new scribble, then drives PaintView with synthetic touch events and the
 * ToolPickerView by adapter position, letting the main looper run after each step. setUp resets
 * PaintConfig, which keeps its values across tests, to painting with a fixed colour and width.
 * Saved files are read straight from the files directory to check what the app wrote.
 */
package com.rallador.scribbly.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.TestUtil;
import com.rallador.scribbly.config.PaintConfig;
import com.rallador.scribbly.storage.ScribbleInfo;
import com.rallador.scribbly.storage.ScribbleStorageDiskImpl;
import com.rallador.scribbly.toolpicker.ToolPickerView;
import com.rallador.scribbly.toolpicker.ToolViewModel.Tool;
import com.sun.management.UnixOperatingSystemMXBean;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Native graphics mode makes bitmap drawing and getPixel real, which every pixel assertion depends
 * on; the qualifiers fix the display so canvas and tile sizes repeat from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

  // Toolbar positions with flood fill on.
  private static final int ERASE = 1;
  /**
   * These positions hold only while the flood fill flag is on; with it off the toolbar has one
   * item fewer.
   */
  private static final int FLOOD_FILL = 2;
  private static final int COLOR_PICKER = 3;
  private static final int BRUSH_SIZE = 4;
  private static final int UNDO = 5;
  private static final int REDO = 6;
  private static final int SHARE = 7;
  private static final int SAVE = 8;

  private CanvasActivity activity;
  private PaintView paintView;
  private ToolPickerView toolPickerView;
  private PaintConfig paintConfig;

  @Before
  public void setUp() throws Exception {
    TestUtil.setUp();
    // PaintConfig keeps its values between tests, so each one starts on the paint tool with a
    // known colour and width 6.
    paintConfig = PaintConfig.getPaintConfig(RuntimeEnvironment.getApplication());
    paintConfig.setSelectedTool(PaintConfig.SelectedTool.PAINT);
    paintConfig.setColor(0xFFF44336);
    paintConfig.setStrokeWidth(6);
  }

  private void start(String identifier) {
    Intent intent = new Intent().putExtra(CanvasActivity.SCRIBBLE_IDENTIFIER_KEY, identifier);
    activity = Robolectric.buildActivity(CanvasActivity.class, intent).setup().get();
    paintView = activity.findViewById(R.id.paintView);
    toolPickerView = activity.findViewById(R.id.toolPickerView);
    // Strokes need a laid-out view, so start waits until PaintView has a width.
    TestUtil.waitFor(() -> paintView.getWidth() > 0);
  }

  private void clickTool(int position) {
    toolPickerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    // A condition that is already true makes waitFor idle the main looper once for 50 ms, letting
    // the work posted by the click run.
    TestUtil.waitFor(() -> true);
  }

  private void touch(int action, float x, float y) {
    // Sent through dispatchTouchEvent so the view's own touch handling runs as it would for a
    // finger.
    paintView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
  }

  /** A horizontal stroke at y from fromX to toX. */
  private void stroke(float fromX, float toX, float y) {
    touch(MotionEvent.ACTION_DOWN, fromX, y);
    // Moves every 10 px; for stroke(50, 150, 100) that is x = 50, 60, ..., 150, eleven moves
    // before the up.
    for (float x = fromX; x <= toX; x += 10) {
      touch(MotionEvent.ACTION_MOVE, x, y);
    }
    touch(MotionEvent.ACTION_UP, toX, y);
    TestUtil.waitFor(() -> true);
  }

  /** The colour as the saved RGB_565 bitmaps hold it. */
  private static int rgb565(int color) {
    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    bitmap.eraseColor(color);
    // Reading the pixel back through an RGB_565 bitmap loses the same low bits that the canvas and
    // saved bitmaps lose, so expected and actual values compare exactly.
    return bitmap.getPixel(0, 0);
  }

  private File file(String name) {
    return new File(activity.getFilesDir(), name);
  }

  private Bitmap decode(String identifier) throws Exception {
    try (FileInputStream in = new FileInputStream(file(identifier + ".png"))) {
      return BitmapFactory.decodeStream(in);
    }
  }

  private String savedIdentifier() {
    // Saving is asynchronous, so this waits until exactly one png exists; the identifier is its
    // file name without the extension.
    TestUtil.waitFor(() -> activity.getFilesDir().list((dir, name) -> name.endsWith(".png")).length == 1);
    String png = activity.getFilesDir().list((dir, name) -> name.endsWith(".png"))[0];
    // 4 is the length of ".png".
    return png.substring(0, png.length() - 4);
  }

  @Test
  public void strokesUseTheSelectedColourAndWidthAndTheEraserPaintsTheBackground() {
    start("");
    stroke(50, 150, 100);
    FingerPath painted = paintView.getPaths().get(0);
    assertEquals(paintConfig.getColor(), painted.color);
    assertEquals(paintConfig.getStrokeWidth(), painted.strokeWidth);
    // (100, 100) lies on the stroke drawn from x 50 to 150 at y 100.
    assertEquals(rgb565(paintConfig.getColor()), paintView.getBitmap().getPixel(100, 100));

    clickTool(ERASE);
    assertEquals(PaintConfig.SelectedTool.ERASE, paintConfig.getSelectedTool());
    stroke(50, 150, 100);
    // The eraser records a path in the background colour and draws it like any other, rather than
    // clearing pixels.
    assertEquals(paintConfig.getBackgroundColor(), paintView.getPaths().get(1).color);
    assertEquals(rgb565(paintConfig.getBackgroundColor()), paintView.getBitmap().getPixel(100, 100));
  }

  @Test
  public void floodFillFillsTheTappedRegionAndStopsAtAnotherColour() {
    start("");
    int lineColor = paintConfig.getColor();
    // A line past both edges at y 200 splits the canvas into a band above and a band below.
    stroke(-20, paintView.getWidth() + 20, 200);
    clickTool(FLOOD_FILL);
    // The colour changes after the tool is chosen, so the fill uses whatever colour is current at
    // the tap.
    paintConfig.setColor(0xFF2196F3);
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_UP, 100, 100);

    Bitmap bitmap = paintView.getBitmap();
    assertEquals(rgb565(0xFF2196F3), bitmap.getPixel(100, 100));
    assertEquals(rgb565(0xFF2196F3), bitmap.getPixel(0, 0));
    // The right edge at y 150 is reached only if the fill spreads across the whole upper band.
    assertEquals(rgb565(0xFF2196F3), bitmap.getPixel(paintView.getWidth() - 1, 150));
    assertEquals(rgb565(lineColor), bitmap.getPixel(100, 200));
    // Below the line the background remains, so the fill stopped at the stroke's colour.
    assertEquals(rgb565(paintConfig.getBackgroundColor()), bitmap.getPixel(100, 300));
  }

  @Test
  public void floodFillToolIsShownOnlyWhenTheRemoteFlagIsOn() throws Exception {
    start("");
    // The flood fill flag is on by default, giving nine tools; serving it as false and restarting
    // gives eight.
    assertEquals(9, toolPickerView.getAdapter().getItemCount());
    TestUtil.setUp("enable_flood_fill=false");
    start("");
    assertEquals(8, toolPickerView.getAdapter().getItemCount());
  }

  /**
   * Opens the overlay, taps the item at the index and waits for the overlay to close, then opens it
   * again and closes it with back, which leaves the canvas open.
   */
  private void pickFromOverlayThenCloseItWithBack(int tool, int layoutId, int listId, int index) {
    View layout = activity.findViewById(layoutId);
    clickTool(tool);
    assertEquals(View.VISIBLE, layout.getVisibility());
    RecyclerView list = activity.findViewById(listId);
    TestUtil.waitFor(() -> list.getChildCount() > index);
    list.getChildAt(index).performClick();
    // The overlay hides after posted work, so the test waits instead of checking at once.
    TestUtil.waitFor(() -> layout.getVisibility() != View.VISIBLE);

    clickTool(tool);
    // Back with an overlay open closes the overlay rather than finishing the activity.
    activity.getOnBackPressedDispatcher().onBackPressed();
    TestUtil.waitFor(() -> layout.getVisibility() != View.VISIBLE);
    assertFalse(activity.isFinishing());
  }

  @Test
  public void colourPickerStoresTheTappedColourAndClosesOnTapBackdropOrBack() {
    start("");
    pickFromOverlayThenCloseItWithBack(COLOR_PICKER, R.id.colorLayout, R.id.colorViews, 2);
    // Item 2 in the list sets entry 2 of paintColors, so the list follows the array's order.
    assertEquals(activity.getResources().getIntArray(R.array.paintColors)[2], paintConfig.getColor());

    View colorLayout = activity.findViewById(R.id.colorLayout);
    clickTool(COLOR_PICKER);
    // A tap on the overlay's backdrop, outside the colour list, also closes it.
    colorLayout.performClick();
    TestUtil.waitFor(() -> colorLayout.getVisibility() != View.VISIBLE);
  }

  @Test
  public void brushSizeOverlayStoresTheTappedWidthAndClosesOnBack() {
    start("");
    pickFromOverlayThenCloseItWithBack(BRUSH_SIZE, R.id.brushSizeLayout, R.id.brushSizes, 5);
    // Item 5 of the list stores the size of brush_size_6.
    assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.brush_size_6),
        paintConfig.getStrokeWidth());
  }

  @Test
  public void undoAndRedoMovePathsAndFollowTheHistory() {
    start("");
    // A fresh canvas has no history, so both buttons start disabled, and tapping the disabled undo
    // leaves the paths empty.
    assertFalse(toolPickerView.isEnabled(Tool.UNDO));
    assertFalse(toolPickerView.isEnabled(Tool.REDO));
    clickTool(UNDO);
    assertTrue(paintView.getPaths().isEmpty());

    stroke(50, 150, 100);
    assertTrue(toolPickerView.isEnabled(Tool.UNDO));
    FingerPath path = paintView.getPaths().get(0);

    clickTool(UNDO);
    assertTrue(paintView.getPaths().isEmpty());
    assertFalse(toolPickerView.isEnabled(Tool.UNDO));
    assertTrue(toolPickerView.isEnabled(Tool.REDO));
    // Undo redraws from the remaining paths, so the pixel under the removed stroke shows the
    // background again.
    assertEquals(rgb565(paintConfig.getBackgroundColor()), paintView.getBitmap().getPixel(100, 100));

    clickTool(REDO);
    // Redo puts back the path that undo took away.
    assertEquals(path, paintView.getPaths().get(0));
    assertTrue(toolPickerView.isEnabled(Tool.UNDO));
    assertFalse(toolPickerView.isEnabled(Tool.REDO));

    // A new stroke after an undo leaves nothing to redo.
    clickTool(UNDO);
    stroke(50, 150, 300);
    clickTool(REDO);
    // Only the new stroke remains: drawing after an undo dropped the undone path from the redo
    // history.
    assertEquals(1, paintView.getPaths().size());
    assertFalse(toolPickerView.isEnabled(Tool.REDO));
  }

  @Test
  public void saveWritesPathsAndImageOfTheScribbleSize() throws Exception {
    start("");
    clickTool(SAVE);
    // Saving an empty canvas writes no files.
    assertEquals(0, activity.getFilesDir().list().length);

    stroke(50, 150, 100);
    clickTool(SAVE);
    TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals(activity.getString(R.string.scribble_save_success), ShadowToast.getTextOfLatestToast());
    String identifier = savedIdentifier();
    String json = new String(Files.readAllBytes(file(identifier + ".scr").toPath()));
    // The paths file is JSON whose operations list starts with a RESET, and it holds no
    // mNativePath field, so platform Path internals are not written out.
    assertTrue(json.contains("\"operations\":[{\"operationType\":\"RESET\""));
    assertFalse(json.contains("mNativePath"));
    Bitmap image = decode(identifier);
    // Without the high-quality flag the image is scaled to the notebook tile size from
    // DimensionCalculator, not the view size.
    assertEquals((int) DimensionCalculator.getScribbleWidth(activity), image.getWidth());
    assertEquals((int) DimensionCalculator.getScribbleHeight(activity), image.getHeight());
  }

  @Test
  public void shareSavesThenOpensTheChooserWithTheImageUri() {
    start("");
    clickTool(SHARE);
    // With nothing drawn, share shows a toast instead of saving.
    assertEquals(activity.getString(R.string.scribble_share_not_ready), ShadowToast.getTextOfLatestToast());

    stroke(50, 150, 100);
    clickTool(SHARE);
    TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
    // The Uri is built from the FileProvider authority and its scribbles path and names the png
    // that the share just saved.
    assertEquals("content://com.rallador.scribbly.fileprovider/scribbles/" + savedIdentifier() + ".png",
        uri.toString());
    assertEquals("image/png", share.getType());
    assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void backSavesADrawingAndFinishesOrFinishesAtOnceWhenEmptyAndRetriesAFailedSave()
      throws Exception {
    start("");
    // Back on an empty canvas finishes at once and writes nothing.
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(activity.isFinishing());
    assertEquals(0, activity.getFilesDir().list().length);

    // With high-quality images on, the saved png keeps the full view size instead of the tile
    // size.
    TestUtil.setUp("enable_high_quality_images=true");
    start("");
    stroke(50, 150, 100);
    activity.getOnBackPressedDispatcher().onBackPressed();
    TestUtil.waitFor(activity::isFinishing);
    Bitmap image = decode(savedIdentifier());
    assertEquals(paintView.getWidth(), image.getWidth());
    assertEquals(paintView.getHeight(), image.getHeight());

    start("retry");
    stroke(50, 150, 100);
    File blocked = file("retry.scr");
    // A directory where retry.scr must be written makes the save fail, so back shows the failure
    // toast and keeps the activity open.
    assertTrue(blocked.mkdir());
    activity.getOnBackPressedDispatcher().onBackPressed();
    TestUtil.waitFor(() -> activity.getString(R.string.scribble_save_failed)
        .equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(activity.isFinishing());
    assertTrue(blocked.delete());
    // Once the directory is gone, a second back saves and finishes.
    activity.getOnBackPressedDispatcher().onBackPressed();
    TestUtil.waitFor(activity::isFinishing);
    assertTrue(file("retry.png").exists());
  }

  @Test
  public void reopeningASavedScribbleReplaysItsPaths() {
    start("");
    stroke(50, 150, 100);
    Bitmap drawn = paintView.getBitmap();
    clickTool(SAVE);
    // The save writes files named by the identifier, which start(identifier) then loads.
    String identifier = savedIdentifier();

    start(identifier);
    // Paths arrive asynchronously after start.
    TestUtil.waitFor(() -> paintView.getPaths().size() == 1);
    assertTrue(toolPickerView.isEnabled(Tool.UNDO));
    // Replaying the saved paths draws the same bitmap as the original strokes did.
    assertTrue(drawn.sameAs(paintView.getBitmap()));

    // Paths that arrive after others were drawn replace them on screen.
    FingerPath loaded = paintView.getPaths().get(0);
    stroke(50, 150, 300);
    Bitmap screen = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(),
        Bitmap.Config.ARGB_8888);
    paintView.draw(new Canvas(screen));
    // setPaths after a new stroke redraws from the given list alone, so the second stroke at y 300
    // vanishes from the screen.
    paintView.setPaths(new ArrayList<>(Collections.singletonList(loaded)));
    paintView.draw(new Canvas(screen));
    // screen is ARGB_8888, so full colours compare without rgb565.
    assertEquals(paintConfig.getColor(), screen.getPixel(100, 100));
    assertEquals(paintConfig.getBackgroundColor(), screen.getPixel(100, 300));
  }

  @Test
  public void loadingAScribbleClosesItsFile() {
    // saveScribble writes a real paths file for the loads to open.
    TestUtil.saveScribble("kept", 1000);
    ScribbleStorageDiskImpl storage = new ScribbleStorageDiskImpl(RuntimeEnvironment.getApplication());
    UnixOperatingSystemMXBean system =
        (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
    long openBefore = system.getOpenFileDescriptorCount();
    int[] loads = new int[1];
    for (int i = 0; i < 40; i++) {
      storage.getScribbleInfo("kept", new DisposableSubscriber<ScribbleInfo>() {
        @Override public void onNext(ScribbleInfo scribbleInfo) { loads[0]++; }
        @Override public void onError(Throwable t) { throw new AssertionError(t); }
        @Override public void onComplete() {}
      });
    }
    TestUtil.waitFor(() -> loads[0] == 40);
    // Forty loads that each left a descriptor open would raise the count by about 40; below 20
    // leaves room for descriptors the JVM opens meanwhile.
    assertTrue(system.getOpenFileDescriptorCount() - openBefore < 20);
  }

  @Test
  public void failedLoadShowsAToast() {
    // No files exist for missing, so the load fails, shows the toast and leaves the canvas empty.
    start("missing");
    TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals(activity.getString(R.string.scribble_load_failed), ShadowToast.getTextOfLatestToast());
    assertTrue(paintView.getPaths().isEmpty());
  }
}
