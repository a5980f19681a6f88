/*
 * Immutable list item that pairs a button label with the click handler that ButtonViewHolder
 * attaches to the button.
 */
package com.rallador.scribbly.contest;

import android.view.View;

final class ButtonViewModel implements ContestViewModel {
  private final String text;
  private final View.OnClickListener onClickListener;

  ButtonViewModel(String text, View.OnClickListener onClickListener) {
    this.text = text;
    this.onClickListener = onClickListener;
  }

  String getText() {
    return text;
  }

  View.OnClickListener getOnClickListener() {
    return onClickListener;
  }
}
