/*
 * Holds typed references to the views of the activity_settings layout, so callers read them as
 * fields instead of looking each one up by id. The two inflate methods turn the layout resource
 * into a view tree and pass its root to bind. bind looks up every required id under that root in a
 * fixed order, and it either builds the binding or throws with the first id it could not find.
 * Each field is set once by the private constructor and is never null, because bind builds an
 * instance only after every lookup has succeeded.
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

/**
 * Implements ViewBinding so code that handles any binding can reach the root through getRoot.
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Top of the inflated tree, exposed through getRoot. bind must be given a ConstraintLayout here
   * or its final cast fails.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final TextView settingsAutoText;

  @NonNull
  public final ImageView settingsBackground;

  /**
   * Holds the FragmentContainerView itself. Any fragment it hosts is not part of this binding and
   * has to be reached through a fragment manager.
   */
  @NonNull
  public final FragmentContainerView settingsBannerAdView;

  @NonNull
  public final ImageButton settingsLeftNavButton;

  @NonNull
  public final LinearLayout settingsManualImgDurationContainer;

  @NonNull
  public final TextView settingsManualImgDurationText;

  @NonNull
  public final TextView settingsManualImgDurationTitle;

  @NonNull
  public final LinearLayout settingsManualTrsDurationContainer;

  @NonNull
  public final TextView settingsManualTrsDurationText;

  @NonNull
  public final TextView settingsManualTrsDurationTitle;

  @NonNull
  public final LinearLayout settingsRatioLandscape;

  @NonNull
  public final ImageView settingsRatioLandscapeImage;

  @NonNull
  public final TextView settingsRatioLandscapeText;

  @NonNull
  public final LinearLayout settingsRatioPortrait;

  @NonNull
  public final ImageView settingsRatioPortraitImage;

  @NonNull
  public final TextView settingsRatioPortraitText;

  @NonNull
  public final LinearLayout settingsRatioSquare;

  @NonNull
  public final ImageView settingsRatioSquareImage;

  @NonNull
  public final TextView settingsRatioSquareText;

  @NonNull
  public final ImageButton settingsRightNavButton;

  @NonNull
  public final LinearLayout settingsTimeManualContainer;

  @NonNull
  public final TextView settingsTimeManualText;

  @NonNull
  public final LinearLayout settingsTimeTotalContainer;

  @NonNull
  public final TextView settingsTimeTotalText;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final LinearLayout settingsTotalDurationButton;

  @NonNull
  public final TextView settingsTotalDurationText;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView7;

  /**
   * Declared as plain View, so a widget of any class carrying the view2 id satisfies the lookup;
   * for this field only the id is checked.
   */
  @NonNull
  public final View view2;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull ImageView imageView6,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout4,
      @NonNull LinearLayout linearLayout5, @NonNull TextView settingsAutoText,
      @NonNull ImageView settingsBackground,
      @NonNull FragmentContainerView settingsBannerAdView,
      @NonNull ImageButton settingsLeftNavButton,
      @NonNull LinearLayout settingsManualImgDurationContainer,
      @NonNull TextView settingsManualImgDurationText,
      @NonNull TextView settingsManualImgDurationTitle,
      @NonNull LinearLayout settingsManualTrsDurationContainer,
      @NonNull TextView settingsManualTrsDurationText,
      @NonNull TextView settingsManualTrsDurationTitle,
      @NonNull LinearLayout settingsRatioLandscape,
      @NonNull ImageView settingsRatioLandscapeImage,
      @NonNull TextView settingsRatioLandscapeText,
      @NonNull LinearLayout settingsRatioPortrait,
      @NonNull ImageView settingsRatioPortraitImage,
      @NonNull TextView settingsRatioPortraitText,
      @NonNull LinearLayout settingsRatioSquare,
      @NonNull ImageView settingsRatioSquareImage,
      @NonNull TextView settingsRatioSquareText,
      @NonNull ImageButton settingsRightNavButton,
      @NonNull LinearLayout settingsTimeManualContainer,
      @NonNull TextView settingsTimeManualText,
      @NonNull LinearLayout settingsTimeTotalContainer,
      @NonNull TextView settingsTimeTotalText, @NonNull TextView settingsTitle,
      @NonNull LinearLayout settingsTotalDurationButton,
      @NonNull TextView settingsTotalDurationText, @NonNull TextView textView12,
      @NonNull TextView textView7, @NonNull View view2) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.imageView6 = imageView6;
    this.linearLayout = linearLayout;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.settingsAutoText = settingsAutoText;
    this.settingsBackground = settingsBackground;
    this.settingsBannerAdView = settingsBannerAdView;
    this.settingsLeftNavButton = settingsLeftNavButton;
    this.settingsManualImgDurationContainer = settingsManualImgDurationContainer;
    this.settingsManualImgDurationText = settingsManualImgDurationText;
    this.settingsManualImgDurationTitle = settingsManualImgDurationTitle;
    this.settingsManualTrsDurationContainer = settingsManualTrsDurationContainer;
    this.settingsManualTrsDurationText = settingsManualTrsDurationText;
    this.settingsManualTrsDurationTitle = settingsManualTrsDurationTitle;
    this.settingsRatioLandscape = settingsRatioLandscape;
    this.settingsRatioLandscapeImage = settingsRatioLandscapeImage;
    this.settingsRatioLandscapeText = settingsRatioLandscapeText;
    this.settingsRatioPortrait = settingsRatioPortrait;
    this.settingsRatioPortraitImage = settingsRatioPortraitImage;
    this.settingsRatioPortraitText = settingsRatioPortraitText;
    this.settingsRatioSquare = settingsRatioSquare;
    this.settingsRatioSquareImage = settingsRatioSquareImage;
    this.settingsRatioSquareText = settingsRatioSquareText;
    this.settingsRightNavButton = settingsRightNavButton;
    this.settingsTimeManualContainer = settingsTimeManualContainer;
    this.settingsTimeManualText = settingsTimeManualText;
    this.settingsTimeTotalContainer = settingsTimeTotalContainer;
    this.settingsTimeTotalText = settingsTimeTotalText;
    this.settingsTitle = settingsTitle;
    this.settingsTotalDurationButton = settingsTotalDurationButton;
    this.settingsTotalDurationText = settingsTotalDurationText;
    this.textView12 = textView12;
    this.textView7 = textView7;
    this.view2 = view2;
  }

  /**
   * Returns the same object on every call. Narrowing the return type to ConstraintLayout lets
   * callers use layout-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the tree is inflated detached, so the root's layout_ attributes get no
   * LayoutParams from a parent, and the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with a null parent and true, the addView
   * call below throws NullPointerException.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is the view bind needs to cast and search under. When a parent is given, it
    // still supplies the LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Attaching by hand after inflation, instead of through inflate, keeps root pointing at the
    // layout's top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, bind throws, and when attachToParent was true the root has already
    // been added to the parent by the time the exception leaves.
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere. rootView must be a ConstraintLayout that holds every
   * listed id, or this method throws (ClassCastException for the wrong root type,
   * NullPointerException for a missing id).
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, so that id names it.
    int id;
    // Ids are checked in the order written, so if both settings_title and textView7 are absent,
    // the exception names settings_title because it comes first. Reordering these blocks changes
    // which id a failure reports.
    missingId: {
      // findChildViewById searches only the descendants of rootView, not rootView itself, so an id
      // placed on the root layout would be reported as missing here.
      id = R.id.imageView3;
      // The found view is cast to the declared type through the generic return. A widget of a
      // different class under this id throws ClassCastException at this assignment instead of
      // being reported as missing.
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.settings_auto_text;
      TextView settingsAutoText = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoText == null) {
        break missingId;
      }

      id = R.id.settings_background;
      ImageView settingsBackground = ViewBindings.findChildViewById(rootView, id);
      if (settingsBackground == null) {
        break missingId;
      }

      id = R.id.settings_banner_ad_view;
      FragmentContainerView settingsBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (settingsBannerAdView == null) {
        break missingId;
      }

      id = R.id.settings_left_nav_button;
      ImageButton settingsLeftNavButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsLeftNavButton == null) {
        break missingId;
      }

      id = R.id.settings_manual_img_duration_container;
      LinearLayout settingsManualImgDurationContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsManualImgDurationContainer == null) {
        break missingId;
      }

      id = R.id.settings_manual_img_duration_text;
      TextView settingsManualImgDurationText = ViewBindings.findChildViewById(rootView, id);
      if (settingsManualImgDurationText == null) {
        break missingId;
      }

      id = R.id.settings_manual_img_duration_title;
      TextView settingsManualImgDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsManualImgDurationTitle == null) {
        break missingId;
      }

      id = R.id.settings_manual_trs_duration_container;
      LinearLayout settingsManualTrsDurationContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsManualTrsDurationContainer == null) {
        break missingId;
      }

      id = R.id.settings_manual_trs_duration_text;
      TextView settingsManualTrsDurationText = ViewBindings.findChildViewById(rootView, id);
      if (settingsManualTrsDurationText == null) {
        break missingId;
      }

      id = R.id.settings_manual_trs_duration_title;
      TextView settingsManualTrsDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsManualTrsDurationTitle == null) {
        break missingId;
      }

      id = R.id.settings_ratio_landscape;
      LinearLayout settingsRatioLandscape = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioLandscape == null) {
        break missingId;
      }

      id = R.id.settings_ratio_landscape_image;
      ImageView settingsRatioLandscapeImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioLandscapeImage == null) {
        break missingId;
      }

      id = R.id.settings_ratio_landscape_text;
      TextView settingsRatioLandscapeText = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioLandscapeText == null) {
        break missingId;
      }

      id = R.id.settings_ratio_portrait;
      LinearLayout settingsRatioPortrait = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioPortrait == null) {
        break missingId;
      }

      id = R.id.settings_ratio_portrait_image;
      ImageView settingsRatioPortraitImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioPortraitImage == null) {
        break missingId;
      }

      id = R.id.settings_ratio_portrait_text;
      TextView settingsRatioPortraitText = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioPortraitText == null) {
        break missingId;
      }

      id = R.id.settings_ratio_square;
      LinearLayout settingsRatioSquare = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioSquare == null) {
        break missingId;
      }

      id = R.id.settings_ratio_square_image;
      ImageView settingsRatioSquareImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioSquareImage == null) {
        break missingId;
      }

      id = R.id.settings_ratio_square_text;
      TextView settingsRatioSquareText = ViewBindings.findChildViewById(rootView, id);
      if (settingsRatioSquareText == null) {
        break missingId;
      }

      id = R.id.settings_right_nav_button;
      ImageButton settingsRightNavButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsRightNavButton == null) {
        break missingId;
      }

      id = R.id.settings_time_manual_container;
      LinearLayout settingsTimeManualContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsTimeManualContainer == null) {
        break missingId;
      }

      id = R.id.settings_time_manual_text;
      TextView settingsTimeManualText = ViewBindings.findChildViewById(rootView, id);
      if (settingsTimeManualText == null) {
        break missingId;
      }

      id = R.id.settings_time_total_container;
      LinearLayout settingsTimeTotalContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsTimeTotalContainer == null) {
        break missingId;
      }

      id = R.id.settings_time_total_text;
      TextView settingsTimeTotalText = ViewBindings.findChildViewById(rootView, id);
      if (settingsTimeTotalText == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_total_duration_button;
      LinearLayout settingsTotalDurationButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsTotalDurationButton == null) {
        break missingId;
      }

      id = R.id.settings_total_duration_text;
      TextView settingsTotalDurationText = ViewBindings.findChildViewById(rootView, id);
      if (settingsTotalDurationText == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all thirty-five required views were found.
      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is checked only here, so a root of another type fails even
      // after every child was found. The arguments must follow the constructor's parameter order,
      // because many parameters share a type and a swapped pair would still compile.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, imageView3, imageView6,
          linearLayout, linearLayout4, linearLayout5, settingsAutoText, settingsBackground,
          settingsBannerAdView, settingsLeftNavButton, settingsManualImgDurationContainer,
          settingsManualImgDurationText, settingsManualImgDurationTitle,
          settingsManualTrsDurationContainer, settingsManualTrsDurationText,
          settingsManualTrsDurationTitle, settingsRatioLandscape, settingsRatioLandscapeImage,
          settingsRatioLandscapeText, settingsRatioPortrait, settingsRatioPortraitImage,
          settingsRatioPortraitText, settingsRatioSquare, settingsRatioSquareImage,
          settingsRatioSquareText, settingsRightNavButton, settingsTimeManualContainer,
          settingsTimeManualText, settingsTimeTotalContainer, settingsTimeTotalText, settingsTitle,
          settingsTotalDurationButton, settingsTotalDurationText, textView12, textView7, view2);
    }
    // getResourceName turns the int id into its package:type/name form so the message is readable,
    // e.g. com.valvilia.slideshowmaker:id/settings_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of both inflate methods to any caller without a catch, and
    // no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
