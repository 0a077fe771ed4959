/*
 * Binds the fragment_banner layout: its root ConstraintLayout plus one required ImageView under
 * banner_fragment_dummy_view, reached through inflate or directly through bind, which throws if
 * that view is absent.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class FragmentBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bannerFragmentDummyView;

  private FragmentBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bannerFragmentDummyView) {
    this.rootView = rootView;
    this.bannerFragmentDummyView = bannerFragmentDummyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding by hand below keeps the returned root as the layout's
    // own view, which bind then casts.
    View root = inflater.inflate(R.layout.fragment_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.banner_fragment_dummy_view;
      ImageView bannerFragmentDummyView = ViewBindings.findChildViewById(rootView, id);
      if (bannerFragmentDummyView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException even though the child lookup succeeded.
      return new FragmentBannerBinding((ConstraintLayout) rootView, bannerFragmentDummyView);
    }
    // Only the single lookup above can lead here, so the message always names
    // banner_fragment_dummy_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
