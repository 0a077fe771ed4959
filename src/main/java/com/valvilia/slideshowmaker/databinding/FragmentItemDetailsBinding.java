/*
 * Binds the fragment_item_details layout to its root ConstraintLayout and six required children:
 * three ImageViews, one LinearLayout and two TextViews. Callers inflate through either inflate
 * method or pass an existing root to bind. bind resolves the ids one by one, constructs the
 * binding only when all are present, and otherwise throws with the resource name of the first
 * absent id.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class FragmentItemDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemDetailsAddFilterButton;

  @NonNull
  public final ImageView itemDetailsAddScribbleButton;

  @NonNull
  public final ImageView itemDetailsAddTextButton;

  @NonNull
  public final LinearLayout itemDetailsDoneButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so bind is the only way to build an instance, and it passes views only after each one
   * has been checked for null.
   */
  private FragmentItemDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemDetailsAddFilterButton,
      @NonNull ImageView itemDetailsAddScribbleButton, @NonNull ImageView itemDetailsAddTextButton,
      @NonNull LinearLayout itemDetailsDoneButton, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.itemDetailsAddFilterButton = itemDetailsAddFilterButton;
    this.itemDetailsAddScribbleButton = itemDetailsAddScribbleButton;
    this.itemDetailsAddTextButton = itemDetailsAddTextButton;
    this.itemDetailsDoneButton = itemDetailsDoneButton;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater builds the root without parent-derived layout
    // params, and attaching is impossible, so false is required here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so the inflater returns the layout root rather than parent; the
    // attach request is honored by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.item_details_add_filter_button;
      ImageView itemDetailsAddFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailsAddFilterButton == null) {
        break missingId;
      }

      id = R.id.item_details_add_scribble_button;
      ImageView itemDetailsAddScribbleButton = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailsAddScribbleButton == null) {
        break missingId;
      }

      id = R.id.item_details_add_text_button;
      ImageView itemDetailsAddTextButton = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailsAddTextButton == null) {
        break missingId;
      }

      id = R.id.item_details_done_button;
      // item_details_done_button is bound as a LinearLayout, so the layout must use that class, or
      // a subclass, under this id or the assignment throws ClassCastException.
      LinearLayout itemDetailsDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailsDoneButton == null) {
        break missingId;
      }

      // textView and textView2 are plain required views like the rest; dropping either id from the
      // layout makes every bind of this layout fail.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new FragmentItemDetailsBinding((ConstraintLayout) rootView,
          itemDetailsAddFilterButton, itemDetailsAddScribbleButton, itemDetailsAddTextButton,
          itemDetailsDoneButton, textView, textView2);
    }
    // With, say, every ImageView found but item_details_done_button missing, the break leaves id
    // at that value and the exception message ends in its resource name; views found earlier are
    // discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
