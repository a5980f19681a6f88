/*
 * Checks the notebook grid in MainActivity. setUp saves two scribbles, with the 5000 one expected
 * ahead of the 1000 one, and waits for three tiles, the new-scribble tile first. The tests open
 * tiles by click and use the long-press sheet, through sheetButton, to open, share and delete.
 * They then check the intents started and the files left behind. openedIdentifier consumes one
 * started intent per call.
 */
package com.rallador.scribbly.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.MainActivity;
import com.rallador.scribbly.R;
import com.rallador.scribbly.TestUtil;
import com.rallador.scribbly.canvas.CanvasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotebookTest {

  private MainActivity activity;
  private RecyclerView scribbles;

  @Before
  public void setUp() throws Exception {
    TestUtil.setUp();
    TestUtil.saveScribble("older", 1000);
    TestUtil.saveScribble("newer", 5000);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    scribbles = activity.findViewById(R.id.scribbles);
    // Three tiles means the new-scribble tile plus the two saved scribbles.
    TestUtil.waitFor(() -> scribbles.getChildCount() == 3);
  }

  /**
   * Consumes the next started activity, so each call matches exactly one open action; the target
   * must be CanvasActivity.
   */
  private String openedIdentifier() {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(CanvasActivity.class.getName(), intent.getComponent().getClassName());
    return intent.getStringExtra(CanvasActivity.SCRIBBLE_IDENTIFIER_KEY);
  }

  /** Long-presses the tile at the position and taps a button of the bottom sheet. */
  private void sheetButton(int position, int buttonId) {
    scribbles.getChildAt(position).performLongClick();
    // Waits for the long-press sheet to be added before touching its buttons.
    TestUtil.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null);
    DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    sheet.requireView().findViewById(buttonId).performClick();
    // Waiting until the sheet is removed means the next call finds a new sheet, not this one.
    TestUtil.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("") == null);
  }

  @Test
  public void gridShowsTheNewTileFirstThenScribblesNewestFirstAndOpensThem() {
    assertEquals(2, ((GridLayoutManager) scribbles.getLayoutManager()).getSpanCount());
    ScribbleAdapter adapter = (ScribbleAdapter) scribbles.getAdapter();
    // Position 0 holds the NEW_SCRIBBLE model, then come the scribbles, with the 5000 one before
    // the 1000 one.
    assertEquals(ScribbleViewModel.NEW_SCRIBBLE, adapter.getScribbleViewModels().get(0));
    assertEquals("newer", adapter.getScribbleViewModels().get(1).getScribbleIdentifier());
    assertEquals("older", adapter.getScribbleViewModels().get(2).getScribbleIdentifier());
    assertEquals(View.VISIBLE, scribbles.getChildAt(0).findViewById(R.id.newIcon).getVisibility());
    assertEquals(View.GONE, scribbles.getChildAt(1).findViewById(R.id.newIcon).getVisibility());

    scribbles.getChildAt(0).performClick();
    // The new tile starts the canvas without the identifier of any saved scribble.
    assertEquals("", openedIdentifier());
    scribbles.getChildAt(2).performClick();
    assertEquals("older", openedIdentifier());
  }

  @Test
  public void longPressOpensSharesAndDeletesAfterConfirmation() {
    sheetButton(1, R.id.open_button);
    assertEquals("newer", openedIdentifier());

    sheetButton(1, R.id.share_button);
    // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does; its stream is
    // the file provider's content Uri for newer.png.
    Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.parse("content://com.rallador.scribbly.fileprovider/scribbles/newer.png"),
        share.getParcelableExtra(Intent.EXTRA_STREAM));

    sheetButton(1, R.id.delete_button);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Cancelling the confirmation keeps the scribble's file.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertTrue(new File(activity.getFilesDir(), "newer.scr").exists());

    sheetButton(1, R.id.delete_button);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming drops the count from 3 to 2, removes both the .scr and .png files, and moves
    // older up to position 1.
    TestUtil.waitFor(() -> scribbles.getAdapter().getItemCount() == 2);
    assertFalse(new File(activity.getFilesDir(), "newer.scr").exists());
    assertFalse(new File(activity.getFilesDir(), "newer.png").exists());
    assertEquals("older", ((ScribbleAdapter) scribbles.getAdapter()).getScribbleViewModels().get(1)
        .getScribbleIdentifier());
  }

  @Test
  public void deletesConfirmedBeforeEitherEndsRemoveTheirOwnTiles() {
    // Both confirmations are opened before either is answered: the first is for newer at position
    // 1, the second for older at position 2.
    sheetButton(1, R.id.delete_button);
    AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
    sheetButton(2, R.id.delete_button);
    AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
    first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestUtil.waitFor(() -> scribbles.getAdapter().getItemCount() == 1);
    // Only the new tile is left of the three, and the files directory is empty, so both scribbles
    // lost every file.
    assertEquals(0, activity.getFilesDir().list().length);
  }

  @Test
  public void shareOfAScribbleWithoutImageOpensNothing() {
    // Only the .png is removed, the .scr stays, and share must then start no activity.
    new File(activity.getFilesDir(), "newer.png").delete();
    sheetButton(1, R.id.share_button);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
