/*
 * Binds the fragment_items layout, holding its root ConstraintLayout and eleven required children
 * as final fields. inflate loads the layout and forwards the root to bind, and bind can also be
 * called directly on an inflated view. Each child is looked up in a fixed order; the first one not
 * found stops the process with a NullPointerException naming its id, so a returned binding never
 * holds a null view. The binding stores references only and sets no listeners or adapters.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class FragmentItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout found by id below the root and kept apart from rootView, which is reached
   * through getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView itemsAddMusicButton;

  @NonNull
  public final ImageView itemsAddPhotosButton;

  @NonNull
  public final ImageView itemsBackwardImage;

  @NonNull
  public final ImageView itemsExportButton;

  @NonNull
  public final ImageView itemsForwardImage;

  /**
   * Only the RecyclerView is bound; adapters and layout managers are left to the code using this
   * binding.
   */
  @NonNull
  public final RecyclerView itemsImagesRecycler;

  @NonNull
  public final ImageView itemsNextImage;

  @NonNull
  public final ImageView itemsPlayImage;

  @NonNull
  public final ImageView itemsPreviousImage;

  @NonNull
  public final TextView textView2;

  private FragmentItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView itemsAddMusicButton,
      @NonNull ImageView itemsAddPhotosButton, @NonNull ImageView itemsBackwardImage,
      @NonNull ImageView itemsExportButton, @NonNull ImageView itemsForwardImage,
      @NonNull RecyclerView itemsImagesRecycler, @NonNull ImageView itemsNextImage,
      @NonNull ImageView itemsPlayImage, @NonNull ImageView itemsPreviousImage,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.itemsAddMusicButton = itemsAddMusicButton;
    this.itemsAddPhotosButton = itemsAddPhotosButton;
    this.itemsBackwardImage = itemsBackwardImage;
    this.itemsExportButton = itemsExportButton;
    this.itemsForwardImage = itemsForwardImage;
    this.itemsImagesRecycler = itemsImagesRecycler;
    this.itemsNextImage = itemsNextImage;
    this.itemsPlayImage = itemsPlayImage;
    this.itemsPreviousImage = itemsPreviousImage;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form creates a detached root with no parent; the caller adds it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned root is the layout's own view even when parent is given;
    // parent is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_items, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in the order of the field declarations, and that order decides which id is
      // reported when several are missing.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.items_add_music_button;
      ImageView itemsAddMusicButton = ViewBindings.findChildViewById(rootView, id);
      if (itemsAddMusicButton == null) {
        break missingId;
      }

      id = R.id.items_add_photos_button;
      ImageView itemsAddPhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (itemsAddPhotosButton == null) {
        break missingId;
      }

      id = R.id.items_backward_image;
      ImageView itemsBackwardImage = ViewBindings.findChildViewById(rootView, id);
      if (itemsBackwardImage == null) {
        break missingId;
      }

      id = R.id.items_export_button;
      ImageView itemsExportButton = ViewBindings.findChildViewById(rootView, id);
      if (itemsExportButton == null) {
        break missingId;
      }

      id = R.id.items_forward_image;
      ImageView itemsForwardImage = ViewBindings.findChildViewById(rootView, id);
      if (itemsForwardImage == null) {
        break missingId;
      }

      id = R.id.items_images_recycler;
      // Assigning the generic lookup to RecyclerView means a different view class under
      // items_images_recycler throws ClassCastException, not the missing-id error.
      RecyclerView itemsImagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemsImagesRecycler == null) {
        break missingId;
      }

      id = R.id.items_next_image;
      ImageView itemsNextImage = ViewBindings.findChildViewById(rootView, id);
      if (itemsNextImage == null) {
        break missingId;
      }

      id = R.id.items_play_image;
      ImageView itemsPlayImage = ViewBindings.findChildViewById(rootView, id);
      if (itemsPlayImage == null) {
        break missingId;
      }

      id = R.id.items_previous_image;
      ImageView itemsPreviousImage = ViewBindings.findChildViewById(rootView, id);
      if (itemsPreviousImage == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Eight of the arguments are ImageViews, so the order here must match the constructor
      // parameters exactly; a swap would compile and silently bind the wrong buttons.
      return new FragmentItemsBinding((ConstraintLayout) rootView, constraintLayout,
          itemsAddMusicButton, itemsAddPhotosButton, itemsBackwardImage, itemsExportButton,
          itemsForwardImage, itemsImagesRecycler, itemsNextImage, itemsPlayImage, itemsPreviousImage,
          textView2);
    }
    // id holds the failing lookup; for example, if only items_play_image is absent, the message
    // ends in that entry's name, and the views already found are discarded with the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
