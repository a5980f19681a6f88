/*
 * Binds a list of scribble view models to card previews in a RecyclerView and turns a tap into the
 * host activity's result. Each bound card is sized from the canvas aspect ratio. Its saved PNG is
 * loaded through a content URI from ScribbleStorage. A click stores the scribble identifier in the
 * activity's intent under SCRIBBLE_IDENTIFIER_KEY, sets RESULT_OK and finishes the activity. The
 * list is held by reference, so the item count always follows the list that was passed in.
 */
package com.rallador.scribbly.scribbleselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.canvas.DimensionCalculator;
import com.rallador.scribbly.notebook.ScribbleViewModel;
import com.rallador.scribbly.storage.ScribbleStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Adapter for recycler view of scribbles
 */
public class ScribbleFileChooserAdapter extends RecyclerView.Adapter<ScribbleFileChooserAdapter.ViewHolder> {
    /**
     * Extra key under which the chosen identifier is returned to whatever started the host
     * activity.
     */
    public static final String SCRIBBLE_IDENTIFIER_KEY = "scribble_identifier";
    private final Context context;
    private final List<ScribbleViewModel> scribbleViewModels;
    private final ScribbleStorage scribbleStorage;
    private final AppCompatActivity activity;

    public ScribbleFileChooserAdapter(Context context,
                                      List<ScribbleViewModel> scribbleViewModels,
                                      ScribbleStorage scribbleStorage,
                                      AppCompatActivity activity) {
        this.context = context;
        this.scribbleViewModels = scribbleViewModels;
        this.scribbleStorage = scribbleStorage;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        CardView scribblePreviewView = (CardView) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_scribble, viewGroup, false);
        return new ViewHolder(scribblePreviewView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ScribbleViewModel scribbleViewModel = this.scribbleViewModels.get(i);
        // Height is the scribble width divided by the width-to-height ratio, so previews keep the
        // canvas proportions; for example, width 540 and ratio 0.75 give height 720.
        viewHolder.view.getLayoutParams().height =
                (int) (DimensionCalculator.getScribbleWidth(this.activity) / DimensionCalculator
                        .getCanvasAspectRatio(
                        this.activity));
        // The listener captures this position's view model, so a recycled holder reports the item
        // it currently shows.
        viewHolder.view.setOnClickListener(view -> finishWithScribbleIdentifier(scribbleViewModel));

        String scribbleIdentifier = scribbleViewModel.getScribbleIdentifier();
        // Visibility is set on every bind because holders are recycled between items.
        viewHolder.imageView.setVisibility(View.VISIBLE);

        // Disk and memory caching are both off, so a scribble saved again under the same URI shows
        // its current image. Decoding prefers RGB_565, which uses 2 bytes per pixel instead of 4.
        Glide.with(viewHolder.view.getContext())
                .applyDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(
                        DiskCacheStrategy.NONE).skipMemoryCache(true))
                .load(scribbleStorage.getScribbleUri(scribbleIdentifier))
                .into(viewHolder.imageView);

        // The new-item badge stays hidden for every stored scribble.
        viewHolder.newIconView.setVisibility(View.GONE);

    }

    private void finishWithScribbleIdentifier(ScribbleViewModel scribbleViewModel) {
        // Reusing the activity's own launch intent returns its original extras together with the
        // chosen identifier.
        Intent intent = activity.getIntent();
        intent.putExtra(SCRIBBLE_IDENTIFIER_KEY, scribbleViewModel.getScribbleIdentifier());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public int getItemCount() {
        return this.scribbleViewModels.size();
    }

    /**
     * Caches the card and its two image views so that binding avoids repeated findViewById
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView view;
        private ImageView imageView;
        private ImageView newIconView;

        ViewHolder(CardView itemView) {
            super(itemView);
            this.view = itemView;
            imageView = itemView.findViewById(R.id.imageView);
            newIconView = this.view.findViewById(R.id.newIcon);
        }
    }
}
