/*
 * Binds the fragment_filters layout, exposing its root ConstraintLayout and six required children
 * as final typed fields. The inflate methods load the layout and hand the root to bind, and
 * callers holding an inflated view can call bind themselves. bind checks the children in field
 * order and stops at the first one it cannot find, throwing a NullPointerException that names it.
 * A returned binding therefore always holds all six views.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class FragmentFiltersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout filtersImagesApplyContainer;

  @NonNull
  public final ImageView filtersImagesApplyImage;

  @NonNull
  public final LinearLayout filtersImagesRandomContainer;

  @NonNull
  public final ImageView filtersImagesRandomImage;

  @NonNull
  public final RecyclerView filtersImagesRecycler;

  /**
   * Required like the others, so a layout without a view under R.id.textView8 cannot be bound at
   * all.
   */
  @NonNull
  public final TextView textView8;

  private FragmentFiltersBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout filtersImagesApplyContainer, @NonNull ImageView filtersImagesApplyImage,
      @NonNull LinearLayout filtersImagesRandomContainer,
      @NonNull ImageView filtersImagesRandomImage, @NonNull RecyclerView filtersImagesRecycler,
      @NonNull TextView textView8) {
    this.rootView = rootView;
    this.filtersImagesApplyContainer = filtersImagesApplyContainer;
    this.filtersImagesApplyImage = filtersImagesApplyImage;
    this.filtersImagesRandomContainer = filtersImagesRandomContainer;
    this.filtersImagesRandomImage = filtersImagesRandomImage;
    this.filtersImagesRecycler = filtersImagesRecycler;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filters, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFiltersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.filters_images_apply_container;
      // The lookup returns whatever type the assignment asks for, so a view of another class under
      // this id fails here with ClassCastException rather than reaching the missing-id message
      // below.
      LinearLayout filtersImagesApplyContainer = ViewBindings.findChildViewById(rootView, id);
      if (filtersImagesApplyContainer == null) {
        break missingId;
      }

      id = R.id.filters_images_apply_image;
      ImageView filtersImagesApplyImage = ViewBindings.findChildViewById(rootView, id);
      if (filtersImagesApplyImage == null) {
        break missingId;
      }

      id = R.id.filters_images_random_container;
      LinearLayout filtersImagesRandomContainer = ViewBindings.findChildViewById(rootView, id);
      if (filtersImagesRandomContainer == null) {
        break missingId;
      }

      id = R.id.filters_images_random_image;
      ImageView filtersImagesRandomImage = ViewBindings.findChildViewById(rootView, id);
      if (filtersImagesRandomImage == null) {
        break missingId;
      }

      id = R.id.filters_images_recycler;
      // Only the RecyclerView itself is bound; its adapter and layout manager are left for the
      // caller to set.
      RecyclerView filtersImagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (filtersImagesRecycler == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since views of the same type
      // such as the two LinearLayouts could be swapped without any compile error.
      return new FragmentFiltersBinding((ConstraintLayout) rootView, filtersImagesApplyContainer,
          filtersImagesApplyImage, filtersImagesRandomContainer, filtersImagesRandomImage,
          filtersImagesRecycler, textView8);
    }
    // id names the first lookup that failed in the order above; if both the random container and
    // the recycler were missing, only filters_images_random_container would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
