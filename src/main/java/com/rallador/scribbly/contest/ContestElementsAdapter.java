/*
 * Renders a mixed list of contest models in one RecyclerView by mapping each model class to a view
 * type, a layout and a holder. RecyclerView calls getItemViewType for a position, creates the
 * holder for that type in onCreateViewHolder, and then onBindViewHolder casts the holder back
 * according to the model's class. All three methods must agree on this mapping. A model class that
 * is missing from any of them ends in an AssertionError.
 */
package com.rallador.scribbly.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;

import java.util.List;

public class ContestElementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View-type codes returned by getItemViewType and matched in onCreateViewHolder; all that
   * matters is that they differ from one another.
   */
  private static final int IMAGE_HEADER = 1;
  private static final int BUTTON = 2;
  private static final int SCRIBBLE = 3;
  private static final int TEXT_HEADER = 4;
  /**
   * Stored as passed, and its order is the display order.
   */
  private final List<ContestViewModel> models;

  ContestElementsAdapter(List<ContestViewModel> models) {
    this.models = models;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == IMAGE_HEADER) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_header, parent, false);
      return new HeaderViewHolder(view);
    } else if (viewType == BUTTON) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_button, parent, false);
      return new ButtonViewHolder(view);
    } else if (viewType == SCRIBBLE) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.contest_submission_image, parent, false);
      return new SubmissionViewHolder(view);
    } else if (viewType == TEXT_HEADER) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.contest_text_header, parent, false);
      return new ContestTextHeaderViewHolder(view);
    }
    // Reached only for a type that getItemViewType never returns.
    throw new AssertionError("Wrong view type " + viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ContestViewModel contestViewModel = models.get(position);
    if (contestViewModel instanceof ButtonViewModel) {
      // This cast holds because the holder was created for the view type that getItemViewType
      // derived from this same model.
      ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
      buttonViewHolder.bind((ButtonViewModel) contestViewModel);
    } else if (contestViewModel instanceof ContestImageHeaderViewModel) {
      HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
      headerViewHolder.bind(((ContestImageHeaderViewModel) contestViewModel));
    } else if (contestViewModel instanceof SubmissionViewModel) {
      SubmissionViewHolder submissionViewHolder = (SubmissionViewHolder) holder;
      submissionViewHolder.bind((SubmissionViewModel) contestViewModel);
    } else if (contestViewModel instanceof ContestTextHeaderViewModel) {
      ContestTextHeaderViewHolder textHeaderViewHolder = (ContestTextHeaderViewHolder) holder;
      textHeaderViewHolder.bind(((ContestTextHeaderViewModel) contestViewModel));
    } else {
      throw new AssertionError("Wrong contest model " + contestViewModel);
    }
  }

  @Override
  public int getItemCount() {
    return models.size();
  }

  /**
   * Checks the classes in the same order as onBindViewHolder. For example, a SubmissionViewModel
   * maps to SCRIBBLE and a ContestImageHeaderViewModel maps to IMAGE_HEADER.
   */
  @Override
  public int getItemViewType(int position) {
    ContestViewModel contestViewModel = models.get(position);
    if (contestViewModel instanceof ButtonViewModel) return BUTTON;
    if (contestViewModel instanceof ContestImageHeaderViewModel) return IMAGE_HEADER;
    if (contestViewModel instanceof SubmissionViewModel) return SCRIBBLE;
    if (contestViewModel instanceof ContestTextHeaderViewModel) return TEXT_HEADER;
    throw new AssertionError("Wrong contest model " + contestViewModel);
  }
}
