/*
 * Gives typed access to the views of the picker_dialog layout: a title, a done control, a
 * LinearLayout and two LoopView wheels. inflate creates the view tree from the layout and forwards
 * its root to bind. bind looks up all five children by id and fails fast when one is absent. A
 * binding made from an existing view through bind runs the same lookups, so every field refers to
 * a descendant of getRoot().
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;
import com.weigan.loopview.LoopView;

/**
 * Holds no state beyond the six view references, assigned once in the constructor.
 */
public final class PickerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final TextView pickerDialogDone;

  @NonNull
  public final LoopView pickerDialogLoopview;

  @NonNull
  public final LoopView pickerDialogSecondaryLoopview;

  @NonNull
  public final TextView pickerDialogTitle;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   */
  private PickerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout6, @NonNull TextView pickerDialogDone,
      @NonNull LoopView pickerDialogLoopview, @NonNull LoopView pickerDialogSecondaryLoopview,
      @NonNull TextView pickerDialogTitle) {
    this.rootView = rootView;
    this.linearLayout6 = linearLayout6;
    this.pickerDialogDone = pickerDialogDone;
    this.pickerDialogLoopview = pickerDialogLoopview;
    this.pickerDialogSecondaryLoopview = pickerDialogSecondaryLoopview;
    this.pickerDialogTitle = pickerDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created without a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params for the root, and
    // attaching is done separately below. Calling with attachToParent true and a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // linearLayout6 is looked up first, so its absence is the one reported even if the later
      // views are missing too.
      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.picker_dialog_done;
      TextView pickerDialogDone = ViewBindings.findChildViewById(rootView, id);
      if (pickerDialogDone == null) {
        break missingId;
      }

      id = R.id.picker_dialog_loopview;
      LoopView pickerDialogLoopview = ViewBindings.findChildViewById(rootView, id);
      if (pickerDialogLoopview == null) {
        break missingId;
      }

      id = R.id.picker_dialog_secondary_loopview;
      LoopView pickerDialogSecondaryLoopview = ViewBindings.findChildViewById(rootView, id);
      if (pickerDialogSecondaryLoopview == null) {
        break missingId;
      }

      id = R.id.picker_dialog_title;
      TextView pickerDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerDialogTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws; it is the only check made on the
      // root view itself.
      return new PickerDialogBinding((ConstraintLayout) rootView, linearLayout6, pickerDialogDone,
          pickerDialogLoopview, pickerDialogSecondaryLoopview, pickerDialogTitle);
    }
    // id still holds the value set just before the failed lookup, for example
    // R.id.picker_dialog_title when only the title is missing, and getResourceName turns that int
    // into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
