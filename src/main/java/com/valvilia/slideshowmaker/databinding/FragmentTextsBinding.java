/*
 * Gives typed access to the views of the fragment_texts layout: a font button, color images, seek
 * bars, and the title and content containers for the text and stroke tabs, all under a
 * ConstraintLayout root. Callers can inflate the layout through either inflate overload, or pass
 * an already inflated view to bind. Both routes end in bind. It looks up every required child by
 * id and either returns a fully populated binding or throws an exception naming the first id it
 * could not find.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

/**
 * The constructor is private, so instances only come from bind. That means every public field
 * holds a non-null view from the same inflated tree.
 */
public final class FragmentTextsBinding implements ViewBinding {
    /**
     * The top view of the inflated layout, returned by getRoot. bind casts the passed view to
     * ConstraintLayout before storing it here.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout linearLayout7;

    @NonNull
    public final TextView textsFontButton;

    @NonNull
    public final ImageView textsStrokeColor;

    @NonNull
    public final SeekBar textsStrokeOpacity;

    @NonNull
    public final LinearLayout textsStrokeTabContent;

    @NonNull
    public final TextView textsStrokeTabTitle;

    @NonNull
    public final SeekBar textsStrokeWidth;

    @NonNull
    public final ImageView textsTextColor;

    @NonNull
    public final SeekBar textsTextOpacity;

    @NonNull
    public final LinearLayout textsTextTabContent;

    @NonNull
    public final TextView textsTextTabTitle;

    /**
     * This only stores references. Every null check has already been done in bind before this
     * runs.
     */
    private FragmentTextsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout linearLayout7,
            @NonNull TextView textsFontButton, @NonNull ImageView textsStrokeColor,
            @NonNull SeekBar textsStrokeOpacity, @NonNull LinearLayout textsStrokeTabContent,
            @NonNull TextView textsStrokeTabTitle, @NonNull SeekBar textsStrokeWidth,
            @NonNull ImageView textsTextColor, @NonNull SeekBar textsTextOpacity,
            @NonNull LinearLayout textsTextTabContent, @NonNull TextView textsTextTabTitle) {
        this.rootView = rootView;
        this.linearLayout7 = linearLayout7;
        this.textsFontButton = textsFontButton;
        this.textsStrokeColor = textsStrokeColor;
        this.textsStrokeOpacity = textsStrokeOpacity;
        this.textsStrokeTabContent = textsStrokeTabContent;
        this.textsStrokeTabTitle = textsStrokeTabTitle;
        this.textsStrokeWidth = textsStrokeWidth;
        this.textsTextColor = textsTextColor;
        this.textsTextOpacity = textsTextOpacity;
        this.textsTextTabContent = textsTextTabContent;
        this.textsTextTabTitle = textsTextTabTitle;
    }

    /**
     * Narrows the ViewBinding return type from View to ConstraintLayout, so callers can use
     * constraint-specific methods without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent, so the root's layout attributes have no parent to produce
     * layout params from. Suits a view whose container is chosen later.
     */
    @NonNull
    public static FragmentTextsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to LayoutInflater only so it can build matching layout params, and attach is
     * always false there. The view is then added by hand when attachToParent is true, so parent
     * must be non-null in that case because addView is called on it directly.
     */
    @NonNull
    public static FragmentTextsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_texts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths finish here, so they get the same missing-view check as a direct bind
        // call.
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order inside the labeled block. The first lookup
     * that returns null breaks out with id still set to that view's id, and the code after the
     * block turns it into an exception. Reaching the return means every lookup succeeded.
     */
    @NonNull
    public static FragmentTextsBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found, for the error message.
        int id;
        // Every break comes after an assignment to id, which is what lets the compiler accept
        // reading id after the block.
        missingId: {
            // The order of these lookups decides the error. If both texts_stroke_color and
            // texts_text_color are absent, the message names only texts_stroke_color, because it
            // is checked first.
            id = R.id.linearLayout7;
            LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout7 == null) {
                break missingId;
            }

            id = R.id.texts_font_button;
            TextView textsFontButton = ViewBindings.findChildViewById(rootView, id);
            if (textsFontButton == null) {
                break missingId;
            }

            id = R.id.texts_stroke_color;
            ImageView textsStrokeColor = ViewBindings.findChildViewById(rootView, id);
            if (textsStrokeColor == null) {
                break missingId;
            }

            id = R.id.texts_stroke_opacity;
            SeekBar textsStrokeOpacity = ViewBindings.findChildViewById(rootView, id);
            if (textsStrokeOpacity == null) {
                break missingId;
            }

            id = R.id.texts_stroke_tab_content;
            LinearLayout textsStrokeTabContent = ViewBindings.findChildViewById(rootView, id);
            if (textsStrokeTabContent == null) {
                break missingId;
            }

            id = R.id.texts_stroke_tab_title;
            TextView textsStrokeTabTitle = ViewBindings.findChildViewById(rootView, id);
            if (textsStrokeTabTitle == null) {
                break missingId;
            }

            id = R.id.texts_stroke_width;
            SeekBar textsStrokeWidth = ViewBindings.findChildViewById(rootView, id);
            if (textsStrokeWidth == null) {
                break missingId;
            }

            id = R.id.texts_text_color;
            ImageView textsTextColor = ViewBindings.findChildViewById(rootView, id);
            if (textsTextColor == null) {
                break missingId;
            }

            id = R.id.texts_text_opacity;
            SeekBar textsTextOpacity = ViewBindings.findChildViewById(rootView, id);
            if (textsTextOpacity == null) {
                break missingId;
            }

            id = R.id.texts_text_tab_content;
            LinearLayout textsTextTabContent = ViewBindings.findChildViewById(rootView, id);
            if (textsTextTabContent == null) {
                break missingId;
            }

            id = R.id.texts_text_tab_title;
            TextView textsTextTabTitle = ViewBindings.findChildViewById(rootView, id);
            if (textsTextTabTitle == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout. Any other root type throws
            // ClassCastException here, even though every child was found.
            return new FragmentTextsBinding((ConstraintLayout) rootView, linearLayout7, textsFontButton,
                    textsStrokeColor, textsStrokeOpacity, textsStrokeTabContent, textsStrokeTabTitle, textsStrokeWidth,
                    textsTextColor, textsTextOpacity, textsTextTabContent, textsTextTabTitle);
        }
        // getResourceName returns the package:type/entry form of the id, so the message shows a
        // readable name such as one ending in id/texts_font_button instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks a required view never yields a partial binding; the caller gets this
        // exception instead.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
