/*
 * Exposes the text-size bottom sheet: a MaterialCardView root with cancel and done buttons and a
 * RangeSlider. bind checks the three IDs in declared order and constructs the binding only when
 * all exist. Both inflate overloads end in bind.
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
import com.google.android.material.slider.RangeSlider;
import com.zenvatia.printicularandroid.R;

public final class ModalBottomSheetEditTextSizeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDone;

  /**
   * A Material RangeSlider, which keeps its values as a list with one value per thumb.
   */
  @NonNull
  public final RangeSlider sliderSize;

  private ModalBottomSheetEditTextSizeBinding(@NonNull MaterialCardView rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonDone, @NonNull RangeSlider sliderSize) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
    this.sliderSize = sliderSize;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetEditTextSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root is detached and any layout params in its XML are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetEditTextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below replaces inflater attachment so that the inflated root, not the parent,
    // reaches bind. attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_edit_text_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetEditTextSizeBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup leaves the block. id is reassigned before each lookup, so it always
    // names the view that failed.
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

      id = R.id.sliderSize;
      RangeSlider sliderSize = ViewBindings.findChildViewById(rootView, id);
      if (sliderSize == null) {
        break missingId;
      }

      // Requires a MaterialCardView root, else ClassCastException.
      return new ModalBottomSheetEditTextSizeBinding((MaterialCardView) rootView, buttonCancel,
          buttonDone, sliderSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
