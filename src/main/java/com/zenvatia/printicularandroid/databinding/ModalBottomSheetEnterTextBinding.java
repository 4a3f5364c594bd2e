/*
 * Binds the enter-text bottom sheet: a MaterialCardView root with cancel and done buttons and an
 * EditText. Inflation and binding are split, so a root inflated elsewhere can be passed straight
 * to bind. bind finds the three views by ID in declared order and throws on the first missing one.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenvatia.printicularandroid.R;

public final class ModalBottomSheetEnterTextBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final EditText editText;

  private ModalBottomSheetEnterTextBinding(@NonNull MaterialCardView rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonDone, @NonNull EditText editText) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
    this.editText = editText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetEnterTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; with no parent, the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetEnterTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so bind gets the root view. addView then
    // attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_enter_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetEnterTextBinding bind(@NonNull View rootView) {
    int id;
    // The return inside this block skips the error path. A layout missing only editText fails on
    // the third check and names editText.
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

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Throws ClassCastException for a root that is not a MaterialCardView.
      return new ModalBottomSheetEnterTextBinding((MaterialCardView) rootView, buttonCancel, buttonDone,
          editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
