/*
 * Gives typed access to the image_picker_photo_cell layout: a thumbnail, a border image, a number
 * text, a badge text, and the ConstraintLayout root itself. Both inflate overloads delegate to
 * bind. bind looks up each child by id and returns the binding, or throws with the name of the
 * first missing id. Unlike the other views, the layout field is not searched for; it is taken
 * directly from the passed root view.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

/**
 * Instances are only built by bind, which has checked every child, so no field is ever null.
 */
public final class ImagePickerPhotoCellBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imagePickerPhotoCellBorder;

    /**
     * The same object as rootView, exposed under its own name as well as through getRoot.
     */
    @NonNull
    public final ConstraintLayout imagePickerPhotoCellLayout;

    @NonNull
    public final TextView imagePickerPhotoCellNumber;

    @NonNull
    public final ImageView imagePickerPhotoCellThumbnail;

    @NonNull
    public final TextView imagePickerProBadge;

    /**
     * bind passes the same reference for rootView and imagePickerPhotoCellLayout.
     */
    private ImagePickerPhotoCellBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imagePickerPhotoCellBorder,
            @NonNull ConstraintLayout imagePickerPhotoCellLayout, @NonNull TextView imagePickerPhotoCellNumber,
            @NonNull ImageView imagePickerPhotoCellThumbnail, @NonNull TextView imagePickerProBadge) {
        this.rootView = rootView;
        this.imagePickerPhotoCellBorder = imagePickerPhotoCellBorder;
        this.imagePickerPhotoCellLayout = imagePickerPhotoCellLayout;
        this.imagePickerPhotoCellNumber = imagePickerPhotoCellNumber;
        this.imagePickerPhotoCellThumbnail = imagePickerPhotoCellThumbnail;
        this.imagePickerProBadge = imagePickerProBadge;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImagePickerPhotoCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always uses attach false, so the manual addView below is the only way the view
     * joins parent. parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static ImagePickerPhotoCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_picker_photo_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the border, number, thumbnail and badge in that order, and records each id before its
     * lookup so a break reports the right one.
     */
    @NonNull
    public static ImagePickerPhotoCellBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found, for the error message.
        int id;
        missingId: {
            id = R.id.image_picker_photo_cell_border;
            ImageView imagePickerPhotoCellBorder = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerPhotoCellBorder == null) {
                break missingId;
            }

            // The root itself serves as this field, so there is no lookup and id is not updated
            // here. A root that is not a ConstraintLayout throws ClassCastException at this cast,
            // before the later lookups run.
            ConstraintLayout imagePickerPhotoCellLayout = (ConstraintLayout) rootView;

            // id is reassigned before each lookup that can break. A miss here therefore reports
            // image_picker_photo_cell_number, not the border id set earlier.
            id = R.id.image_picker_photo_cell_number;
            TextView imagePickerPhotoCellNumber = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerPhotoCellNumber == null) {
                break missingId;
            }

            id = R.id.image_picker_photo_cell_thumbnail;
            ImageView imagePickerPhotoCellThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerPhotoCellThumbnail == null) {
                break missingId;
            }

            id = R.id.image_picker_pro_badge;
            TextView imagePickerProBadge = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerProBadge == null) {
                break missingId;
            }

            // The root is cast again for the rootView argument. It is the same object as
            // imagePickerPhotoCellLayout.
            return new ImagePickerPhotoCellBinding((ConstraintLayout) rootView, imagePickerPhotoCellBorder,
                    imagePickerPhotoCellLayout, imagePickerPhotoCellNumber, imagePickerPhotoCellThumbnail,
                    imagePickerProBadge);
        }
        // Turns the recorded id into its resource name for the message of the exception thrown
        // next.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
