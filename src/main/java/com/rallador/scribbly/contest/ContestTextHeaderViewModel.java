/*
 * Immutable model carrying the text that ContestTextHeaderViewHolder displays.
 */
package com.rallador.scribbly.contest;

final class ContestTextHeaderViewModel implements ContestViewModel {
  private final String text;

  ContestTextHeaderViewModel(String text) {
    this.text = text;
  }

  String getText() {
    return text;
  }
}
