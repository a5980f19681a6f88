/*
 * Holder for one submission image; each bind has Glide load the SubmissionViewModel's URL into the
 * ImageView found at construction.
 */
package com.rallador.scribbly.contest;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.bumptech.glide.Glide;

class SubmissionViewHolder extends RecyclerView.ViewHolder {
  private ImageView imageView;

  public SubmissionViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.submissionImage);
  }

  void bind(SubmissionViewModel submissionViewModel) {
    Glide.with(imageView.getContext()).load(submissionViewModel.imageUrl()).into(imageView);
  }
}
