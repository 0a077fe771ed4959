/*
 * Gives typed, final fields for the views of the activity_transitions layout, so callers reach
 * each one without looking it up again. Both inflate overloads end in bind, and a caller can also
 * hand an already inflated root straight to bind. bind looks up each of the fifteen required
 * children by ID in a fixed order and reaches the private constructor only when every lookup
 * succeeds, so a returned object never holds a null view. If a child is absent, nothing is built
 * and a NullPointerException names the first ID that failed.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

/**
 * Holds references only: every view field is final, set once by the private constructor and never
 * reassigned, so one instance stays tied to the single view tree it was bound from.
 */
public final class ActivityTransitionsBinding implements ViewBinding {
   /**
    * Typed as ConstraintLayout because bind casts the root to that type, and reachable from
    * outside only through getRoot.
    */
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final LinearLayout linearLayout8;

   @NonNull
   public final LinearLayout transitionsApplyAll;

   @NonNull
   public final ImageView transitionsApplyAllImage;

   @NonNull
   public final ImageView transitionsBannerAdBackground;

   @NonNull
   public final FragmentContainerView transitionsBannerAdView;

   @NonNull
   public final ImageButton transitionsLeftNavButton;

   @NonNull
   public final LinearLayout transitionsLinearLayoutTitle;

   @NonNull
   public final LinearLayout transitionsRandom;

   @NonNull
   public final ImageView transitionsRandomImage;

   /**
    * No adapter or layout manager is set on this RecyclerView here, so it shows no items until the
    * caller supplies both.
    */
   @NonNull
   public final RecyclerView transitionsRecycler;

   @NonNull
   public final ImageButton transitionsRightNavButton;

   @NonNull
   public final TextView transitionsTitle;

   @NonNull
   public final LinearLayout transitionsUseAll;

   @NonNull
   public final ImageView transitionsUseAllImage;

   /**
    * Declared as a plain View, so a view of any class carrying this ID satisfies the lookup.
    */
   @NonNull
   public final View view4;

