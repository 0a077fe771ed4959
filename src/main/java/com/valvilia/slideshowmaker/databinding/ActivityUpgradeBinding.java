/*
 * Gives typed, final fields for the twenty-four required child views of the activity_upgrade
 * layout, plus its ConstraintLayout root. Either inflate overload inflates the layout and passes
 * the result to bind; bind can also be called on a view the caller inflated. bind searches for
 * each child by ID in alphabetical order of field name, and only when every search succeeds does
 * it call the private constructor, which copies the views into fields and does nothing else. The
 * first absent ID stops the process with a NullPointerException that carries the resource name, so
 * a half-filled object is never returned.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

/**
 * Fields, constructor parameters, assignments, bind lookups and the constructor call in bind all
 * follow the same alphabetical order; adding a view means inserting it at the matching place in
 * each of the five.
 */
public final class ActivityUpgradeBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root to that type; exposed only through
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final LinearLayout linearLayout2;

    /**
     * Found by the same descendant search as every other field, so views nested inside this
     * ScrollView are still reached directly through their own fields, not through it.
     */
    @NonNull
    public final ScrollView scrollView2;

    @NonNull
    public final ImageView upgradeBackground;

    /**
     * A FragmentContainerView, so it is filled by adding a fragment to it, not by adding child
     * views.
     */
    @NonNull
    public final FragmentContainerView upgradesBannerAdView;

    @NonNull
    public final ImageButton upgradesCloseButton;

    @NonNull
    public final TextView upgradesLifetimeSubtitle;

    @NonNull
    public final TextView upgradesLifetimeTitle;

    /**
     * A LinearLayout, not a Button, so any click handling for this option has to be set on the
     * whole container; its title and subtitle are separate TextView fields.
     */
    @NonNull
    public final LinearLayout upgradesLifetimebutton;

    @NonNull
    public final TextView upgradesMonthlySubtitle;

    @NonNull
    public final TextView upgradesMonthlyTitle;

    /**
     * Like the lifetime option, this is a LinearLayout container whose title and subtitle are
     * bound separately as TextViews.
     */
    @NonNull
    public final LinearLayout upgradesMonthlybutton;

    @NonNull
    public final TextView upgradesRemoveAds;

    @NonNull
    public final TextView upgradesRemoveFinalSlide;

    @NonNull
    public final TextView upgradesRemoveWatermark;

    /**
     * Unlike the two option containers, this one is a real Button.
     */
    @NonNull
    public final Button upgradesRestorebutton;

    @NonNull
    public final TextView upgradesTermsAndConditionsText;

    @NonNull
    public final TextView upgradesTitle;

    @NonNull
    public final TextView upgradesUnlimitedPhotos;

    @NonNull
    public final TextView upgradesUnlockAllFilters;

    @NonNull
    public final TextView upgradesUnlockAllTextOptions;

    @NonNull
    public final TextView upgradesUnlockAllTransitions;

    @NonNull
    public final TextView upgradesUnlockSketch;

    @NonNull
    public final TextView upgradesUnlockStockMusic;

    /**
     * Twenty-five parameters of which many share a type, fifteen of them TextView; swapping two
     * TextView arguments still compiles but binds the wrong views, so the call in bind must match
     * these positions one by one.
     */
    private ActivityUpgradeBinding(@NonNull ConstraintLayout rootView,
        @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2,
        @NonNull ScrollView scrollView2, @NonNull ImageView upgradeBackground,
        @NonNull FragmentContainerView upgradesBannerAdView,
        @NonNull ImageButton upgradesCloseButton, @NonNull TextView upgradesLifetimeSubtitle,
        @NonNull TextView upgradesLifetimeTitle, @NonNull LinearLayout upgradesLifetimebutton,
        @NonNull TextView upgradesMonthlySubtitle, @NonNull TextView upgradesMonthlyTitle,
        @NonNull LinearLayout upgradesMonthlybutton, @NonNull TextView upgradesRemoveAds,
        @NonNull TextView upgradesRemoveFinalSlide, @NonNull TextView upgradesRemoveWatermark,
        @NonNull Button upgradesRestorebutton, @NonNull TextView upgradesTermsAndConditionsText,
        @NonNull TextView upgradesTitle, @NonNull TextView upgradesUnlimitedPhotos,
        @NonNull TextView upgradesUnlockAllFilters, @NonNull TextView upgradesUnlockAllTextOptions,
        @NonNull TextView upgradesUnlockAllTransitions, @NonNull TextView upgradesUnlockSketch,
        @NonNull TextView upgradesUnlockStockMusic) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.linearLayout2 = linearLayout2;
        this.scrollView2 = scrollView2;
        this.upgradeBackground = upgradeBackground;
        this.upgradesBannerAdView = upgradesBannerAdView;
        this.upgradesCloseButton = upgradesCloseButton;
        this.upgradesLifetimeSubtitle = upgradesLifetimeSubtitle;
        this.upgradesLifetimeTitle = upgradesLifetimeTitle;
        this.upgradesLifetimebutton = upgradesLifetimebutton;
        this.upgradesMonthlySubtitle = upgradesMonthlySubtitle;
        this.upgradesMonthlyTitle = upgradesMonthlyTitle;
        this.upgradesMonthlybutton = upgradesMonthlybutton;
        this.upgradesRemoveAds = upgradesRemoveAds;
        this.upgradesRemoveFinalSlide = upgradesRemoveFinalSlide;
        this.upgradesRemoveWatermark = upgradesRemoveWatermark;
        this.upgradesRestorebutton = upgradesRestorebutton;
        this.upgradesTermsAndConditionsText = upgradesTermsAndConditionsText;
        this.upgradesTitle = upgradesTitle;
        this.upgradesUnlimitedPhotos = upgradesUnlimitedPhotos;
        this.upgradesUnlockAllFilters = upgradesUnlockAllFilters;
        this.upgradesUnlockAllTextOptions = upgradesUnlockAllTextOptions;
        this.upgradesUnlockAllTransitions = upgradesUnlockAllTransitions;
        this.upgradesUnlockSketch = upgradesUnlockSketch;
        this.upgradesUnlockStockMusic = upgradesUnlockStockMusic;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflating with false, because LayoutInflater.inflate
        // returns the parent rather than the new root when it attaches, and bind must receive the
        // root; parent is still passed so the root gets LayoutParams fitting it.
        View root = inflater.inflate(R.layout.activity_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUpgradeBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block so the error path can read which ID was being sought when
        // the break happened.
        int id;
        // A break from any null check jumps past the return to the error path; since the block
        // ends in a return, the code after it is reached only by a break.
        missingId: {
            // id is written before each search, so on a break it holds exactly the ID whose view
            // was absent; lookups stop at the first failure, and later IDs are never checked.
            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            // findChildViewById searches the descendants of rootView, so this finds the ScrollView
            // wherever it sits under the root.
            id = R.id.scrollView2;
            ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView2 == null) {
                break missingId;
            }

            id = R.id.upgrade_background;
            ImageView upgradeBackground = ViewBindings.findChildViewById(rootView, id);
            if (upgradeBackground == null) {
                break missingId;
            }

            id = R.id.upgrades_banner_ad_view;
            FragmentContainerView upgradesBannerAdView = ViewBindings.findChildViewById(rootView, id);
            if (upgradesBannerAdView == null) {
                break missingId;
            }

            id = R.id.upgrades_close_button;
            ImageButton upgradesCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (upgradesCloseButton == null) {
                break missingId;
            }

            id = R.id.upgrades_lifetime_subtitle;
            TextView upgradesLifetimeSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (upgradesLifetimeSubtitle == null) {
                break missingId;
            }

            id = R.id.upgrades_lifetime_title;
            TextView upgradesLifetimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (upgradesLifetimeTitle == null) {
                break missingId;
            }

            id = R.id.upgrades_lifetimebutton;
            LinearLayout upgradesLifetimebutton = ViewBindings.findChildViewById(rootView, id);
            if (upgradesLifetimebutton == null) {
                break missingId;
            }

            id = R.id.upgrades_monthly_subtitle;
            TextView upgradesMonthlySubtitle = ViewBindings.findChildViewById(rootView, id);
            if (upgradesMonthlySubtitle == null) {
                break missingId;
            }

            id = R.id.upgrades_monthly_title;
            TextView upgradesMonthlyTitle = ViewBindings.findChildViewById(rootView, id);
            if (upgradesMonthlyTitle == null) {
                break missingId;
            }

            id = R.id.upgrades_monthlybutton;
            LinearLayout upgradesMonthlybutton = ViewBindings.findChildViewById(rootView, id);
            if (upgradesMonthlybutton == null) {
                break missingId;
            }

            id = R.id.upgrades_remove_ads;
            TextView upgradesRemoveAds = ViewBindings.findChildViewById(rootView, id);
            if (upgradesRemoveAds == null) {
                break missingId;
            }

            id = R.id.upgrades_remove_final_slide;
            TextView upgradesRemoveFinalSlide = ViewBindings.findChildViewById(rootView, id);
            if (upgradesRemoveFinalSlide == null) {
                break missingId;
            }

            id = R.id.upgrades_remove_watermark;
            TextView upgradesRemoveWatermark = ViewBindings.findChildViewById(rootView, id);
            if (upgradesRemoveWatermark == null) {
                break missingId;
            }

            // A view found under this ID but not of class Button fails with ClassCastException at
            // this assignment, before the null check, so it never reaches the missing-view
            // message.
            id = R.id.upgrades_restorebutton;
            Button upgradesRestorebutton = ViewBindings.findChildViewById(rootView, id);
            if (upgradesRestorebutton == null) {
                break missingId;
            }

            id = R.id.upgrades_terms_and_conditions_text;
            TextView upgradesTermsAndConditionsText = ViewBindings.findChildViewById(rootView, id);
            if (upgradesTermsAndConditionsText == null) {
                break missingId;
            }

            id = R.id.upgrades_title;
            TextView upgradesTitle = ViewBindings.findChildViewById(rootView, id);
            if (upgradesTitle == null) {
                break missingId;
            }

            id = R.id.upgrades_unlimited_photos;
            TextView upgradesUnlimitedPhotos = ViewBindings.findChildViewById(rootView, id);
            if (upgradesUnlimitedPhotos == null) {
                break missingId;
            }

            id = R.id.upgrades_unlock_all_filters;
            TextView upgradesUnlockAllFilters = ViewBindings.findChildViewById(rootView, id);
            if (upgradesUnlockAllFilters == null) {
                break missingId;
            }

            id = R.id.upgrades_unlock_all_text_options;
            TextView upgradesUnlockAllTextOptions = ViewBindings.findChildViewById(rootView, id);
            if (upgradesUnlockAllTextOptions == null) {
                break missingId;
            }

            id = R.id.upgrades_unlock_all_transitions;
            TextView upgradesUnlockAllTransitions = ViewBindings.findChildViewById(rootView, id);
            if (upgradesUnlockAllTransitions == null) {
                break missingId;
            }

            id = R.id.upgrades_unlock_sketch;
            TextView upgradesUnlockSketch = ViewBindings.findChildViewById(rootView, id);
            if (upgradesUnlockSketch == null) {
                break missingId;
            }

            id = R.id.upgrades_unlock_stock_music;
            TextView upgradesUnlockStockMusic = ViewBindings.findChildViewById(rootView, id);
            if (upgradesUnlockStockMusic == null) {
                break missingId;
            }

            // Reached only after all twenty-four lookups returned views; the arguments follow the
            // constructor's alphabetical parameter order.
            return new ActivityUpgradeBinding((ConstraintLayout) rootView, linearLayout,
                linearLayout2, scrollView2, upgradeBackground, upgradesBannerAdView,
                upgradesCloseButton, upgradesLifetimeSubtitle, upgradesLifetimeTitle,
                upgradesLifetimebutton, upgradesMonthlySubtitle, upgradesMonthlyTitle,
                upgradesMonthlybutton, upgradesRemoveAds, upgradesRemoveFinalSlide,
                upgradesRemoveWatermark, upgradesRestorebutton, upgradesTermsAndConditionsText,
                upgradesTitle, upgradesUnlimitedPhotos, upgradesUnlockAllFilters,
                upgradesUnlockAllTextOptions, upgradesUnlockAllTransitions, upgradesUnlockSketch,
                upgradesUnlockStockMusic);
        }
        // Converts the stored numeric ID to its full package:type/entry name; for example, if
        // upgrades_close_button were the first absent view, the message would end in
        // id/upgrades_close_button.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing keeps the @NonNull contract of bind, so a caller gets either a fully filled
        // binding or an exception, never null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
