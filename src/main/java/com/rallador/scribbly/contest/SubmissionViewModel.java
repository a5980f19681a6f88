/*
 * Immutable model holding one submission's image URL, which SubmissionViewHolder loads.
 */
package com.rallador.scribbly.contest;

public class SubmissionViewModel implements ContestViewModel {
  private final String imageUrl;

  SubmissionViewModel(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  String imageUrl() {
    return imageUrl;
  }
}
