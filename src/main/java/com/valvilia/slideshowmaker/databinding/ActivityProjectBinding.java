/*
 * Binds the project editing layout to twenty required descendant views. Some are platform or
 * AndroidX widgets; others are the app's own classes SSPlayer, DrawableImageView,
 * TextContainerView and WatermarkView. inflate builds the tree from R.layout.activity_project,
 * optionally adds it to a parent, and passes it to bind. bind checks each id in a fixed order and
 * constructs the binding only when all are present. The first missing id ends binding with a
 * NullPointerException that carries its resource name. The root is exposed as a ConstraintLayout
 * through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;
import com.valvilia.slideshowmaker.WatermarkView;
import com.valvilia.slideshowmaker.content.scribble.DrawableImageView;
import com.valvilia.slideshowmaker.content.texts.TextContainerView;
import com.valvilia.slideshowmaker.core.SSPlayer;

public final class ActivityProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FragmentContainerView projectBannerAdView;

  @NonNull
  public final ConstraintLayout projectCropContainer;

  @NonNull
  public final ImageView projectCropImage;

  @NonNull
  public final ImageView projectCropTutorial;

  @NonNull
  public final FragmentContainerView projectFragmentContainer;

  @NonNull
  public final ImageButton projectLeftNavButton;

  @NonNull
  public final SSPlayer projectPlayerSurface;

  @NonNull
  public final ImageButton projectRightNavButton;

  @NonNull
  public final DrawableImageView projectScribbleView;

  @NonNull
  public final TextContainerView projectTextView;

  @NonNull
  public final TextView projectTitle;

  @NonNull
  public final WatermarkView projectWatermark;

  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind with all twenty views non-null. The argument order
   * must match the constructor call at the end of bind.
   */
  private ActivityProjectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView10,
      @NonNull ImageView imageView2, @NonNull ImageView imageView4, @NonNull ImageView imageView7,
      @NonNull ImageView imageView8, @NonNull ImageView imageView9,
      @NonNull LinearLayout linearLayout, @NonNull FragmentContainerView projectBannerAdView,
      @NonNull ConstraintLayout projectCropContainer, @NonNull ImageView projectCropImage,
      @NonNull ImageView projectCropTutorial,
      @NonNull FragmentContainerView projectFragmentContainer,
      @NonNull ImageButton projectLeftNavButton, @NonNull SSPlayer projectPlayerSurface,
      @NonNull ImageButton projectRightNavButton,
      @NonNull DrawableImageView projectScribbleView, @NonNull TextContainerView projectTextView,
      @NonNull TextView projectTitle, @NonNull WatermarkView projectWatermark,
      @NonNull View view) {
    this.rootView = rootView;
    this.imageView10 = imageView10;
    this.imageView2 = imageView2;
    this.imageView4 = imageView4;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.linearLayout = linearLayout;
    this.projectBannerAdView = projectBannerAdView;
    this.projectCropContainer = projectCropContainer;
    this.projectCropImage = projectCropImage;
    this.projectCropTutorial = projectCropTutorial;
    this.projectFragmentContainer = projectFragmentContainer;
    this.projectLeftNavButton = projectLeftNavButton;
    this.projectPlayerSurface = projectPlayerSurface;
    this.projectRightNavButton = projectRightNavButton;
    this.projectScribbleView = projectScribbleView;
    this.projectTextView = projectTextView;
    this.projectTitle = projectTitle;
    this.projectWatermark = projectWatermark;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach. When attachToParent is true the explicit
    // addView does it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so the inflated tree is always checked for every required id
    // before a binding is returned.
    return bind(root);
  }

  @NonNull
  public static ActivityProjectBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id, which is reported below.
    int id;
    // The lookups run in field order, so a failure is reported for the earliest missing id. If
    // imageView4 and project_title are both absent, only imageView4 appears in the message.
    missingId: {
      id = R.id.imageView10;
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.project_banner_ad_view;
      FragmentContainerView projectBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (projectBannerAdView == null) {
        break missingId;
      }

      id = R.id.project_crop_container;
      ConstraintLayout projectCropContainer = ViewBindings.findChildViewById(rootView, id);
      if (projectCropContainer == null) {
        break missingId;
      }

      id = R.id.project_crop_image;
      ImageView projectCropImage = ViewBindings.findChildViewById(rootView, id);
      if (projectCropImage == null) {
        break missingId;
      }

      id = R.id.project_crop_tutorial;
      ImageView projectCropTutorial = ViewBindings.findChildViewById(rootView, id);
      if (projectCropTutorial == null) {
        break missingId;
      }

      id = R.id.project_fragment_container;
      FragmentContainerView projectFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (projectFragmentContainer == null) {
        break missingId;
      }

      id = R.id.project_left_nav_button;
      ImageButton projectLeftNavButton = ViewBindings.findChildViewById(rootView, id);
      if (projectLeftNavButton == null) {
        break missingId;
      }

      id = R.id.project_player_surface;
      // The declared type SSPlayer sets the generic return type, so a view under
      // project_player_surface of another class fails by cast rather than by the null check below.
      SSPlayer projectPlayerSurface = ViewBindings.findChildViewById(rootView, id);
      if (projectPlayerSurface == null) {
        break missingId;
      }

      id = R.id.project_right_nav_button;
      ImageButton projectRightNavButton = ViewBindings.findChildViewById(rootView, id);
      if (projectRightNavButton == null) {
        break missingId;
      }

      id = R.id.project_scribble_view;
      DrawableImageView projectScribbleView = ViewBindings.findChildViewById(rootView, id);
      // Example: a layout without project_scribble_view leaves id equal to
      // R.id.project_scribble_view here. The remaining four lookups are skipped, and the message
      // ends in id/project_scribble_view.
      if (projectScribbleView == null) {
        break missingId;
      }

      id = R.id.project_text_view;
      TextContainerView projectTextView = ViewBindings.findChildViewById(rootView, id);
      if (projectTextView == null) {
        break missingId;
      }

      id = R.id.project_title;
      TextView projectTitle = ViewBindings.findChildViewById(rootView, id);
      if (projectTitle == null) {
        break missingId;
      }

      id = R.id.project_watermark;
      WatermarkView projectWatermark = ViewBindings.findChildViewById(rootView, id);
      if (projectWatermark == null) {
        break missingId;
      }

      id = R.id.view;
      // Plain View target, so this last lookup fails only when the id is absent, never on class.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only after all twenty lookups returned views. The cast of rootView to
      // ConstraintLayout is the final step that can throw.
      return new ActivityProjectBinding((ConstraintLayout) rootView, imageView10, imageView2,
          imageView4, imageView7, imageView8, imageView9, linearLayout, projectBannerAdView,
          projectCropContainer, projectCropImage, projectCropTutorial, projectFragmentContainer,
          projectLeftNavButton, projectPlayerSurface, projectRightNavButton, projectScribbleView,
          projectTextView, projectTitle, projectWatermark, view);
    }
    // Looks up the readable "package:type/entry" name for the failed id so the exception names the
    // view rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
