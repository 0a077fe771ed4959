/*
 * Wraps the image_picker_album_cell layout, whose root is a LinearLayout, with typed references to
 * a thumbnail image and to title and subtitle text views. Both inflate overloads end in bind. bind
 * finds the three children by id and builds the binding, or throws an exception naming the first
 * one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

/**
 * The private constructor means every instance comes from bind, with all three views present.
 */
public final class ImagePickerAlbumCellBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView imagePickerAlbumCellSubtitle;

    @NonNull
    public final ImageView imagePickerAlbumCellThumbnail;

    @NonNull
    public final TextView imagePickerAlbumCellTitle;

    private ImagePickerAlbumCellBinding(@NonNull LinearLayout rootView,
            @NonNull TextView imagePickerAlbumCellSubtitle, @NonNull ImageView imagePickerAlbumCellThumbnail,
            @NonNull TextView imagePickerAlbumCellTitle) {
        this.rootView = rootView;
        this.imagePickerAlbumCellSubtitle = imagePickerAlbumCellSubtitle;
        this.imagePickerAlbumCellThumbnail = imagePickerAlbumCellThumbnail;
        this.imagePickerAlbumCellTitle = imagePickerAlbumCellTitle;
    }

    /**
     * Returns the LinearLayout that was passed to bind or produced by inflate.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root is inflated without parent layout params.
     */
    @NonNull
    public static ImagePickerAlbumCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, the view is added to parent after inflation. parent must then
     * be non-null, because addView is called on it without a check.
     */
    @NonNull
    public static ImagePickerAlbumCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_picker_album_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks subtitle, then thumbnail, then title. The id of the first missing view is left in id
     * when the block is exited by break.
     */
    @NonNull
    public static ImagePickerAlbumCellBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found, for the error message.
        int id;
        missingId: {
            id = R.id.image_picker_album_cell_subtitle;
            TextView imagePickerAlbumCellSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerAlbumCellSubtitle == null) {
                break missingId;
            }

            id = R.id.image_picker_album_cell_thumbnail;
            ImageView imagePickerAlbumCellThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerAlbumCellThumbnail == null) {
                break missingId;
            }

            id = R.id.image_picker_album_cell_title;
            TextView imagePickerAlbumCellTitle = ViewBindings.findChildViewById(rootView, id);
            if (imagePickerAlbumCellTitle == null) {
                break missingId;
            }

            // Casting rootView to LinearLayout throws ClassCastException if the layout root is
            // some other type.
            return new ImagePickerAlbumCellBinding((LinearLayout) rootView, imagePickerAlbumCellSubtitle,
                    imagePickerAlbumCellThumbnail, imagePickerAlbumCellTitle);
        }
        // Converts the numeric id into its resource name so the exception message is readable,
        // then throws instead of returning a partial binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
