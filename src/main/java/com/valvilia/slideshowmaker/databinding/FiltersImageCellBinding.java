/*
 * Gives typed access to the root ConstraintLayout and the four child views of the
 * filters_image_cell layout, so callers need no id lookups of their own. Both inflate methods end
 * in bind, and a caller with an already inflated view can call bind directly. bind resolves the
 * children in a fixed order and builds the object only after all four are found, so every public
 * field of a returned instance is non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;
import com.valvilia.slideshowmaker.core.GLTextureView;

/**
 * Instances come only from bind, through the private constructor, and every field is final, so the
 * held views never change after binding.
 */
public final class FiltersImageCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView filtersImageCellSelectionBorder;

  @NonNull
  public final LinearLayout filtersImageCellSurfaceContainer;

  @NonNull
  public final GLTextureView filtersImageCellThumbnail;

  @NonNull
  public final TextView filtersImageCellTitle;

  private FiltersImageCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView filtersImageCellSelectionBorder,
      @NonNull LinearLayout filtersImageCellSurfaceContainer,
      @NonNull GLTextureView filtersImageCellThumbnail, @NonNull TextView filtersImageCellTitle) {
    this.rootView = rootView;
    this.filtersImageCellSelectionBorder = filtersImageCellSelectionBorder;
    this.filtersImageCellSurfaceContainer = filtersImageCellSurfaceContainer;
    this.filtersImageCellThumbnail = filtersImageCellThumbnail;
    this.filtersImageCellTitle = filtersImageCellTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiltersImageCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiltersImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asked for it, so parent only
    // supplies layout params here; the returned view is therefore the layout's own root rather
    // than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.filters_image_cell, parent, false);
    // A null parent with attachToParent true makes this addView call throw a NullPointerException;
    // the one-argument inflate passes null with false and never reaches it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiltersImageCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.filters_image_cell_selection_border;
      ImageView filtersImageCellSelectionBorder = ViewBindings.findChildViewById(rootView, id);
      if (filtersImageCellSelectionBorder == null) {
        break missingId;
      }

      id = R.id.filters_image_cell_surface_container;
      LinearLayout filtersImageCellSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (filtersImageCellSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.filters_image_cell_thumbnail;
      GLTextureView filtersImageCellThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (filtersImageCellThumbnail == null) {
        break missingId;
      }

      id = R.id.filters_image_cell_title;
      TextView filtersImageCellTitle = ViewBindings.findChildViewById(rootView, id);
      if (filtersImageCellTitle == null) {
        break missingId;
      }

      return new FiltersImageCellBinding((ConstraintLayout) rootView,
          filtersImageCellSelectionBorder, filtersImageCellSurfaceContainer,
          filtersImageCellThumbnail, filtersImageCellTitle);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, if
    // the border and container resolve but the thumbnail does not, id is
    // R.id.filters_image_cell_thumbnail and the message ends in that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
