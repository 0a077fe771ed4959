/*
 * Binds the image_picker_preview_cell layout, exposing its ConstraintLayout root and one thumbnail
 * ImageView. Both inflate overloads finish in bind. bind checks for the thumbnail and returns the
 * binding, or throws an exception naming it.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

public final class ImagePickerPreviewCellBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the same reference as rootView, because bind takes it from the root rather than from a
     * child lookup.
     */
    @NonNull
    public final ConstraintLayout imagePickerPreviewCellLayout;

    @NonNull
    public final ImageView imagePickerPreviewCellThumbnail;

    private ImagePickerPreviewCellBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout imagePickerPreviewCellLayout,
            @NonNull ImageView imagePickerPreviewCellThumbnail) {
        this.rootView = rootView;
        this.imagePickerPreviewCellLayout = imagePickerPreviewCellLayout;
        this.imagePickerPreviewCellThumbnail = imagePickerPreviewCellThumbnail;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImagePickerPreviewCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used only for layout params during inflation. The view is added to it by hand only
     * when attachToParent is true, which requires a non-null parent.
     */
    @NonNull
    public static ImagePickerPreviewCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_picker_preview_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only one child is looked up, so the thumbnail id is the only one the error can report.
     */
    @NonNull
    public static ImagePickerPreviewCellBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found, for the error message.
        int id;
        missingId: {
            // The root is cast before id is ever assigned. This compiles because the only break
            // below comes after id is set, so id is definitely assigned on the exception path. A
            // non-ConstraintLayout root throws ClassCastException here.
            ConstraintLayout imagePickerPreviewCellLayout = (ConstraintLayout) rootView;

            id = R.id.image_picker_preview_cell_thumbnail;
            ImageView imagePickerPreviewCellThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerPreviewCellThumbnail == null) {
                break missingId;
            }

            return new ImagePickerPreviewCellBinding((ConstraintLayout) rootView, imagePickerPreviewCellLayout,
                    imagePickerPreviewCellThumbnail);
        }
        // getResourceName turns the thumbnail id into a readable name for the exception thrown
        // next.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
