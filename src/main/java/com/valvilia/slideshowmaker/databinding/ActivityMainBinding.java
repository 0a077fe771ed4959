/*
 * Turns the inflated main-screen layout into typed references to eight required child views.
 * inflate builds the tree from R.layout.activity_main, can add it to a parent, and then calls
 * bind. bind looks up each id in a fixed order and builds the binding only when every lookup
 * succeeds. The first id it cannot find stops binding with a NullPointerException that names that
 * id. getRoot returns the ConstraintLayout root the binding was built on.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root passed to bind. It is stored only after bind has cast it to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mainBackground;

  @NonNull
  public final FragmentContainerView mainBannerAdView;

  @NonNull
  public final ImageView mainLogo;

  @NonNull
  public final Button mainNewButton;

  @NonNull
  public final Button mainOpenButton;

  @NonNull
  public final TextView mainSubtitle;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final Button mainUpgradeButton;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView mainBackground,
      @NonNull FragmentContainerView mainBannerAdView, @NonNull ImageView mainLogo,
      @NonNull Button mainNewButton, @NonNull Button mainOpenButton, @NonNull TextView mainSubtitle,
      @NonNull TextView mainTitle, @NonNull Button mainUpgradeButton) {
    this.rootView = rootView;
    this.mainBackground = mainBackground;
    this.mainBannerAdView = mainBannerAdView;
    this.mainLogo = mainLogo;
    this.mainNewButton = mainNewButton;
    this.mainOpenButton = mainOpenButton;
    this.mainSubtitle = mainSubtitle;
    this.mainTitle = mainTitle;
    this.mainUpgradeButton = mainUpgradeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives the inflated root no parent. The layout gets no params from a container, and the
    // caller must add getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches with addView below. The parent only
    // supplies layout params. When attachToParent is true, parent must not be null, because it is
    // dereferenced.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The attached and detached paths both end in the same id checks, so an attached tree with a
    // missing view still throws, after it has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id, which is reported below.
    int id;
    // Each step assigns id before it searches, so after a break, id holds the id that failed. For
    // example, if main_logo is absent, the background and banner lookups have passed and id equals
    // R.id.main_logo.
    missingId: {
      id = R.id.main_background;
      // The type of the local declaration picks the generic return type. A view under this id that
      // is not an ImageView fails with ClassCastException rather than a null.
      ImageView mainBackground = ViewBindings.findChildViewById(rootView, id);
      if (mainBackground == null) {
        break missingId;
      }

      id = R.id.main_banner_ad_view;
      FragmentContainerView mainBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (mainBannerAdView == null) {
        break missingId;
      }

      id = R.id.main_logo;
      ImageView mainLogo = ViewBindings.findChildViewById(rootView, id);
      if (mainLogo == null) {
        break missingId;
      }

      id = R.id.main_new_button;
      Button mainNewButton = ViewBindings.findChildViewById(rootView, id);
      if (mainNewButton == null) {
        break missingId;
      }

      id = R.id.main_open_button;
      Button mainOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (mainOpenButton == null) {
        break missingId;
      }

      id = R.id.main_subtitle;
      TextView mainSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mainSubtitle == null) {
        break missingId;
      }

      id = R.id.main_title;
      TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.main_upgrade_button;
      Button mainUpgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (mainUpgradeButton == null) {
        break missingId;
      }

      // Reached only when all eight views were found. A root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityMainBinding((ConstraintLayout) rootView, mainBackground, mainBannerAdView,
          mainLogo, mainNewButton, mainOpenButton, mainSubtitle, mainTitle, mainUpgradeButton);
    }
    // Resolves the stored int to its full "package:type/entry" name, so the message ends in
    // id/main_logo rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
