/*
 * Runs the drawing screen. onViewCreated wires up the PaintView, the tool bar, the color and
 * brush-size overlay grids, and disk storage, then loads a stored scribble's paths when an
 * identifier was passed in. Tool taps go through ToolPickerListenerImpl to PaintConfig, the
 * overlays, undo and redo, save, or share. Save, share and exit-save all upsert the paths plus a
 * bitmap under one lazily made identifier, and hide the tool bar behind a progress bar until
 * SaveScribbleCallback reports back. The back button closes an open overlay first; otherwise it
 * saves and then finishes, or finishes at once when nothing is drawn.
 */
package com.rallador.scribbly.canvas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.animation.AnimationHelper;
import com.rallador.scribbly.brushes.BrushSizesAdapter;
import com.rallador.scribbly.colorpicker.ColorPickerAdapter;
import com.rallador.scribbly.config.PaintConfig;
import com.rallador.scribbly.config.PaintConfig.SelectedTool;
import com.rallador.scribbly.remoteconfig.RemoteConfig;
import com.rallador.scribbly.remoteconfig.RemoteConfigKeys;
import com.rallador.scribbly.share.ShareUtil;
import com.rallador.scribbly.storage.ScribbleInfo;
import com.rallador.scribbly.storage.ScribbleStorage;
import com.rallador.scribbly.storage.ScribbleStorageDiskImpl;
import com.rallador.scribbly.toolpicker.ToolPickerListener;
import com.rallador.scribbly.toolpicker.ToolPickerView;
import com.rallador.scribbly.toolpicker.ToolViewModel;
import com.rallador.scribbly.toolpicker.ToolViewModel.Tool;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Canvas page, where users can draw and export their drawings.
 */
public class CanvasFragment extends Fragment {

