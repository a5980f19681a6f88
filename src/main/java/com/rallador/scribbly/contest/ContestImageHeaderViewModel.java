/*
 * Immutable model holding the image URL that HeaderViewHolder loads at the top of the contest
 * list.
 */
package com.rallador.scribbly.contest;

class ContestImageHeaderViewModel implements ContestViewModel {
  private final String imageUrl;

  ContestImageHeaderViewModel(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  String imageUrl() {
    return imageUrl;
  }
}
