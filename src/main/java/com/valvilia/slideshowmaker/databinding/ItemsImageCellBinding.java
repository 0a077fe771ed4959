/*
 * Holds references to the views of the items_image_cell layout under a ConstraintLayout root: a
 * thumbnail inside its own container, a selection border, a delete image and a text view. Both
 * inflate overloads delegate to bind. bind resolves the five children by id in a fixed order and
 * either constructs the binding or throws an exception naming the first id it did not find.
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
 * The constructor is private, so every instance has passed bind's checks and all five child views
 * are non-null.
 */
public final class ItemsImageCellBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView itemsImageCellDelete;

    @NonNull
    public final ImageView itemsImageCellSelectionBorder;

    @NonNull
    public final TextView itemsImageCellTextview;

    @NonNull
    public final ImageView itemsImageCellThumbnail;

    /**
     * A ConstraintLayout separate from the root. It is found by id like the other children, not
     * taken from rootView.
     */
    @NonNull
    public final ConstraintLayout itemsImageCellThumbnailContainer;

    private ItemsImageCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemsImageCellDelete,
            @NonNull ImageView itemsImageCellSelectionBorder, @NonNull TextView itemsImageCellTextview,
            @NonNull ImageView itemsImageCellThumbnail,
            @NonNull ConstraintLayout itemsImageCellThumbnailContainer) {
        this.rootView = rootView;
        this.itemsImageCellDelete = itemsImageCellDelete;
        this.itemsImageCellSelectionBorder = itemsImageCellSelectionBorder;
        this.itemsImageCellTextview = itemsImageCellTextview;
        this.itemsImageCellThumbnail = itemsImageCellThumbnail;
        this.itemsImageCellThumbnailContainer = itemsImageCellThumbnailContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent means the root's layout attributes are not turned into layout params at
     * inflation time.
     */
    @NonNull
    public static ItemsImageCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated with attach false and then added by hand when attachToParent is true.
     * parent must be non-null in that case.
     */
    @NonNull
    public static ItemsImageCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.items_image_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first sets id, so when a lookup returns null and breaks out, id names exactly
     * that view.
     */
    @NonNull
    public static ItemsImageCellBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found, for the error message.
        int id;
        missingId: {
            // Order matters for the message. If both the delete and thumbnail views are missing,
            // it names items_image_cell_delete, because delete is checked first.
            id = R.id.items_image_cell_delete;
            ImageView itemsImageCellDelete = ViewBindings.findChildViewById(rootView, id);
            if (itemsImageCellDelete == null) {
                break missingId;
            }

            id = R.id.items_image_cell_selection_border;
            ImageView itemsImageCellSelectionBorder = ViewBindings.findChildViewById(rootView, id);
            if (itemsImageCellSelectionBorder == null) {
                break missingId;
            }

            id = R.id.items_image_cell_textview;
            TextView itemsImageCellTextview = ViewBindings.findChildViewById(rootView, id);
            if (itemsImageCellTextview == null) {
                break missingId;
            }

            id = R.id.items_image_cell_thumbnail;
            ImageView itemsImageCellThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (itemsImageCellThumbnail == null) {
                break missingId;
            }

            id = R.id.items_image_cell_thumbnail_container;
            // findChildViewById is generic, so its result is assigned to ConstraintLayout without
            // an explicit cast. A view of another type under this id throws ClassCastException at
            // this assignment instead of breaking out.
            ConstraintLayout itemsImageCellThumbnailContainer = ViewBindings.findChildViewById(rootView,
                    id);
            if (itemsImageCellThumbnailContainer == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new ItemsImageCellBinding((ConstraintLayout) rootView, itemsImageCellDelete,
                    itemsImageCellSelectionBorder, itemsImageCellTextview, itemsImageCellThumbnail,
                    itemsImageCellThumbnailContainer);
        }
        // Resolves the recorded id to its resource name so the thrown message identifies the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
