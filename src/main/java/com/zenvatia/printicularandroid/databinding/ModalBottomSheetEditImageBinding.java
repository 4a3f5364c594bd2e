/*
 * Wraps the edit-image bottom sheet layout, exposing its title, its cancel and done buttons, four
 * flip and rotate buttons, a bottom navigation bar and a nested thumbnail display as typed fields.
 * Callers either inflate the layout through one of the two inflate overloads, both of which end in
 * bind, or pass an existing view tree to bind directly. bind resolves each child by id, hands the
 * included thumbnail subtree to ViewThumbnailDisplayBinding.bind, and throws on the first id it
 * cannot find, so a returned instance holds no null view. All fields are final and set once by the
 * private constructor.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.zenvatia.printicularandroid.R;

public final class ModalBottomSheetEditImageBinding implements ViewBinding {
  /**
   * Root of the layout; the same object as cardViewDesignSelection, since bind uses the root for
   * both.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationImageEditControls;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final Button buttonFlipHorizontal;

  @NonNull
  public final Button buttonFlipVertical;

  @NonNull
  public final Button buttonRotateLeft;

  @NonNull
  public final Button buttonRotateRight;

  /**
   * Not looked up by id: bind assigns the root view itself here, so it is identical to getRoot().
   */
  @NonNull
  public final MaterialCardView cardViewDesignSelection;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Binding for the included thumbnail layout, built by its own bind, which checks that subtree's
   * children separately.
   */
  @NonNull
  public final ViewThumbnailDisplayBinding includeThumbnailDisplay;

  @NonNull
  public final TextView textViewTitle;

  private ModalBottomSheetEditImageBinding(@NonNull MaterialCardView rootView,
      @NonNull BottomNavigationView bottomNavigationImageEditControls,
      @NonNull Button buttonCancel, @NonNull Button buttonDone,
      @NonNull Button buttonFlipHorizontal, @NonNull Button buttonFlipVertical,
      @NonNull Button buttonRotateLeft, @NonNull Button buttonRotateRight,
      @NonNull MaterialCardView cardViewDesignSelection,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull ViewThumbnailDisplayBinding includeThumbnailDisplay,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.bottomNavigationImageEditControls = bottomNavigationImageEditControls;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
    this.buttonFlipHorizontal = buttonFlipHorizontal;
    this.buttonFlipVertical = buttonFlipVertical;
    this.buttonRotateLeft = buttonRotateLeft;
    this.buttonRotateRight = buttonRotateRight;
    this.cardViewDesignSelection = cardViewDesignSelection;
    this.constraintLayout = constraintLayout;
    this.includeThumbnailDisplay = includeThumbnailDisplay;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetEditImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetEditImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachToRoot
    // is false here, and attaching is done by the explicit addView, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_edit_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetEditImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Every failed lookup breaks out to the throw below while id still holds the id that failed,
    // and reaching the return means all lookups succeeded; for example, if buttonDone is absent,
    // the first two lookups pass, id is left as R.id.buttonDone, and the exception names that
    // resource.
    missingId: {
      id = R.id.bottomNavigationImageEditControls;
      BottomNavigationView bottomNavigationImageEditControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationImageEditControls == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonDone;
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.buttonFlipHorizontal;
      Button buttonFlipHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlipHorizontal == null) {
        break missingId;
      }

      id = R.id.buttonFlipVertical;
      Button buttonFlipVertical = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlipVertical == null) {
        break missingId;
      }

      id = R.id.buttonRotateLeft;
      Button buttonRotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotateLeft == null) {
        break missingId;
      }

      id = R.id.buttonRotateRight;
      Button buttonRotateRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotateRight == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a MaterialCardView; no lookup happens
      // here, so id is not updated.
      MaterialCardView cardViewDesignSelection = (MaterialCardView) rootView;

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.include_thumbnail_display;
      // Kept as a plain View because the include's root is handed to the nested bind, which does
      // its own checks.
      View includeThumbnailDisplay = ViewBindings.findChildViewById(rootView, id);
      if (includeThumbnailDisplay == null) {
        break missingId;
      }
      // A missing child inside the included layout throws from the nested bind with that layout's
      // id, before textViewTitle is checked.
      ViewThumbnailDisplayBinding binding_includeThumbnailDisplay = ViewThumbnailDisplayBinding.bind(includeThumbnailDisplay);

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ModalBottomSheetEditImageBinding((MaterialCardView) rootView,
          bottomNavigationImageEditControls, buttonCancel, buttonDone, buttonFlipHorizontal,
          buttonFlipVertical, buttonRotateLeft, buttonRotateRight, cardViewDesignSelection,
          constraintLayout, binding_includeThumbnailDisplay, textViewTitle);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
