/*
 * Wraps the image picker screen's layout so callers get typed references to its child views and
 * root without repeated lookups. Either inflate overload inflates the layout and hands the root to
 * bind. bind looks up each required child by ID in a fixed order, and either builds an instance
 * holding them all or throws naming the first ID it could not find. Every view reference is fixed
 * at construction, and getRoot returns the same view that was bound.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Instances come only from bind, after every lookup has succeeded, so none of the public view
 * fields is ever null and none can be reassigned.
 */
public final class ActivityImagepickerBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; the same object is also exposed as
   * imagePickerRootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imagePickerAlbumDropdownImage;

  @NonNull
  public final LinearLayout imagePickerAlbumNameContainer;

  @NonNull
  public final RecyclerView imagePickerAlbumsFragmentRecycler;

  @NonNull
  public final ImageButton imagePickerCloseButton;

  @NonNull
  public final ImageView imagePickerDeleteArea;

  @NonNull
  public final ImageButton imagePickerOkButton;

  @NonNull
  public final RecyclerView imagePickerPhotosFragmentRecycler;

  @NonNull
  public final TextView imagePickerPreviewDeleteText;

  @NonNull
  public final RecyclerView imagePickerPreviewRecycler;

  @NonNull
  public final ConstraintLayout imagePickerPreviewRecyclerContainer;

  /**
   * Not a looked-up child: bind fills it with the root view cast to ConstraintLayout, so it is the
   * same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout imagePickerRootLayout;

  @NonNull
  public final Button imagePickerSelectButton;

  @NonNull
  public final TextView imagePickerTitle;

  @NonNull
  public final ImageView imagepickerBannerAdBackground;

  @NonNull
  public final FragmentContainerView imagepickerBannerAdView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Private, so the only way to get an instance is through bind; it stores its arguments without
   * checking them, relying on bind's null checks.
   */
  private ActivityImagepickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imagePickerAlbumDropdownImage,
      @NonNull LinearLayout imagePickerAlbumNameContainer,
      @NonNull RecyclerView imagePickerAlbumsFragmentRecycler,
      @NonNull ImageButton imagePickerCloseButton, @NonNull ImageView imagePickerDeleteArea,
      @NonNull ImageButton imagePickerOkButton,
      @NonNull RecyclerView imagePickerPhotosFragmentRecycler,
      @NonNull TextView imagePickerPreviewDeleteText, @NonNull RecyclerView imagePickerPreviewRecycler,
      @NonNull ConstraintLayout imagePickerPreviewRecyclerContainer,
      @NonNull ConstraintLayout imagePickerRootLayout, @NonNull Button imagePickerSelectButton,
      @NonNull TextView imagePickerTitle, @NonNull ImageView imagepickerBannerAdBackground,
      @NonNull FragmentContainerView imagepickerBannerAdView,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.imagePickerAlbumDropdownImage = imagePickerAlbumDropdownImage;
    this.imagePickerAlbumNameContainer = imagePickerAlbumNameContainer;
    this.imagePickerAlbumsFragmentRecycler = imagePickerAlbumsFragmentRecycler;
    this.imagePickerCloseButton = imagePickerCloseButton;
    this.imagePickerDeleteArea = imagePickerDeleteArea;
    this.imagePickerOkButton = imagePickerOkButton;
    this.imagePickerPhotosFragmentRecycler = imagePickerPhotosFragmentRecycler;
    this.imagePickerPreviewDeleteText = imagePickerPreviewDeleteText;
    this.imagePickerPreviewRecycler = imagePickerPreviewRecycler;
    this.imagePickerPreviewRecyclerContainer = imagePickerPreviewRecyclerContainer;
    this.imagePickerRootLayout = imagePickerRootLayout;
    this.imagePickerSelectButton = imagePickerSelectButton;
    this.imagePickerTitle = imagePickerTitle;
    this.imagepickerBannerAdBackground = imagepickerBannerAdBackground;
    this.imagepickerBannerAdView = imagepickerBannerAdView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagepickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot give the root layout parameters from a container and
    // nothing is attached; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_imagepicker, parent, false);
    // Attaching is done by hand after inflation. A true attachToParent with a null parent throws a
    // NullPointerException here, so callers must supply a parent whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagepickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes the ID it is about to search for into id before searching, so a break out
    // of this labeled block leaves id holding exactly the missing view's ID. For example, if the
    // title view is absent, the eleven lookups before it succeed and id ends as
    // R.id.image_picker_title.
    missingId: {
      id = R.id.image_picker_album_dropdown_image;
      // findChildViewById returns null when no child carries the ID. The result's type is inferred
      // from the variable, so a view of another class under this ID fails with a
      // ClassCastException rather than reaching the null check.
      ImageView imagePickerAlbumDropdownImage = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerAlbumDropdownImage == null) {
        break missingId;
      }

      id = R.id.image_picker_album_name_container;
      LinearLayout imagePickerAlbumNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerAlbumNameContainer == null) {
        break missingId;
      }

      id = R.id.image_picker_albums_fragment_recycler;
      RecyclerView imagePickerAlbumsFragmentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerAlbumsFragmentRecycler == null) {
        break missingId;
      }

      id = R.id.image_picker_close_button;
      ImageButton imagePickerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerCloseButton == null) {
        break missingId;
      }

      id = R.id.image_picker_delete_area;
      ImageView imagePickerDeleteArea = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerDeleteArea == null) {
        break missingId;
      }

      id = R.id.image_picker_ok_button;
      ImageButton imagePickerOkButton = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerOkButton == null) {
        break missingId;
      }

      id = R.id.image_picker_photos_fragment_recycler;
      RecyclerView imagePickerPhotosFragmentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerPhotosFragmentRecycler == null) {
        break missingId;
      }

      id = R.id.image_picker_preview_delete_text;
      TextView imagePickerPreviewDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerPreviewDeleteText == null) {
        break missingId;
      }

      id = R.id.image_picker_preview_recycler;
      RecyclerView imagePickerPreviewRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerPreviewRecycler == null) {
        break missingId;
      }

      id = R.id.image_picker_preview_recycler_container;
      ConstraintLayout imagePickerPreviewRecyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerPreviewRecyclerContainer == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup and leaves id unchanged. A root that is
      // not a ConstraintLayout throws ClassCastException here instead of producing the
      // missing-view message.
      ConstraintLayout imagePickerRootLayout = (ConstraintLayout) rootView;

      id = R.id.image_picker_select_button;
      Button imagePickerSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerSelectButton == null) {
        break missingId;
      }

      id = R.id.image_picker_title;
      TextView imagePickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerTitle == null) {
        break missingId;
      }

      id = R.id.imagepicker_banner_ad_background;
      ImageView imagepickerBannerAdBackground = ViewBindings.findChildViewById(rootView, id);
      if (imagepickerBannerAdBackground == null) {
        break missingId;
      }

      id = R.id.imagepicker_banner_ad_view;
      FragmentContainerView imagepickerBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (imagepickerBannerAdView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. Arguments must follow the constructor's
      // parameter order, which the types cannot enforce among the three RecyclerViews, the two
      // ConstraintLayouts, or same-typed image views.
      return new ActivityImagepickerBinding((ConstraintLayout) rootView,
          imagePickerAlbumDropdownImage, imagePickerAlbumNameContainer,
          imagePickerAlbumsFragmentRecycler, imagePickerCloseButton, imagePickerDeleteArea,
          imagePickerOkButton, imagePickerPhotosFragmentRecycler, imagePickerPreviewDeleteText,
          imagePickerPreviewRecycler, imagePickerPreviewRecyclerContainer, imagePickerRootLayout,
          imagePickerSelectButton, imagePickerTitle, imagepickerBannerAdBackground,
          imagepickerBannerAdView, linearLayout);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. Only the
    // first missing view is reported, because the checks stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an exception at bind time rather than later, when a field would
    // first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
