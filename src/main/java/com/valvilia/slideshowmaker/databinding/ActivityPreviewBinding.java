/*
 * Binds the video preview layout to four required views: a banner container, a left navigation
 * button, a LinearLayout container and a VideoView. inflate creates the tree from
 * R.layout.activity_preview, optionally adds it to a parent, and passes it to bind. bind returns a
 * binding only after all four lookups succeed. Otherwise it throws a NullPointerException naming
 * the first absent id.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class ActivityPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView previewBannerAdView;

  @NonNull
  public final ImageButton previewLeftNavButton;

  @NonNull
  public final LinearLayout previewVideoContainer;

  @NonNull
  public final VideoView previewVideoView;

  /**
   * Private, so a binding exists only after bind has found all four views.
   */
  private ActivityPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView previewBannerAdView,
      @NonNull ImageButton previewLeftNavButton, @NonNull LinearLayout previewVideoContainer,
      @NonNull VideoView previewVideoView) {
    this.rootView = rootView;
    this.previewBannerAdView = previewBannerAdView;
    this.previewLeftNavButton = previewLeftNavButton;
    this.previewVideoContainer = previewVideoContainer;
    this.previewVideoView = previewVideoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation. The caller adds getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView does it below when asked, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id, which is reported below.
    int id;
    // Lookup order decides which id is reported. If both the container and the video view are
    // missing, the message names preview_video_container.
    missingId: {
      id = R.id.preview_banner_ad_view;
      FragmentContainerView previewBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (previewBannerAdView == null) {
        break missingId;
      }

      id = R.id.preview_left_nav_button;
      ImageButton previewLeftNavButton = ViewBindings.findChildViewById(rootView, id);
      if (previewLeftNavButton == null) {
        break missingId;
      }

      id = R.id.preview_video_container;
      LinearLayout previewVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewVideoContainer == null) {
        break missingId;
      }

      id = R.id.preview_video_view;
      // The generic lookup is typed by this declaration, so a non-VideoView under this id throws
      // ClassCastException.
      VideoView previewVideoView = ViewBindings.findChildViewById(rootView, id);
      if (previewVideoView == null) {
        break missingId;
      }

      // Runs only when all four views were found. rootView must be a ConstraintLayout, or the cast
      // throws.
      return new ActivityPreviewBinding((ConstraintLayout) rootView, previewBannerAdView,
          previewLeftNavButton, previewVideoContainer, previewVideoView);
    }
    // Turns the int held in id into its resource name, such as one ending in
    // id/preview_video_view, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
