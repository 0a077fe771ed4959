/*
 * Binds the fragment_scribble layout to its root ConstraintLayout and sixteen required children: a
 * nested ConstraintLayout, a LinearLayout, two SeekBars and twelve ImageViews. The inflate methods
 * load the layout and pass the root to bind; bind can also wrap a view inflated elsewhere. bind
 * resolves each id in a fixed order and builds the binding only when all sixteen are present, so
 * every field of a returned object is non-null. On the first absent id it throws a
 * NullPointerException carrying that id's resource name.
 */
package com.valvilia.slideshowmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilia.slideshowmaker.R;

/**
 * Fields are final and set once by the private constructor, so a binding always refers to the same
 * views it was created with.
 */
public final class FragmentScribbleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id below the root, so it is a different object from rootView, which is reached
   * through getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ImageView scribbleBrushAngled;

  @NonNull
  public final ImageView scribbleBrushBlur;

  @NonNull
  public final ImageView scribbleBrushButton;

  @NonNull
  public final ImageView scribbleBrushCircle;

  /**
   * Bound as a LinearLayout; the brush ImageViews are bound separately as fields of their own,
   * whatever their place in the layout.
   */
  @NonNull
  public final LinearLayout scribbleBrushContainer;

  @NonNull
  public final ImageView scribbleBrushGlow;

  @NonNull
  public final ImageView scribbleBrushScratch;

  @NonNull
  public final ImageView scribbleBrushSparkle;

  @NonNull
  public final ImageView scribbleColor;

  @NonNull
  public final ImageView scribbleEraserButton;

  /**
   * scribbleOpacity and scribbleStroke are SeekBars, so their progress range and listeners come
   * from the layout or from the code using this binding.
   */
  @NonNull
  public final SeekBar scribbleOpacity;

  @NonNull
  public final ImageView scribbleRedoButton;

  @NonNull
  public final SeekBar scribbleStroke;

  @NonNull
  public final ImageView scribbleTrashButton;

  @NonNull
  public final ImageView scribbleUndoButton;

  /**
   * Sixteen positional parameters, thirteen of them ImageViews apart from the SeekBars and
   * layouts; bind must pass them in exactly this order, since a swap between ImageViews compiles
   * without error.
   */
  private FragmentScribbleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout3, @NonNull ImageView scribbleBrushAngled,
      @NonNull ImageView scribbleBrushBlur, @NonNull ImageView scribbleBrushButton,
      @NonNull ImageView scribbleBrushCircle, @NonNull LinearLayout scribbleBrushContainer,
      @NonNull ImageView scribbleBrushGlow, @NonNull ImageView scribbleBrushScratch,
      @NonNull ImageView scribbleBrushSparkle, @NonNull ImageView scribbleColor,
      @NonNull ImageView scribbleEraserButton, @NonNull SeekBar scribbleOpacity,
      @NonNull ImageView scribbleRedoButton, @NonNull SeekBar scribbleStroke,
      @NonNull ImageView scribbleTrashButton, @NonNull ImageView scribbleUndoButton) {
    this.rootView = rootView;
    this.constraintLayout3 = constraintLayout3;
    this.scribbleBrushAngled = scribbleBrushAngled;
    this.scribbleBrushBlur = scribbleBrushBlur;
    this.scribbleBrushButton = scribbleBrushButton;
    this.scribbleBrushCircle = scribbleBrushCircle;
    this.scribbleBrushContainer = scribbleBrushContainer;
    this.scribbleBrushGlow = scribbleBrushGlow;
    this.scribbleBrushScratch = scribbleBrushScratch;
    this.scribbleBrushSparkle = scribbleBrushSparkle;
    this.scribbleColor = scribbleColor;
    this.scribbleEraserButton = scribbleEraserButton;
    this.scribbleOpacity = scribbleOpacity;
    this.scribbleRedoButton = scribbleRedoButton;
    this.scribbleStroke = scribbleStroke;
    this.scribbleTrashButton = scribbleTrashButton;
    this.scribbleUndoButton = scribbleUndoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScribbleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means no layout params come from a parent and nothing is attached;
    // the caller must add the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScribbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so the inflater returns the layout root rather than parent;
    // attaching, when requested, is done by hand with addView.
    View root = inflater.inflate(R.layout.fragment_scribble, parent, false);
    // parent is dereferenced only on this branch, so a null parent is accepted only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScribbleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in declaration order, which fixes which id is reported when several are
      // missing; constraintLayout3 is checked first.
      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.scribble_brush_angled;
      ImageView scribbleBrushAngled = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushAngled == null) {
        break missingId;
      }

      id = R.id.scribble_brush_blur;
      ImageView scribbleBrushBlur = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushBlur == null) {
        break missingId;
      }

      id = R.id.scribble_brush_button;
      ImageView scribbleBrushButton = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushButton == null) {
        break missingId;
      }

      id = R.id.scribble_brush_circle;
      ImageView scribbleBrushCircle = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushCircle == null) {
        break missingId;
      }

      id = R.id.scribble_brush_container;
      LinearLayout scribbleBrushContainer = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushContainer == null) {
        break missingId;
      }

      id = R.id.scribble_brush_glow;
      ImageView scribbleBrushGlow = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushGlow == null) {
        break missingId;
      }

      id = R.id.scribble_brush_scratch;
      ImageView scribbleBrushScratch = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushScratch == null) {
        break missingId;
      }

      id = R.id.scribble_brush_sparkle;
      ImageView scribbleBrushSparkle = ViewBindings.findChildViewById(rootView, id);
      if (scribbleBrushSparkle == null) {
        break missingId;
      }

      id = R.id.scribble_color;
      ImageView scribbleColor = ViewBindings.findChildViewById(rootView, id);
      if (scribbleColor == null) {
        break missingId;
      }

      id = R.id.scribble_eraser_button;
      ImageView scribbleEraserButton = ViewBindings.findChildViewById(rootView, id);
      if (scribbleEraserButton == null) {
        break missingId;
      }

      id = R.id.scribble_opacity;
      // The generic lookup is assigned to SeekBar, so a view of another class under
      // scribble_opacity throws ClassCastException here instead of reaching the missing-id
      // message.
      SeekBar scribbleOpacity = ViewBindings.findChildViewById(rootView, id);
      if (scribbleOpacity == null) {
        break missingId;
      }

      id = R.id.scribble_redo_button;
      ImageView scribbleRedoButton = ViewBindings.findChildViewById(rootView, id);
      if (scribbleRedoButton == null) {
        break missingId;
      }

      id = R.id.scribble_stroke;
      SeekBar scribbleStroke = ViewBindings.findChildViewById(rootView, id);
      if (scribbleStroke == null) {
        break missingId;
      }

      id = R.id.scribble_trash_button;
      ImageView scribbleTrashButton = ViewBindings.findChildViewById(rootView, id);
      if (scribbleTrashButton == null) {
        break missingId;
      }

      id = R.id.scribble_undo_button;
      ImageView scribbleUndoButton = ViewBindings.findChildViewById(rootView, id);
      if (scribbleUndoButton == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root throws
      // ClassCastException after all sixteen lookups have succeeded.
      return new FragmentScribbleBinding((ConstraintLayout) rootView, constraintLayout3,
          scribbleBrushAngled, scribbleBrushBlur, scribbleBrushButton, scribbleBrushCircle,
          scribbleBrushContainer, scribbleBrushGlow, scribbleBrushScratch, scribbleBrushSparkle,
          scribbleColor, scribbleEraserButton, scribbleOpacity, scribbleRedoButton, scribbleStroke,
          scribbleTrashButton, scribbleUndoButton);
    }
    // Reached only through a break; if, say, every view up to scribble_redo_button resolves but
    // scribble_stroke does not, id is R.id.scribble_stroke and the message ends in that entry's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
