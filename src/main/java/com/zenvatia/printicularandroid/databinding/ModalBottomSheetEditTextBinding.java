/*
 * Backs the edit-text bottom sheet with a MaterialCardView root and five buttons named for
 * alignment, colour, font, size and text. inflate creates the layout and always passes it to bind.
 * bind resolves the buttons in declared order and throws a NullPointerException naming the first
 * ID it cannot find.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenvatia.printicularandroid.R;

public final class ModalBottomSheetEditTextBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button buttonAlignment;

  @NonNull
  public final Button buttonColor;

  @NonNull
  public final Button buttonFont;

  @NonNull
  public final Button buttonSize;

  @NonNull
  public final Button buttonText;

  private ModalBottomSheetEditTextBinding(@NonNull MaterialCardView rootView,
      @NonNull Button buttonAlignment, @NonNull Button buttonColor, @NonNull Button buttonFont,
      @NonNull Button buttonSize, @NonNull Button buttonText) {
    this.rootView = rootView;
    this.buttonAlignment = buttonAlignment;
    this.buttonColor = buttonColor;
    this.buttonFont = buttonFont;
    this.buttonSize = buttonSize;
    this.buttonText = buttonText;
  }

  /**
   * Returns the same card that bind received and cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent, so the root's XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the root afterwards means bind always gets the layout root, not the
    // parent the inflater would return on attach. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetEditTextBinding bind(@NonNull View rootView) {
    int id;
    // break missingId jumps past the constructor call. For example, a layout lacking only
    // buttonFont fails after two successful lookups and reports buttonFont.
    missingId: {
      id = R.id.buttonAlignment;
      Button buttonAlignment = ViewBindings.findChildViewById(rootView, id);
      if (buttonAlignment == null) {
        break missingId;
      }

      id = R.id.buttonColor;
      Button buttonColor = ViewBindings.findChildViewById(rootView, id);
      if (buttonColor == null) {
        break missingId;
      }

      id = R.id.buttonFont;
      Button buttonFont = ViewBindings.findChildViewById(rootView, id);
      if (buttonFont == null) {
        break missingId;
      }

      id = R.id.buttonSize;
      Button buttonSize = ViewBindings.findChildViewById(rootView, id);
      if (buttonSize == null) {
        break missingId;
      }

      id = R.id.buttonText;
      Button buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new ModalBottomSheetEditTextBinding((MaterialCardView) rootView, buttonAlignment,
          buttonColor, buttonFont, buttonSize, buttonText);
    }
    // Using the resource name instead of the raw integer makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
