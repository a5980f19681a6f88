/*
 * Finds the button in the item layout once and, on each bind, sets its label and click listener
 * from a ButtonViewModel.
 */
package com.rallador.scribbly.contest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.google.android.material.button.MaterialButton;

class ButtonViewHolder extends RecyclerView.ViewHolder {
  private MaterialButton materialButton;

  public ButtonViewHolder(View itemView) {
    super(itemView);
    materialButton = itemView.findViewById(R.id.button);
  }

  /**
   * Both values are replaced on every bind, so a recycled holder keeps nothing from its previous
   * item.
   */
  void bind(ButtonViewModel buttonViewModel) {
    materialButton.setText(buttonViewModel.getText());
    materialButton.setOnClickListener(buttonViewModel.getOnClickListener());
  }
}
