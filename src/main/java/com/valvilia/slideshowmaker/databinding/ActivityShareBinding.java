/*
 * Does the same job for the activity_share layout. inflate builds the tree without attaching it
 * through the inflater, bind looks up twelve required views beneath the root in a fixed order, and
 * the private constructor stores them in final fields that callers read. A failed lookup stops
 * binding and throws with the missing id's resource name, so an instance exists only when every
 * view is present.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Looked up by R.id.settings_title, the same id constant the settings binding uses. Each lookup
   * is scoped to its own root tree, so the two do not interfere.
   */
  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final ImageView shareBackground;

  @NonNull
  public final FragmentContainerView shareBannerAdView;

  @NonNull
  public final ImageButton shareLeftNavButton;

  @NonNull
  public final ImageButton shareRightNavButton;

  @NonNull
  public final LinearLayout shareSharebutton;

  @NonNull
  public final FrameLayout shareVideoContainer;

  /**
   * Typed VideoView, so the view with the share_videoview id must be a VideoView or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VideoView shareVideoview;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final View view2;

  private ActivityShareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView5,
      @NonNull LinearLayout linearLayout, @NonNull TextView settingsTitle,
      @NonNull ImageView shareBackground, @NonNull FragmentContainerView shareBannerAdView,
      @NonNull ImageButton shareLeftNavButton, @NonNull ImageButton shareRightNavButton,
      @NonNull LinearLayout shareSharebutton, @NonNull FrameLayout shareVideoContainer,
      @NonNull VideoView shareVideoview, @NonNull TextView textView9, @NonNull View view2) {
    this.rootView = rootView;
    this.imageView5 = imageView5;
    this.linearLayout = linearLayout;
    this.settingsTitle = settingsTitle;
    this.shareBackground = shareBackground;
    this.shareBannerAdView = shareBannerAdView;
    this.shareLeftNavButton = shareLeftNavButton;
    this.shareRightNavButton = shareRightNavButton;
    this.shareSharebutton = shareSharebutton;
    this.shareVideoContainer = shareVideoContainer;
    this.shareVideoview = shareVideoview;
    this.textView9 = textView9;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root. Attaching happens
    // below only when asked for, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, so that id names it.
    int id;
    missingId: {
      // The search covers only the children of rootView and their descendants, so an id on the
      // root view itself counts as missing.
      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.share_background;
      ImageView shareBackground = ViewBindings.findChildViewById(rootView, id);
      if (shareBackground == null) {
        break missingId;
      }

      id = R.id.share_banner_ad_view;
      FragmentContainerView shareBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (shareBannerAdView == null) {
        break missingId;
      }

      id = R.id.share_left_nav_button;
      ImageButton shareLeftNavButton = ViewBindings.findChildViewById(rootView, id);
      if (shareLeftNavButton == null) {
        break missingId;
      }

      id = R.id.share_right_nav_button;
      ImageButton shareRightNavButton = ViewBindings.findChildViewById(rootView, id);
      if (shareRightNavButton == null) {
        break missingId;
      }

      id = R.id.share_sharebutton;
      LinearLayout shareSharebutton = ViewBindings.findChildViewById(rootView, id);
      if (shareSharebutton == null) {
        break missingId;
      }

      id = R.id.share_video_container;
      FrameLayout shareVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareVideoContainer == null) {
        break missingId;
      }

      id = R.id.share_videoview;
      VideoView shareVideoview = ViewBindings.findChildViewById(rootView, id);
      if (shareVideoview == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so a tree whose root is another layout type fails here
      // even when all twelve children exist. The arguments must follow the constructor's order,
      // because same-typed parameters could be swapped silently.
      return new ActivityShareBinding((ConstraintLayout) rootView, imageView5, linearLayout,
          settingsTitle, shareBackground, shareBannerAdView, shareLeftNavButton, shareRightNavButton,
          shareSharebutton, shareVideoContainer, shareVideoview, textView9, view2);
    }
    // id still holds the last id tried, the missing one, so the message names it, e.g.
    // com.valvilia.slideshowmaker:id/share_videoview.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it also escapes inflate, and with attachToParent true the root is already
    // inside the parent when it is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