   /**
    * Private, so instances come only from bind, which passes views it has already checked for
    * null; the constructor does no checking of its own.
    */
   private ActivityTransitionsBinding(@NonNull ConstraintLayout rootView,
       @NonNull LinearLayout linearLayout8, @NonNull LinearLayout transitionsApplyAll,
       @NonNull ImageView transitionsApplyAllImage, @NonNull ImageView transitionsBannerAdBackground,
       @NonNull FragmentContainerView transitionsBannerAdView,
       @NonNull ImageButton transitionsLeftNavButton,
       @NonNull LinearLayout transitionsLinearLayoutTitle, @NonNull LinearLayout transitionsRandom,
       @NonNull ImageView transitionsRandomImage, @NonNull RecyclerView transitionsRecycler,
       @NonNull ImageButton transitionsRightNavButton, @NonNull TextView transitionsTitle,
       @NonNull LinearLayout transitionsUseAll, @NonNull ImageView transitionsUseAllImage,
       @NonNull View view4) {
     this.rootView = rootView;
     this.linearLayout8 = linearLayout8;
     this.transitionsApplyAll = transitionsApplyAll;
     this.transitionsApplyAllImage = transitionsApplyAllImage;
     this.transitionsBannerAdBackground = transitionsBannerAdBackground;
     this.transitionsBannerAdView = transitionsBannerAdView;
     this.transitionsLeftNavButton = transitionsLeftNavButton;
     this.transitionsLinearLayoutTitle = transitionsLinearLayoutTitle;
     this.transitionsRandom = transitionsRandom;
     this.transitionsRandomImage = transitionsRandomImage;
     this.transitionsRecycler = transitionsRecycler;
     this.transitionsRightNavButton = transitionsRightNavButton;
     this.transitionsTitle = transitionsTitle;
     this.transitionsUseAll = transitionsUseAll;
     this.transitionsUseAllImage = transitionsUseAllImage;
     this.view4 = view4;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ActivityTransitionsBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityTransitionsBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Always passes false here and attaches by hand below, because LayoutInflater.inflate returns
     // the parent instead of the layout root when it attaches itself, and bind needs the layout
     // root; passing parent still lets the root's layout_ attributes become LayoutParams for that
     // parent.
     View root = inflater.inflate(R.layout.activity_transitions, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ActivityTransitionsBinding bind(@NonNull View rootView) {
     // Declared outside the labeled block so that, after a break, it still holds the ID of the
     // lookup that failed.
     int id;
     // Any failed lookup breaks out of this block to the error path below; the block ends in a
     // return, so the code after it runs only after a break.
     missingId: {
       // Each step sets id before searching, which keeps id matched to the view being sought;
       // lookups run in this order, so when several views are absent only the first in this order
       // is reported.
       id = R.id.linearLayout8;
       LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
       if (linearLayout8 == null) {
         break missingId;
       }

       id = R.id.transitions_apply_all;
       LinearLayout transitionsApplyAll = ViewBindings.findChildViewById(rootView, id);
       if (transitionsApplyAll == null) {
         break missingId;
       }

       id = R.id.transitions_apply_all_image;
       ImageView transitionsApplyAllImage = ViewBindings.findChildViewById(rootView, id);
       if (transitionsApplyAllImage == null) {
         break missingId;
       }

       id = R.id.transitions_banner_ad_background;
       ImageView transitionsBannerAdBackground = ViewBindings.findChildViewById(rootView, id);
       if (transitionsBannerAdBackground == null) {
         break missingId;
       }

       id = R.id.transitions_banner_ad_view;
       FragmentContainerView transitionsBannerAdView = ViewBindings.findChildViewById(rootView, id);
       if (transitionsBannerAdView == null) {
         break missingId;
       }

       id = R.id.transitions_left_nav_button;
       ImageButton transitionsLeftNavButton = ViewBindings.findChildViewById(rootView, id);
       if (transitionsLeftNavButton == null) {
         break missingId;
       }

       id = R.id.transitions_linearLayout_title;
       LinearLayout transitionsLinearLayoutTitle = ViewBindings.findChildViewById(rootView, id);
       if (transitionsLinearLayoutTitle == null) {
         break missingId;
       }

       id = R.id.transitions_random;
       LinearLayout transitionsRandom = ViewBindings.findChildViewById(rootView, id);
       if (transitionsRandom == null) {
         break missingId;
       }

       id = R.id.transitions_random_image;
       ImageView transitionsRandomImage = ViewBindings.findChildViewById(rootView, id);
       if (transitionsRandomImage == null) {
         break missingId;
       }

       id = R.id.transitions_recycler;
       RecyclerView transitionsRecycler = ViewBindings.findChildViewById(rootView, id);
       if (transitionsRecycler == null) {
         break missingId;
       }

       id = R.id.transitions_right_nav_button;
       ImageButton transitionsRightNavButton = ViewBindings.findChildViewById(rootView, id);
       if (transitionsRightNavButton == null) {
         break missingId;
       }

       id = R.id.transitions_title;
       TextView transitionsTitle = ViewBindings.findChildViewById(rootView, id);
       if (transitionsTitle == null) {
         break missingId;
       }

       id = R.id.transitions_use_all;
       LinearLayout transitionsUseAll = ViewBindings.findChildViewById(rootView, id);
       if (transitionsUseAll == null) {
         break missingId;
       }

       id = R.id.transitions_use_all_image;
       ImageView transitionsUseAllImage = ViewBindings.findChildViewById(rootView, id);
       if (transitionsUseAllImage == null) {
         break missingId;
       }

       id = R.id.view4;
       // For the typed fields above, a view that has the right ID but the wrong class fails with
       // ClassCastException at assignment, not with the missing-view error; this one cannot fail
       // that way.
       View view4 = ViewBindings.findChildViewById(rootView, id);
       if (view4 == null) {
         break missingId;
       }

       // Reached only when all fifteen lookups returned non-null views, in the same order as the
       // constructor parameters.
       return new ActivityTransitionsBinding((ConstraintLayout) rootView, linearLayout8,
           transitionsApplyAll, transitionsApplyAllImage, transitionsBannerAdBackground,
           transitionsBannerAdView, transitionsLeftNavButton, transitionsLinearLayoutTitle,
           transitionsRandom, transitionsRandomImage, transitionsRecycler, transitionsRightNavButton,
           transitionsTitle, transitionsUseAll, transitionsUseAllImage, view4);
     }
     // getResourceName turns the numeric ID into its package:type/entry form; for example, if
     // transitions_random were the first absent view, the message would end in
     // id/transitions_random.
     String missingId = rootView.getResources().getResourceName(id);
     // Throwing here instead of returning null keeps the @NonNull promise on bind, so callers
     // never need a null check on the result.
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
