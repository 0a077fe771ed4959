/*
 * Wraps the transitions_cell layout, whose root is a RelativeLayout, in an object holding its four
 * child views, one of them the app's GLTextureView. Every binding is built through bind. inflate
 * turns the layout into views first, while code that already has the cell's view calls bind
 * directly. bind checks the children in declaration order and throws on the first missing id;
 * otherwise it builds the binding.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;
import com.valvilia.slideshowmaker.core.GLTextureView;

/**
 * getRoot returns the RelativeLayout type and bind casts the root to it, so the layout's root must
 * stay a RelativeLayout.
 */
public final class TransitionsCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView transitionsCellProBadge;

  @NonNull
  public final ImageView transitionsCellSelection;

  @NonNull
  public final GLTextureView transitionsCellSurface;

  @NonNull
  public final TextView transitionsCellTitle;

  private TransitionsCellBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView transitionsCellProBadge, @NonNull ImageView transitionsCellSelection,
      @NonNull GLTextureView transitionsCellSurface, @NonNull TextView transitionsCellTitle) {
    this.rootView = rootView;
    this.transitionsCellProBadge = transitionsCellProBadge;
    this.transitionsCellSelection = transitionsCellSelection;
    this.transitionsCellSurface = transitionsCellSurface;
    this.transitionsCellTitle = transitionsCellTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransitionsCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransitionsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the attach step under this
    // method's control, and bind runs on the root either way. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.transitions_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransitionsCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // With four lookups, a cell missing only its surface passes the first two checks, fails on
      // the third and reports transitions_cell_surface.
      id = R.id.transitions_cell_pro_badge;
      TextView transitionsCellProBadge = ViewBindings.findChildViewById(rootView, id);
      if (transitionsCellProBadge == null) {
        break missingId;
      }

      id = R.id.transitions_cell_selection;
      ImageView transitionsCellSelection = ViewBindings.findChildViewById(rootView, id);
      if (transitionsCellSelection == null) {
        break missingId;
      }

      id = R.id.transitions_cell_surface;
      // findChildViewById is generic, so its result is assigned straight to GLTextureView, and a
      // view with this id of another type would throw ClassCastException here.
      GLTextureView transitionsCellSurface = ViewBindings.findChildViewById(rootView, id);
      if (transitionsCellSurface == null) {
        break missingId;
      }

      id = R.id.transitions_cell_title;
      TextView transitionsCellTitle = ViewBindings.findChildViewById(rootView, id);
      if (transitionsCellTitle == null) {
        break missingId;
      }

      return new TransitionsCellBinding((RelativeLayout) rootView, transitionsCellProBadge,
          transitionsCellSelection, transitionsCellSurface, transitionsCellTitle);
    }
    // Only a break reaches here, so id names the failed lookup, and the NullPointerException
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
