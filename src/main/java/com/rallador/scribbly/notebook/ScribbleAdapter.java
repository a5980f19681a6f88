/*
 * Binds the notebook grid. The NEW_SCRIBBLE tile shows an icon, and other tiles load their image
 * from ScribbleStorage through Glide. Tapping any tile opens the canvas. Long-pressing a stored
 * scribble opens a bottom sheet whose choices come back through BottomSheetClickListenerImpl. A
 * delete is confirmed in a dialog, performed by ScribbleStorage, and then DeleteScribbleSubscriber
 * removes the item from the list the caller passed in. That list is held and changed in place, not
 * copied.
 */
package com.rallador.scribbly.notebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.bottomsheet.BottomSheetClickListener;
import com.rallador.scribbly.bottomsheet.BottomSheetDialog;
import com.rallador.scribbly.canvas.CanvasActivity;
import com.rallador.scribbly.canvas.DimensionCalculator;
import com.rallador.scribbly.share.ShareUtil;
import com.rallador.scribbly.storage.ScribbleStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.util.List;

public class ScribbleAdapter extends RecyclerView.Adapter<ScribbleAdapter.ViewHolder> {

    /**
     * This context is used for dialogs, toasts and intents started outside a view click.
     */
    private final Context context;
    private final List<ScribbleViewModel> scribbleViewModels;
    private final ScribbleStorage scribbleStorage;
    private final AppCompatActivity activity;
    /**
     * One listener serves every bottom sheet this adapter opens.
     */
    private final BottomSheetClickListener bottomSheetClickListener;

    public ScribbleAdapter(Context context,
                           List<ScribbleViewModel> scribbleViewModels,
                           ScribbleStorage scribbleStorage,
                           AppCompatActivity activity) {
        this.context = context;
        this.scribbleViewModels = scribbleViewModels;
        this.scribbleStorage = scribbleStorage;
        this.activity = activity;
        this.bottomSheetClickListener = new BottomSheetClickListenerImpl();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView view;
        private ImageView newIconView;
        private ImageView imageView;

        ViewHolder(CardView view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.imageView);
            newIconView = this.view.findViewById(R.id.newIcon);
        }
    }

    @NonNull
    @Override
    public ScribbleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardView view = (CardView) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_scribble, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScribbleViewModel scribble = scribbleViewModels.get(position);
        float width = DimensionCalculator.getScribbleWidth(activity);
        // The height is the width divided by the canvas aspect ratio, so width 500 at ratio 0.5
        // gives 1000 px, truncated by the int cast.
        holder.view.getLayoutParams().height = (int) (width / DimensionCalculator.getCanvasAspectRatio(activity));
        // The listener is set again on every bind because holders are recycled between positions.
        holder.view.setOnClickListener(v -> openScribble(holder.view.getContext(), scribble));
        // ScribbleViewModel does not override equals, so this compares identity with the shared
        // NEW_SCRIBBLE instance.
        if (!scribble.equals(ScribbleViewModel.NEW_SCRIBBLE)) {
            String scribbleIdentifier = scribble.getScribbleIdentifier();
            holder.view.setOnLongClickListener(v -> {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(scribbleIdentifier, bottomSheetClickListener);
                bottomSheetDialog.show(activity.getSupportFragmentManager(), "");
                return true;
            });

            holder.imageView.setVisibility(View.VISIBLE);
            // Memory and disk caches are both skipped, so each bind decodes the file again and
            // shows its current contents. RGB_565 uses two bytes per pixel instead of four.
            Glide.with(holder.view.getContext())
                    .applyDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .load(scribbleStorage.getScribbleUri(scribbleIdentifier))
                    .into(holder.imageView);
            holder.newIconView.setVisibility(View.GONE);
        } else {
            // Every branch sets the long-click listener and both visibilities, so a recycled
            // holder keeps nothing from its previous tile. Returning true consumes the press.
            holder.view.setOnLongClickListener(v -> true);
            holder.imageView.setVisibility(View.GONE);
            holder.newIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is deleted until the positive button is pressed, and the negative button only closes
     * the dialog.
     */
    private boolean showDeleteDialog(String scribbleIdentifier) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setNegativeButton(R.string.scribble_delete_dialog_negative_button, (dialog, which) -> {
                });
        builder.setTitle(R.string.scribble_delete_dialog_title)
                .setPositiveButton(R.string.scribble_delete_dialog_positive_button, (dialog, which) -> {
                    scribbleStorage.deleteScribble(scribbleIdentifier, new DeleteScribbleSubscriber(scribbleIdentifier));
                });
        builder.create().show();
        return true;
    }

    /**
     * Searches linearly by identifier and skips NEW_SCRIBBLE, because equals with its null
     * identifier is false. It throws if the id is no longer in the list.
     */
    private int getScribblePosition(String scribbleIdentifier) {
        for (int i = 0; i < scribbleViewModels.size(); i++) {
            if (scribbleIdentifier.equals(scribbleViewModels.get(i).getScribbleIdentifier())) {
                return i;
            }
        }
        throw new IllegalStateException("Could not find scribble identifier " + scribbleIdentifier);
    }

    private final class DeleteScribbleSubscriber extends DisposableSubscriber<Boolean> {
        private final String scribbleIdentifier;

        DeleteScribbleSubscriber(String scribbleIdentifier) {
            this.scribbleIdentifier = scribbleIdentifier;
        }

        @Override
        public void onNext(Boolean result) {
            // A false result leaves the list and grid unchanged.
            if (result) {
                // Looked up now, as other deletes may have ended since the dialog was built.
                int scribblePosition = getScribblePosition(scribbleIdentifier);
                // Removing the item and notifying with the same index keeps the RecyclerView's
                // positions in step with the list.
                scribbleViewModels.remove(scribblePosition);
                notifyItemRemoved(scribblePosition);
            }
        }

        @Override
        public void onError(Throwable t) {
            Toast.makeText(context, R.string.scribble_delete_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    }

    private void openScribble(Context context, ScribbleViewModel scribble) {
        Intent intent = new Intent(context, CanvasActivity.class);
        // An empty identifier tells the canvas to start a new scribble.
        intent.putExtra(CanvasActivity.SCRIBBLE_IDENTIFIER_KEY, scribble.equals(ScribbleViewModel.NEW_SCRIBBLE) ? "" : scribble.getScribbleIdentifier());
        ContextCompat.startActivity(context, intent, null);
    }

    List<ScribbleViewModel> getScribbleViewModels() {
        return scribbleViewModels;
    }

    private final class BottomSheetClickListenerImpl implements BottomSheetClickListener {
        /**
         * The identifier is the one captured when the long press opened the sheet.
         */
        public void onButtonClicked(Operation operation, String scribbleIdentifier) {
            switch (operation) {
                case OPEN: {
                    openScribble(context, ScribbleViewModel.create(scribbleIdentifier));
                    break;
                }
                case SHARE: {
                    Uri shareUri = scribbleStorage.getScribbleUri(scribbleIdentifier);
                    // With no Uri, no chooser is started.
                    if (shareUri != null) {
                        activity.startActivity(Intent.createChooser(ShareUtil.getShareIntent(context,shareUri), "Send to"));
                    }
                    break;
                }
                case DELETE: {
                    showDeleteDialog(scribbleIdentifier);
                    break;
                }
                case UPLOAD: {
                    Toast.makeText(context, "Uploaded", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the new-scribble tile.
        return scribbleViewModels.size();
    }
}
