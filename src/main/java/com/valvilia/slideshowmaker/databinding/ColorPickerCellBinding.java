/*
 * Binds a color_picker_cell layout whose root is a SquareFrameLayout to three typed fields. Either
 * inflate overload ends in bind, which looks up the two ImageViews by ID and uses the root itself
 * as the cell layout. A missing ImageView stops construction with a NullPointerException naming
 * its ID.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;
import com.valvilia.slideshowmaker.content.colorpickerdialog.SquareFrameLayout;

public final class ColorPickerCellBinding implements ViewBinding {
   @NonNull
   private final SquareFrameLayout rootView;

   @NonNull
   public final ImageView colorPickerCellColor;

   /**
    * Holds the same object as rootView, assigned in bind by casting the root, not by an ID lookup.
    */
   @NonNull
   public final SquareFrameLayout colorPickerCellLayout;

   @NonNull
   public final ImageView colorPickerCellSelection;

   private ColorPickerCellBinding(@NonNull SquareFrameLayout rootView,
       @NonNull ImageView colorPickerCellColor, @NonNull SquareFrameLayout colorPickerCellLayout,
       @NonNull ImageView colorPickerCellSelection) {
     this.rootView = rootView;
     this.colorPickerCellColor = colorPickerCellColor;
     this.colorPickerCellLayout = colorPickerCellLayout;
     this.colorPickerCellSelection = colorPickerCellSelection;
   }

   @Override
   @NonNull
   public SquareFrameLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ColorPickerCellBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ColorPickerCellBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Inflated with false and attached by hand, because inflate would otherwise return the
     // parent, not the SquareFrameLayout root that bind needs.
     View root = inflater.inflate(R.layout.color_picker_cell, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ColorPickerCellBinding bind(@NonNull View rootView) {
     int id;
     missingId: {
       id = R.id.color_picker_cell_color;
       ImageView colorPickerCellColor = ViewBindings.findChildViewById(rootView, id);
       if (colorPickerCellColor == null) {
         break missingId;
       }

       // No ID lookup here, because findChildViewById searches only beneath the root and would not
       // find the root itself; the cast throws ClassCastException if the root is another type.
       SquareFrameLayout colorPickerCellLayout = (SquareFrameLayout) rootView;

       id = R.id.color_picker_cell_selection;
       ImageView colorPickerCellSelection = ViewBindings.findChildViewById(rootView, id);
       if (colorPickerCellSelection == null) {
         break missingId;
       }

       return new ColorPickerCellBinding((SquareFrameLayout) rootView, colorPickerCellColor,
           colorPickerCellLayout, colorPickerCellSelection);
     }
     // On a break, id still holds the ID of the ImageView that was not found, which
     // getResourceName turns into a readable name for the message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
