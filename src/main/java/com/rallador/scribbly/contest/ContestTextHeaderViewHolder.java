/*
 * Looks up the header TextView once and, on every bind, sets its text from a
 * ContestTextHeaderViewModel, replacing whatever a recycled view showed.
 */
package com.rallador.scribbly.contest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;

class ContestTextHeaderViewHolder extends RecyclerView.ViewHolder {
  private TextView textView;

  public ContestTextHeaderViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.headerText);
  }

  void bind(ContestTextHeaderViewModel textHeaderViewModel) {
    textView.setText(textHeaderViewModel.getText());
  }
}
