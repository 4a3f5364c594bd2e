/*
 * Binds the unavailable-line-items bottom sheet from R.layout.bottom_sheet_unavailable_line_items.
 * It exposes a title, a list of order items and a negative and a positive button under a
 * LinearLayout root. inflate creates the tree and bind checks the four IDs in order. bind builds
 * the binding only if all four are found; otherwise it throws with the first missing name. Wiring
 * the buttons and filling the list happen outside this class, through the public fields.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class BottomSheetUnavailableLineItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by its own ID, separately from buttonPositive. The two buttons never share a lookup, so
   * each must exist in the layout.
   */
  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final RecyclerView recyclerViewOrderItems;

  @NonNull
  public final TextView textViewTitle;

  private BottomSheetUnavailableLineItemsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonNegative, @NonNull Button buttonPositive,
      @NonNull RecyclerView recyclerViewOrderItems, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.recyclerViewOrderItems = recyclerViewOrderItems;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetUnavailableLineItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetUnavailableLineItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_unavailable_line_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetUnavailableLineItemsBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks is buttonNegative, buttonPositive, recyclerViewOrderItems, textViewTitle.
    // With several views missing, the message names the earliest in this order.
    missingId: {
      id = R.id.buttonNegative;
      Button buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.buttonPositive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.recyclerViewOrderItems;
      RecyclerView recyclerViewOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewOrderItems == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null, which backs the @NonNull on every
      // field.
      return new BottomSheetUnavailableLineItemsBinding((LinearLayout) rootView, buttonNegative,
          buttonPositive, recyclerViewOrderItems, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
