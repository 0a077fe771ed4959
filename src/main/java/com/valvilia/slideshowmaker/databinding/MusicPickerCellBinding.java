/*
 * Binds the music_picker_cell layout to typed fields for a music list cell. inflate turns the
 * layout resource into views and hands the root to bind. bind finds five required children by id
 * and passes them, with the root, to the private constructor. Whether a cell is inflated fresh or
 * bound from an existing view, both paths end in bind, so the same checks apply; the object holds
 * view references and nothing else.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

/**
 * Each public field is set once in the constructor and never reassigned, so a holder can keep the
 * binding and read the views directly.
 */
public final class MusicPickerCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView musicCellDurationText;

  @NonNull
  public final ImageView musicCellPlayButton;

  @NonNull
  public final ProgressBar musicCellProgress;

  @NonNull
  public final TextView musicCellSelectionText;

  @NonNull
  public final TextView musicCellTitleText;

  private MusicPickerCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView musicCellDurationText, @NonNull ImageView musicCellPlayButton,
      @NonNull ProgressBar musicCellProgress, @NonNull TextView musicCellSelectionText,
      @NonNull TextView musicCellTitleText) {
    this.rootView = rootView;
    this.musicCellDurationText = musicCellDurationText;
    this.musicCellPlayButton = musicCellPlayButton;
    this.musicCellProgress = musicCellProgress;
    this.musicCellSelectionText = musicCellSelectionText;
    this.musicCellTitleText = musicCellTitleText;
  }

  /**
   * Returns the root as ConstraintLayout rather than View, narrowing the interface's return type
   * so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicPickerCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and the caller attaches and
    // sizes it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicPickerCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent
    // without adding the view. The addView below does the attaching, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.music_picker_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicPickerCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in this fixed order and only the first missing one is reported: if both
      // the play button and the progress bar are absent, the exception names
      // music_cell_play_button.
      id = R.id.music_cell_duration_text;
      TextView musicCellDurationText = ViewBindings.findChildViewById(rootView, id);
      if (musicCellDurationText == null) {
        break missingId;
      }

      id = R.id.music_cell_play_button;
      ImageView musicCellPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (musicCellPlayButton == null) {
        break missingId;
      }

      id = R.id.music_cell_progress;
      ProgressBar musicCellProgress = ViewBindings.findChildViewById(rootView, id);
      if (musicCellProgress == null) {
        break missingId;
      }

      id = R.id.music_cell_selection_text;
      TextView musicCellSelectionText = ViewBindings.findChildViewById(rootView, id);
      if (musicCellSelectionText == null) {
        break missingId;
      }

      id = R.id.music_cell_title_text;
      TextView musicCellTitleText = ViewBindings.findChildViewById(rootView, id);
      if (musicCellTitleText == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a ConstraintLayout, and any other root type
      // throws ClassCastException here even though every child was found.
      return new MusicPickerCellBinding((ConstraintLayout) rootView, musicCellDurationText,
          musicCellPlayButton, musicCellProgress, musicCellSelectionText, musicCellTitleText);
    }
    // Reached only through a break, so id holds the lookup that failed; getResourceName turns it
    // into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
