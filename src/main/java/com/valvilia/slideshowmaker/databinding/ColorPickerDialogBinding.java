/*
 * Gives typed access to the four required views of the color_picker_dialog layout and its
 * ConstraintLayout root. Either inflate overload ends in bind, which finds the done and title
 * TextViews, the RecyclerView and a LinearLayout by ID in that order. The private constructor runs
 * only once all four are found; otherwise a NullPointerException names the first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class ColorPickerDialogBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   /**
    * A TextView, not a Button, so any tap handling has to be set on the text view itself.
    */
   @NonNull
   public final TextView colorPickerDialogDone;

   @NonNull
   public final TextView colorPickerDialogTitle;

   /**
    * No adapter or layout manager is set here, so the list shows nothing until the caller sets
    * both.
    */
   @NonNull
   public final RecyclerView colorPickerRecycler;

   @NonNull
   public final LinearLayout linearLayout9;

   /**
    * Private, so the only way in is through bind, which passes only views it has already checked
    * for null.
    */
   private ColorPickerDialogBinding(@NonNull ConstraintLayout rootView,
       @NonNull TextView colorPickerDialogDone, @NonNull TextView colorPickerDialogTitle,
       @NonNull RecyclerView colorPickerRecycler, @NonNull LinearLayout linearLayout9) {
     this.rootView = rootView;
     this.colorPickerDialogDone = colorPickerDialogDone;
     this.colorPickerDialogTitle = colorPickerDialogTitle;
     this.colorPickerRecycler = colorPickerRecycler;
     this.linearLayout9 = linearLayout9;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ColorPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ColorPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Always inflated with false and attached by hand, so the returned view is the layout root
     // rather than parent; a true attachToParent requires a non-null parent.
     View root = inflater.inflate(R.layout.color_picker_dialog, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ColorPickerDialogBinding bind(@NonNull View rootView) {
     int id;
     missingId: {
       // id is set before each search so that, after a break, it names the view that was absent;
       // the search stops at the first failure.
       id = R.id.color_picker_dialog_done;
       TextView colorPickerDialogDone = ViewBindings.findChildViewById(rootView, id);
       if (colorPickerDialogDone == null) {
         break missingId;
       }

       id = R.id.color_picker_dialog_title;
       TextView colorPickerDialogTitle = ViewBindings.findChildViewById(rootView, id);
       if (colorPickerDialogTitle == null) {
         break missingId;
       }

       id = R.id.color_picker_recycler;
       RecyclerView colorPickerRecycler = ViewBindings.findChildViewById(rootView, id);
       if (colorPickerRecycler == null) {
         break missingId;
       }

       id = R.id.linearLayout9;
       LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
       if (linearLayout9 == null) {
         break missingId;
       }

       // Reached only when all four lookups succeeded; the arguments match the constructor's
       // parameter order.
       return new ColorPickerDialogBinding((ConstraintLayout) rootView, colorPickerDialogDone,
           colorPickerDialogTitle, colorPickerRecycler, linearLayout9);
     }
     // For example, with color_picker_recycler absent, id still holds that ID here and the message
     // ends in id/color_picker_recycler.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
