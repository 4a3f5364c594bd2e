/*
 * Binds the font-selection bottom sheet layout to typed fields: cancel and done buttons, a
 * constraint layout and a recycler view. Both inflate overloads end in bind, which looks each
 * child up by id and throws on the first one absent, so a returned instance never holds a null
 * view. The root itself also serves as cardViewFontSelection.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenvatia.printicularandroid.R;

public final class ModalBottomSheetEditTextFontBinding implements ViewBinding {
  /**
   * Same object as cardViewFontSelection; getRoot returns it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDone;

  /**
   * Assigned from the root view in bind rather than looked up, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final MaterialCardView cardViewFontSelection;

  @NonNull
  public final ConstraintLayout constraintLayoutEditTextFont;

  @NonNull
  public final RecyclerView recyclerViewTextFont;

  private ModalBottomSheetEditTextFontBinding(@NonNull MaterialCardView rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonDone,
      @NonNull MaterialCardView cardViewFontSelection,
      @NonNull ConstraintLayout constraintLayoutEditTextFont,
      @NonNull RecyclerView recyclerViewTextFont) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
    this.cardViewFontSelection = cardViewFontSelection;
    this.constraintLayoutEditTextFont = constraintLayoutEditTextFont;
    this.recyclerViewTextFont = recyclerViewTextFont;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetEditTextFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetEditTextFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; adding to the parent happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_edit_text_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetEditTextFontBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // On a failed lookup, break skips the constructor and falls to the throw with id naming the
    // missing view; for example, a layout lacking recyclerViewTextFont passes the three earlier
    // lookups and reports that id.
    missingId: {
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

      // Requires the layout root to be a MaterialCardView, or this cast throws ClassCastException;
      // id is left unchanged.
      MaterialCardView cardViewFontSelection = (MaterialCardView) rootView;

      id = R.id.constraintLayoutEditTextFont;
      ConstraintLayout constraintLayoutEditTextFont = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutEditTextFont == null) {
        break missingId;
      }

      id = R.id.recyclerViewTextFont;
      RecyclerView recyclerViewTextFont = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTextFont == null) {
        break missingId;
      }

      return new ModalBottomSheetEditTextFontBinding((MaterialCardView) rootView, buttonCancel,
          buttonDone, cardViewFontSelection, constraintLayoutEditTextFont, recyclerViewTextFont);
    }
    // Converts the failing numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
