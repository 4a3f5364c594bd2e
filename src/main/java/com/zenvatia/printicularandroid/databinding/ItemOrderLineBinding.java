/*
 * Holds typed references to the price and quantity TextViews of the item_order_line layout, under
 * a LinearLayout root. inflate builds the view tree and hands it to bind. bind looks up both
 * children in a fixed order and throws when either is absent, so a returned binding always has
 * non-null fields.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemOrderLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewProductPrice;

  @NonNull
  public final TextView textViewProductQuantity;

  private ItemOrderLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewProductPrice, @NonNull TextView textViewProductQuantity) {
    this.rootView = rootView;
    this.textViewProductPrice = textViewProductPrice;
    this.textViewProductQuantity = textViewProductQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order_line, parent, false);
    // Attaching happens here, after inflating with attach off, so the returned binding still wraps
    // the new row rather than the parent. A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderLineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewProductPrice;
      TextView textViewProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductPrice == null) {
        break missingId;
      }

      id = R.id.textViewProductQuantity;
      TextView textViewProductQuantity = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductQuantity == null) {
        break missingId;
      }

      return new ItemOrderLineBinding((LinearLayout) rootView, textViewProductPrice,
          textViewProductQuantity);
    }
    // Reached only through a break. getResourceName turns the stored id into a full resource name.
    // For example, a missing quantity view reports textViewProductQuantity even though the price
    // lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