  private PaintView paintView;
  private ToolPickerView toolPickerView;
  private FrameLayout colorLayout;
  private FrameLayout brushSizeLayout;
  private RecyclerView colorRecyclerView;
  private RecyclerView brushRecyclerView;
  private ScribbleStorage scribbleStorage;
  /**
   * Empty means the drawing has never been stored; getScribbleIdentifier fills it on the first
   * save, so later saves overwrite the same entry.
   */
  private String scribbleIdentifier;
  private ProgressBar progressBar;
  /**
   * Set once the exit save starts, so repeated back presses can't start a second upsert. A failed
   * save clears it, so back can try again.
   */
  private AtomicBoolean saveOnExitStarted = new AtomicBoolean(false);

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created enabled, so this callback takes every back press while the fragment's lifecycle
    // keeps it active.
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        // Order matters: an open overlay is closed before any exit or save is considered.
        if (colorLayout.getVisibility() == View.VISIBLE) {
          AnimationHelper.fadeOut(colorLayout);
        } else if (brushSizeLayout.getVisibility() == View.VISIBLE) {
          AnimationHelper.fadeOut(brushSizeLayout);
        } else {
          // Save paths in storage when user exits fragment.
          if (paintView.getPaths().isEmpty()) {
            // With no paths there is nothing to store, so the page closes without touching
            // storage.
            getActivity().finish();
            return;
          }

          if (saveOnExitStarted.get()) {
            return;
          }

          saveOnExitStarted.set(true);
          showProgressBar();
          ScribbleInfo scribbleInfo = new ScribbleInfo(
              getScribbleIdentifier(), paintView.getPaths());
          // The remote flag picks a full-size bitmap or one scaled to the DimensionCalculator
          // size.
          Bitmap scribbleBitmap = RemoteConfig.getFirebaseRemoteConfig()
              .getBoolean(RemoteConfigKeys.ENABLE_HIGH_QUALITY_IMAGES) ? paintView.getBitmap() :
              paintView.getBitmap(DimensionCalculator.getScribbleWidth(getActivity()),
                  DimensionCalculator.getScribbleHeight(getActivity()));
          // finish runs only from onNext. On error a toast shows, the page stays open and back
          // saves again.
          scribbleStorage.upsert(scribbleInfo, scribbleBitmap,
              new SaveScribbleCallback(colorLayout.getContext(),
                  () -> getActivity().finish()));
        }
      }
    };
    // Passing this fragment as lifecycle owner means the callback is active only while the
    // fragment is started and is removed when it is destroyed.
    requireActivity().getOnBackPressedDispatcher()
        .addCallback(this, onBackPressedCallback);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_canvas, container, false);
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupPaintView(view);
    setupToolPicker(view);
    setupColorLayout(view);
    setupBrushSizeLayout(view);
    scribbleStorage = new ScribbleStorageDiskImpl(view.getContext());
    progressBar = view.findViewById(R.id.progressBar);
    // Load paths from storage.
    scribbleIdentifier = getArguments().getString(CanvasActivity.SCRIBBLE_IDENTIFIER_KEY, "");
    if (!scribbleIdentifier.isEmpty()) {
      // The load runs through the storage callback, and the paths replace the canvas contents only
      // when it arrives.
      scribbleStorage.getScribbleInfo(scribbleIdentifier, new GetScribbleInfoCallback(paintView));
    }
  }

  private void setupPaintView(@NonNull final View view) {
    paintView = view.findViewById(R.id.paintView);
    // The listener reports the first stroke so the undo tool can be enabled.
    paintView.init(new PaintViewListenerImpl());
  }

  private void setupToolPicker(@NonNull final View view) {
    toolPickerView = view.findViewById(R.id.toolPickerView);
    // The tool states are read from the saved PaintConfig, so a reopened canvas shows the last
    // selected tool.
    toolPickerView.init(getToolViewModels(view.getContext()), new ToolPickerListenerImpl());
  }

  /**
   * Builds the tool bar in display order, and the boolean on each model is what updateTool and
   * isEnabled handle later. The selected drawing tool gets false and the other drawing tools get
   * true. Undo and redo get true only when PaintView has history, which needs paintView already
   * set, so setupPaintView must run before setupToolPicker.
   */
  private List<ToolViewModel> getToolViewModels(Context context) {
    PaintConfig paintConfig = PaintConfig.getPaintConfig(context);
    List<ToolViewModel> toolViewModels = new ArrayList<>();

    // Paint and erase tools
    ToolViewModel paintToolViewModel = new ToolViewModel(
        Tool.PAINT, paintConfig.getSelectedTool() != SelectedTool.PAINT);
    ToolViewModel eraseToolViewModel = new ToolViewModel(
        Tool.ERASE, paintConfig.getSelectedTool() != SelectedTool.ERASE);
    toolViewModels.addAll(Arrays.asList(paintToolViewModel, eraseToolViewModel));

    // Flood fill appears only when the remote flag is on, so the list has nine or ten tools.
    if (RemoteConfig.getFirebaseRemoteConfig().getBoolean(RemoteConfigKeys.ENABLE_FLOOD_FILL)) {
      ToolViewModel floodFillToolViewModel = new ToolViewModel(
          Tool.FLOOD_FILL, paintConfig.getSelectedTool() != SelectedTool.FLOOD_FILL);
      toolViewModels.add(floodFillToolViewModel);
    }

    // Color, brush, undo/redo tools
    ToolViewModel colorViewModel = new ToolViewModel(Tool.COLOR_PICKER, true);
    ToolViewModel brushSizeViewModel = new ToolViewModel(Tool.BRUSH_SIZE, true);
    ToolViewModel undoViewModel = new ToolViewModel(Tool.UNDO, paintView.hasUndoOperations());
    ToolViewModel redoViewModel = new ToolViewModel(Tool.REDO, paintView.hasRedoOperations());
    toolViewModels.addAll(Arrays.asList(colorViewModel, brushSizeViewModel,
        undoViewModel, redoViewModel));

    // Share and save tools
    ToolViewModel shareViewModel = new ToolViewModel(Tool.SHARE, true);
    ToolViewModel saveViewModel = new ToolViewModel(Tool.SAVE, true);
    toolViewModels.addAll(Arrays.asList(shareViewModel, saveViewModel));
    return toolViewModels;
  }

  private void setupColorLayout(@NonNull final View view) {
    colorLayout = view.findViewById(R.id.colorLayout);
    colorRecyclerView = view.findViewById(R.id.colorViews);
    // Color swatches are laid out in four columns.
    colorRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    // Tapping the overlay outside a swatch dismisses it.
    colorLayout.setOnClickListener(view1 -> AnimationHelper.fadeOut(colorLayout));
  }

  private void setupBrushSizeLayout(@NonNull final View view) {
    brushSizeLayout = view.findViewById(R.id.brushSizeLayout);
    brushRecyclerView = view.findViewById(R.id.brushSizes);
    // A horizontal grid with span 3 gives three rows that scroll sideways, so the twelve sizes
    // fill four columns.
    brushRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3,
        GridLayoutManager.HORIZONTAL, false));
    brushSizeLayout.setOnClickListener(view1 -> AnimationHelper.fadeOut(brushSizeLayout));
  }


  private void shareImage() {
    // Nothing drawn means nothing to share, so only a toast shows and storage is not called.
    if (paintView.getPaths().isEmpty()) {
      Toast.makeText(getContext(),
          getString(R.string.scribble_share_not_ready), Toast.LENGTH_SHORT).show();
      return;
    }

    final ScribbleInfo scribbleInfo =
        new ScribbleInfo(getScribbleIdentifier(), paintView.getPaths());
    showProgressBar();
    // Sharing always saves the full-size bitmap, whatever the remote flag is set to.
    scribbleStorage.upsert(scribbleInfo, paintView.getBitmap(),
        new SaveScribbleCallback(paintView.getContext(), () -> {
          // If image is successfully saved to storage, then get sharable Uri for image.
          final Uri scribbleUri = scribbleStorage.getScribbleUri(getScribbleIdentifier());
          if (scribbleUri != null) {
            startActivity(Intent.createChooser(
                ShareUtil.getShareIntent(getContext(), scribbleUri), "Send to"));
          }
        }));

  }

  /**
   * Lazily makes an eight-character identifier from the first characters of a random UUID and
   * keeps it, so all later saves of this drawing reuse it.
   */
  private String getScribbleIdentifier() {
    if (scribbleIdentifier.isEmpty()) {
      scribbleIdentifier = UUID.randomUUID().toString().substring(0, 8);
    }
    return scribbleIdentifier;
  }

  private void showProgressBar() {
    // Hiding the tool bar while a save runs keeps the user from starting another save or share
    // until the callback restores it.
    progressBar.setVisibility(View.VISIBLE);
    toolPickerView.setVisibility(View.GONE);
  }

  private void hideProgressBar() {
    progressBar.setVisibility(View.GONE);
    toolPickerView.setVisibility(View.VISIBLE);
  }


  private final class PaintViewListenerImpl implements PaintViewListener {

    @Override
    public void onFirstStroke() {
      // Enables undo only when PaintView reports history after the first stroke.
      if (paintView.hasUndoOperations()) {
        toolPickerView.updateTool(Tool.UNDO, true);
      }
    }
  }

  /**
   * Shared save result handler. onNext runs the follow-up task and onError shows a toast and lets
   * the exit save run again, and both restore the toolbar. The emitted identifier is not used.
   */
  private final class SaveScribbleCallback extends DisposableSubscriber<String> {

    private final Context context;

    private final Runnable postSaveTask;

    SaveScribbleCallback(Context context, Runnable postSaveTask) {
      this.context = context;
      this.postSaveTask = postSaveTask;
    }

    @Override
    public void onNext(String scribbleIdentifier) {
      // The follow-up task runs before the tool bar comes back; for exit-save, that task finishes
      // the activity.
      postSaveTask.run();
      hideProgressBar();
    }

    @Override
    public void onError(Throwable t) {
      // On failure the page stays as it is, so the user can try again.
      Toast.makeText(getContext(), context.getString(R.string.scribble_save_failed),
          Toast.LENGTH_SHORT).show();
      // Clearing this flag lets the next back press start the exit save again.
      saveOnExitStarted.set(false);
      hideProgressBar();
    }

    @Override
    public void onComplete() {
    }
  }

  private final class ToolPickerListenerImpl implements ToolPickerListener {

    @Override
    public void onToolSelected(Tool tool) {
      switch (tool) {
        case PAINT:
          PaintConfig.getPaintConfig(paintView.getContext())
              .setSelectedTool(SelectedTool.PAINT);
          break;
        case ERASE:
          PaintConfig.getPaintConfig(paintView.getContext())
              .setSelectedTool(SelectedTool.ERASE);
          break;
        case FLOOD_FILL:
          PaintConfig.getPaintConfig(paintView.getContext())
              .setSelectedTool(SelectedTool.FLOOD_FILL);
          break;
        case BRUSH_SIZE:
          // A new adapter on each open makes the selected tint and the dot color reflect the
          // current stroke width, tool and color.
          RecyclerView.Adapter brushSizesAdapter = new BrushSizesAdapter(brushSizeLayout);
          brushRecyclerView.setAdapter(brushSizesAdapter);
          AnimationHelper.fadeIn(brushSizeLayout);
          break;
        case COLOR_PICKER:
          // The color adapter is rebuilt in the same way on each open, so it starts from the
          // current config.
          RecyclerView.Adapter colorPickerAdapter = new ColorPickerAdapter(colorLayout,
              getActivity());
          colorRecyclerView.setAdapter(colorPickerAdapter);
          AnimationHelper.fadeIn(colorLayout);
          break;
        case UNDO:
          paintView.undo();
          // After an undo, the undo button turns off once the history is empty.
          if (!paintView.hasUndoOperations()) {
            toolPickerView.updateTool(Tool.UNDO, false);
          }
          // Redo is turned on only when it is off and PaintView now has something to redo.
          if (!toolPickerView.isEnabled(Tool.REDO) && paintView.hasRedoOperations()) {
            toolPickerView.updateTool(Tool.REDO, true);
          }
          break;
        case REDO:
          paintView.redo();
          // The mirror of UNDO: redo turns off when nothing is left to redo, and undo comes back
          // once there is history.
          if (!paintView.hasRedoOperations()) {
            toolPickerView.updateTool(Tool.REDO, false);
          }
          if (!toolPickerView.isEnabled(Tool.UNDO) && paintView.hasUndoOperations()) {
            toolPickerView.updateTool(Tool.UNDO, true);
          }
          break;
        case SAVE:
          // Save scribble to the internal storage folder.
          if (paintView.getPaths().isEmpty()) {
            // On an empty canvas SAVE does nothing, with no toast and no progress bar.
            return;
          }
          ScribbleInfo scribbleInfo = new ScribbleInfo(getScribbleIdentifier(), paintView.getPaths());
          // The manual save always stores the scaled bitmap, unlike the exit save, which follows
          // the remote flag.
          Bitmap scribbleBitmap = paintView.getBitmap(
              DimensionCalculator.getScribbleWidth(getActivity()),
              DimensionCalculator.getScribbleHeight(getActivity()));
          showProgressBar();
          scribbleStorage.upsert(scribbleInfo, scribbleBitmap,
              new SaveScribbleCallback(toolPickerView.getContext(),
                  () -> Toast.makeText(toolPickerView.getContext(),
                      R.string.scribble_save_success, Toast.LENGTH_SHORT).show()));
          break;
        case SHARE:
          // Saves scribble to the internal storage folder and then shares scribble.
          shareImage();
          break;
        default:
          // Any tool that has no case above ends in an exception instead of being ignored.
          throw new IllegalArgumentException("Unexpected tool " + tool);
      }
    }
  }

  /**
   * Static, so it holds only the PaintView it needs and no reference to the fragment.
   */
  private static final class GetScribbleInfoCallback extends DisposableSubscriber<ScribbleInfo> {

    private final PaintView paintView;

    GetScribbleInfoCallback(PaintView paintView) {
      this.paintView = paintView;
    }

    @Override
    public void onNext(ScribbleInfo scribbleInfo) {
      // Replaces whatever is on the canvas with the loaded paths.
      paintView.setPaths(scribbleInfo.getPaths());
    }

    @Override
    public void onError(Throwable t) {
      // On a failed load a toast shows and the canvas is left as it was.
      Toast.makeText(paintView.getContext(), paintView.getContext().getString(
          R.string.scribble_load_failed),
          Toast.LENGTH_SHORT)
          .show();
    }

    @Override
    public void onComplete() {
    }
  }
}
