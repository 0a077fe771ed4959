/*
 * Gives typed access to the library_cell layout: a thumbnail, play and delete icons, date and
 * duration texts, an edit container, another image, and the ConstraintLayout root itself. Both
 * inflate overloads end in bind. bind looks up the children by id in a fixed order and returns the
 * binding, or throws naming the first missing id. The layout field is not looked up; it is the
 * root view cast to ConstraintLayout.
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

/**
 * The private constructor means all instances come from bind, so every field refers to a view that
 * was found.
 */
public final class LibraryCellBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView12;

    @NonNull
    public final TextView libraryCellDate;

    @NonNull
    public final ImageView libraryCellDelete;

    @NonNull
    public final TextView libraryCellDuration;

    @NonNull
    public final LinearLayout libraryCellEdit;

    /**
     * The same object as rootView, because bind assigns both from the root.
     */
    @NonNull
    public final ConstraintLayout libraryCellLayout;

    @NonNull
    public final ImageView libraryCellPlayIcon;

    @NonNull
    public final ImageView libraryCellThumbnail;

    /**
     * bind passes one reference for both rootView and libraryCellLayout.
     */
    private LibraryCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView12,
            @NonNull TextView libraryCellDate, @NonNull ImageView libraryCellDelete,
            @NonNull TextView libraryCellDuration, @NonNull LinearLayout libraryCellEdit,
            @NonNull ConstraintLayout libraryCellLayout, @NonNull ImageView libraryCellPlayIcon,
            @NonNull ImageView libraryCellThumbnail) {
        this.rootView = rootView;
        this.imageView12 = imageView12;
        this.libraryCellDate = libraryCellDate;
        this.libraryCellDelete = libraryCellDelete;
        this.libraryCellDuration = libraryCellDuration;
        this.libraryCellEdit = libraryCellEdit;
        this.libraryCellLayout = libraryCellLayout;
        this.libraryCellPlayIcon = libraryCellPlayIcon;
        this.libraryCellThumbnail = libraryCellThumbnail;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout attributes are not applied as layout params.
     */
    @NonNull
    public static LibraryCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater only for layout params, with attach false. The view is
     * then added by hand when attachToParent is true, so parent must be non-null in that case.
     */
    @NonNull
    public static LibraryCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.library_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs the lookups inside the labeled block, setting id before each one. Leaving the block by
     * break means the view for the current id was not found; returning means all of them were.
     */
    @NonNull
    public static LibraryCellBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found, for the error message.
        int id;
        missingId: {
            // With this order, a layout missing both imageView12 and library_cell_thumbnail
            // produces a message naming only imageView12.
            id = R.id.imageView12;
            ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
            if (imageView12 == null) {
                break missingId;
            }

            id = R.id.library_cell_date;
            TextView libraryCellDate = ViewBindings.findChildViewById(rootView, id);
            if (libraryCellDate == null) {
                break missingId;
            }

            id = R.id.library_cell_delete;
            ImageView libraryCellDelete = ViewBindings.findChildViewById(rootView, id);
            if (libraryCellDelete == null) {
                break missingId;
            }

            id = R.id.library_cell_duration;
            TextView libraryCellDuration = ViewBindings.findChildViewById(rootView, id);
            if (libraryCellDuration == null) {
                break missingId;
            }

            id = R.id.library_cell_edit;
            LinearLayout libraryCellEdit = ViewBindings.findChildViewById(rootView, id);
            if (libraryCellEdit == null) {
                break missingId;
            }

            // The root is used directly for this field, so id keeps the library_cell_edit value
            // here. No break follows before id is reassigned, so that value is never reported
            // wrongly. A non-ConstraintLayout root fails with ClassCastException at this cast.
            ConstraintLayout libraryCellLayout = (ConstraintLayout) rootView;

            id = R.id.library_cell_play_icon;
            ImageView libraryCellPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (libraryCellPlayIcon == null) {
                break missingId;
            }

            id = R.id.library_cell_thumbnail;
            ImageView libraryCellThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (libraryCellThumbnail == null) {
                break missingId;
            }

            // Every child has been found at this point, so the binding is complete.
            return new LibraryCellBinding((ConstraintLayout) rootView, imageView12, libraryCellDate,
                    libraryCellDelete, libraryCellDuration, libraryCellEdit, libraryCellLayout, libraryCellPlayIcon,
                    libraryCellThumbnail);
        }
        // Resolves the failing id to its resource name for the message of the exception thrown
        // next.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
