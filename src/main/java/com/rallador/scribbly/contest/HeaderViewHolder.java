/*
 * Holder for the contest header image. The ImageView is found once, and each bind has Glide load
 * the model's URL into it, replacing what a recycled view showed.
 */
package com.rallador.scribbly.contest;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.bumptech.glide.Glide;

class HeaderViewHolder extends RecyclerView.ViewHolder {
  private ImageView imageView;

  public HeaderViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.contestView);
  }

  void bind(ContestImageHeaderViewModel model) {
    Glide.with(imageView.getContext()).load(model.imageUrl()).into(imageView);
  }
}
