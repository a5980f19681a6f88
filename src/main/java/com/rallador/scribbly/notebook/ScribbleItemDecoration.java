/*
 * Gives every RecyclerView item the same pixel padding on all four sides. The size is given
 * directly or read from a dimension resource.
 */
package com.rallador.scribbly.notebook;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScribbleItemDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;

    public ScribbleItemDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ScribbleItemDecoration(Context context, int dimenId) {
        // getDimensionPixelSize converts the dimension to whole pixels.
        this(context.getResources().getDimensionPixelSize(dimenId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbours each add the offset, so 8 px yields a 16 px gap between tiles and 8 px at the
        // outer edges.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
