/*
 * Gives typed access to the alignment bottom sheet, whose root is a MaterialCardView, and to its
 * five buttons. Both inflate overloads create the layout and pass its root to bind. bind looks the
 * buttons up by ID in declared order and builds an instance only when every one is found, throwing
 * otherwise.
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

public final class ModalBottomSheetAlignmentBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonCenterAlign;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final Button buttonLeftAlign;

  @NonNull
  public final Button buttonRightAlign;

  private ModalBottomSheetAlignmentBinding(@NonNull MaterialCardView rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonCenterAlign, @NonNull Button buttonDone,
      @NonNull Button buttonLeftAlign, @NonNull Button buttonRightAlign) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonCenterAlign = buttonCenterAlign;
    this.buttonDone = buttonDone;
    this.buttonLeftAlign = buttonLeftAlign;
    this.buttonRightAlign = buttonRightAlign;
  }

  /**
   * Returns the card bind was given, which is the root of the inflated layout.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetAlignmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetAlignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here and the root is added by hand below; the parent still
    // supplies layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_alignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetAlignmentBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block while id still holds that lookup's ID, so the error
    // names the first missing button. For example, if buttonCancel and buttonCenterAlign are found
    // but buttonDone is absent, it names buttonDone.
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonCenterAlign;
      Button buttonCenterAlign = ViewBindings.findChildViewById(rootView, id);
      if (buttonCenterAlign == null) {
        break missingId;
      }

      id = R.id.buttonDone;
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.buttonLeftAlign;
      Button buttonLeftAlign = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeftAlign == null) {
        break missingId;
      }

      id = R.id.buttonRightAlign;
      Button buttonRightAlign = ViewBindings.findChildViewById(rootView, id);
      if (buttonRightAlign == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a MaterialCardView.
      return new ModalBottomSheetAlignmentBinding((MaterialCardView) rootView, buttonCancel,
          buttonCenterAlign, buttonDone, buttonLeftAlign, buttonRightAlign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
