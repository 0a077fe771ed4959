/*
 * Binds the music-picker layout to typed references for twenty-one required descendant views, and
 * keeps the root as a ConstraintLayout. inflate creates the tree from
 * R.layout.activity_musicpicker, can add it to a parent, then delegates to bind. bind does the
 * lookups one by one in declaration order. A binding exists only if every lookup returns non-null,
 * so callers never null-check the public fields. The first missing id in that order is the one
 * named in the NullPointerException. The class only locates views and does not configure them:
 * adapters, listeners and text are left to its callers.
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

public final class ActivityMusicpickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Both recycler views are only located here. No adapter or layout manager is attached, so a
   * caller must set these up before any items are shown.
   */
  @NonNull
  public final RecyclerView musicPickerLibraryRecycler;

  @NonNull
  public final RecyclerView musicPickerStockRecycler;

  @NonNull
  public final ImageView musicpickerBannerAdBackground;

  /**
   * Only the container is found here. Whatever fragment fills it is added elsewhere, through a
   * fragment manager.
   */
  @NonNull
  public final FragmentContainerView musicpickerBannerAdView;

  @NonNull
  public final ImageButton musicpickerLeftNavButton;

  @NonNull
  public final LinearLayout musicpickerLibraryButton;

  @NonNull
  public final TextView musicpickerLibraryText;

  @NonNull
  public final TextView musicpickerProText;

  @NonNull
  public final ImageButton musicpickerRightNavButton;

  @NonNull
  public final LinearLayout musicpickerStockButton;

  @NonNull
  public final TextView musicpickerStockText;

  @NonNull
  public final TextView musicpickerTitle;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * Private, so the only way to get an instance is through bind, after all twenty-one views were
   * found. The argument order must match the call at the end of bind.
   */
  private ActivityMusicpickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout linearLayout3, @NonNull RecyclerView musicPickerLibraryRecycler,
      @NonNull RecyclerView musicPickerStockRecycler,
      @NonNull ImageView musicpickerBannerAdBackground,
      @NonNull FragmentContainerView musicpickerBannerAdView,
      @NonNull ImageButton musicpickerLeftNavButton, @NonNull LinearLayout musicpickerLibraryButton,
      @NonNull TextView musicpickerLibraryText, @NonNull TextView musicpickerProText,
      @NonNull ImageButton musicpickerRightNavButton, @NonNull LinearLayout musicpickerStockButton,
      @NonNull TextView musicpickerStockText, @NonNull TextView musicpickerTitle,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView6, @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.linearLayout = linearLayout;
    this.linearLayout3 = linearLayout3;
    this.musicPickerLibraryRecycler = musicPickerLibraryRecycler;
    this.musicPickerStockRecycler = musicPickerStockRecycler;
    this.musicpickerBannerAdBackground = musicpickerBannerAdBackground;
    this.musicpickerBannerAdView = musicpickerBannerAdView;
    this.musicpickerLeftNavButton = musicpickerLeftNavButton;
    this.musicpickerLibraryButton = musicpickerLibraryButton;
    this.musicpickerLibraryText = musicpickerLibraryText;
    this.musicpickerProText = musicpickerProText;
    this.musicpickerRightNavButton = musicpickerRightNavButton;
    this.musicpickerStockButton = musicpickerStockButton;
    this.musicpickerStockText = musicpickerStockText;
    this.musicpickerTitle = musicpickerTitle;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same object that was cast in bind. It never changes after construction, because the
    // field is final.
    return rootView;
  }

  @NonNull
  public static ActivityMusicpickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicpickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. Attachment happens only through the explicit addView
    // below, so parent is used only for layout params. If attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_musicpicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicpickerBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id, which is reported below.
    int id;
    // The existing comment describes the exit path. The order of steps matters for the report: if
    // both textView5 and view4 are missing, only textView5 is named, because the block breaks at
    // the first failure.
    missingId: {
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.music_picker_library_recycler;
      RecyclerView musicPickerLibraryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (musicPickerLibraryRecycler == null) {
        break missingId;
      }

      id = R.id.music_picker_stock_recycler;
      RecyclerView musicPickerStockRecycler = ViewBindings.findChildViewById(rootView, id);
      if (musicPickerStockRecycler == null) {
        break missingId;
      }

      id = R.id.musicpicker_banner_ad_background;
      ImageView musicpickerBannerAdBackground = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerBannerAdBackground == null) {
        break missingId;
      }

      id = R.id.musicpicker_banner_ad_view;
      FragmentContainerView musicpickerBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerBannerAdView == null) {
        break missingId;
      }

      id = R.id.musicpicker_left_nav_button;
      // The inferred generic type means a view under this id that is not an ImageButton fails with
      // ClassCastException rather than producing a null.
      ImageButton musicpickerLeftNavButton = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerLeftNavButton == null) {
        break missingId;
      }

      id = R.id.musicpicker_library_button;
      LinearLayout musicpickerLibraryButton = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerLibraryButton == null) {
        break missingId;
      }

      id = R.id.musicpicker_library_text;
      TextView musicpickerLibraryText = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerLibraryText == null) {
        break missingId;
      }

      id = R.id.musicpicker_pro_text;
      // Example: if musicpicker_pro_text is absent from the layout, id keeps
      // R.id.musicpicker_pro_text when this break runs. The steps after it are skipped, and the
      // message ends in id/musicpicker_pro_text.
      TextView musicpickerProText = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerProText == null) {
        break missingId;
      }

      id = R.id.musicpicker_right_nav_button;
      ImageButton musicpickerRightNavButton = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerRightNavButton == null) {
        break missingId;
      }

      id = R.id.musicpicker_stock_button;
      LinearLayout musicpickerStockButton = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerStockButton == null) {
        break missingId;
      }

      id = R.id.musicpicker_stock_text;
      TextView musicpickerStockText = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerStockText == null) {
        break missingId;
      }

      id = R.id.musicpicker_title;
      TextView musicpickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (musicpickerTitle == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.view3;
      // Unlike the typed steps above, this lookup can fail only by absence, never by class
      // mismatch, since the target type is View.
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // Reached only after all twenty-one non-null checks. The cast of rootView is the last thing
      // that can fail, with ClassCastException, if the root is not a ConstraintLayout.
      return new ActivityMusicpickerBinding((ConstraintLayout) rootView, constraintLayout2,
          linearLayout, linearLayout3, musicPickerLibraryRecycler, musicPickerStockRecycler,
          musicpickerBannerAdBackground, musicpickerBannerAdView, musicpickerLeftNavButton,
          musicpickerLibraryButton, musicpickerLibraryText, musicpickerProText,
          musicpickerRightNavButton, musicpickerStockButton, musicpickerStockText, musicpickerTitle,
          textView3, textView4, textView5, textView6, view3, view4);
    }
    // Converts the failed int id into its "package:type/entry" resource name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
