/*
 * Gives the library screen typed, non-null references to its child views. The inflate overloads
 * inflate the layout and pass its root to bind. bind finds each child by ID in a fixed order and
 * builds the binding only if all of them are present; otherwise it throws with the resource name
 * of the first missing ID. The root must be a ConstraintLayout, since bind casts it without
 * checking.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class ActivityLibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView libraryBannerAdBackground;

  @NonNull
  public final FragmentContainerView libraryBannerAdView;

  @NonNull
  public final ImageButton libraryLeftNavButton;

  @NonNull
  public final LinearLayout libraryLinearLayoutTitle;

  @NonNull
  public final RecyclerView libraryRecycler;

  @NonNull
  public final TextView libraryTitle;

  /**
   * Typed only as View, so any widget class carrying this ID is accepted.
   */
  @NonNull
  public final View view4;

  private ActivityLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView libraryBannerAdBackground,
      @NonNull FragmentContainerView libraryBannerAdView,
      @NonNull ImageButton libraryLeftNavButton,
      @NonNull LinearLayout libraryLinearLayoutTitle, @NonNull RecyclerView libraryRecycler,
      @NonNull TextView libraryTitle, @NonNull View view4) {
    this.rootView = rootView;
    this.libraryBannerAdBackground = libraryBannerAdBackground;
    this.libraryBannerAdView = libraryBannerAdView;
    this.libraryLeftNavButton = libraryLeftNavButton;
    this.libraryLinearLayoutTitle = libraryLinearLayoutTitle;
    this.libraryRecycler = libraryRecycler;
    this.libraryTitle = libraryTitle;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind gets the layout's own root; the parent serves only
    // to build layout parameters.
    View root = inflater.inflate(R.layout.activity_library, parent, false);
    // A true value requires a non-null parent, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibraryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so breaking out leaves it on the ID that was not found. For
    // example, without library_recycler the first four lookups succeed and id ends as
    // R.id.library_recycler.
    missingId: {
      id = R.id.library_banner_ad_background;
      ImageView libraryBannerAdBackground = ViewBindings.findChildViewById(rootView, id);
      if (libraryBannerAdBackground == null) {
        break missingId;
      }

      id = R.id.library_banner_ad_view;
      FragmentContainerView libraryBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (libraryBannerAdView == null) {
        break missingId;
      }

      id = R.id.library_left_nav_button;
      ImageButton libraryLeftNavButton = ViewBindings.findChildViewById(rootView, id);
      if (libraryLeftNavButton == null) {
        break missingId;
      }

      id = R.id.library_linearLayout_title;
      LinearLayout libraryLinearLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (libraryLinearLayoutTitle == null) {
        break missingId;
      }

      id = R.id.library_recycler;
      RecyclerView libraryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (libraryRecycler == null) {
        break missingId;
      }

      id = R.id.library_title;
      TextView libraryTitle = ViewBindings.findChildViewById(rootView, id);
      if (libraryTitle == null) {
        break missingId;
      }

      id = R.id.view4;
      // Because the target type is plain View, this lookup can fail only by absence, never by a
      // class mismatch.
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // The unchecked cast of rootView throws ClassCastException if the layout's root is not a
      // ConstraintLayout. It runs only after all seven children are found.
      return new ActivityLibraryBinding((ConstraintLayout) rootView, libraryBannerAdBackground,
          libraryBannerAdView, libraryLeftNavButton, libraryLinearLayoutTitle, libraryRecycler,
          libraryTitle, view4);
    }
    // The numeric ID is resolved to its resource name for a readable message. Only the first
    // missing view is named, since the lookups stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
